/*
 * Reads the printer choice and driving options from private preferences. Every getter reads
 * afresh, so a change saved elsewhere shows at the next call.
 */
package com.quadefen.quick_accounting_pro.printV2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen printer and how to drive it, kept in the {@code printer_settings} preferences:
 * {@code printer_address}, {@code printer_type} (a {@link PrinterType} name), {@code dpi},
 * {@code density} (0-100), {@code speed} and {@code auto_cut}.
 */
public class PrinterSettings {

    private final SharedPreferences prefs;

    public PrinterSettings(Context context) {
        prefs = context.getSharedPreferences("printer_settings", Context.MODE_PRIVATE);
    }

    /** The chosen printer, or null when none is chosen. */
    public PrinterDevice getPrinter() {
        String address = prefs.getString("printer_address", "");
        // A blank or whitespace-only address counts as no printer; any other address is passed on
        // untrimmed.
        return address == null || address.trim().isEmpty() ? null : new PrinterDevice(address);
    }

    /** A missing name gives TSPL. */
    public PrinterType getPrinterType() {
        // A stored name that is no PrinterType constant makes valueOf throw
        // IllegalArgumentException.
        return PrinterType.valueOf(prefs.getString("printer_type", "TSPL"));
    }

    public int getDpi() {
        // Defaults when unset: 203 dpi, density 50, speed 4 and no auto cut.
        return prefs.getInt("dpi", 203);
    }

    public int getDensity() {
        return prefs.getInt("density", 50);
    }

    public int getSpeed() {
        return prefs.getInt("speed", 4);
    }

    public boolean isAutoCut() {
        return prefs.getBoolean("auto_cut", false);
    }
}
