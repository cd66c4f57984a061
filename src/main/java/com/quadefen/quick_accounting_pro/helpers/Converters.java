/*
 * Converts between lists of strings and JSON text with Gson, and tolerates null in both
 * directions.
 */
package com.quadefen.quick_accounting_pro.helpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Lists of strings stored as JSON text columns (shared_with, barcodes). */
public final class Converters {

    /**
     * A single Gson instance is shared by both conversions.
     */
    private static final Gson GSON = new Gson();

    private Converters() {
    }

    /** A null list gives null (stored as NULL). */
    public static String toJson(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    /** NULL gives an empty list. */
    public static List<String> fromJson(String json) {
        // The TypeToken keeps the element type as String. JSON text of null also decodes to null,
        // which the next line turns into an empty list.
        List<String> list = json == null ? null : GSON.fromJson(json, new TypeToken<List<String>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
