/*
 * Static wrappers that read and write the app's settings in one private SharedPreferences file.
 */
package com.quadefen.quick_accounting_pro.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, in the preferences file "spvalues". */
public abstract class SAVE {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("spvalues", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never set reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        // A key that was never set gives the empty default.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }
}
