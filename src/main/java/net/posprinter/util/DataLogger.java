/*
 * Writes printer traffic and free-form messages to the Android debug and error logs. Byte arrays
 * are turned into text by DataEncoder.bytesToString under the fixed tag, and a list is logged one
 * array per entry, in list order.
 */
package net.posprinter.util;

import android.util.Log;

import java.util.List;

/**
 * Debug log of what goes to the printer.
 */
public class DataLogger {
    private static final String TAG = "POSPrinter";

    public static void log(byte[] data) {
        Log.d(TAG, DataEncoder.bytesToString(data));
    }

    public static void log(List<byte[]> datas) {
        for (byte[] data : datas) log(data);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
