/*
 * Keeps the list of sync conflicts as one JSON array string under a single key in SAVE, read and
 * written with a shared Gson. Loading turns missing, null or unparseable data into an empty list,
 * and saving logs and drops any error. replaceConflictsForTables does a full
 * read-filter-append-write cycle, overwriting the whole stored list each time.
 */
package com.quadefen.quick_accounting_pro.syncv2;

import android.content.Context;
import android.util.Log;

import com.quadefen.quick_accounting_pro.helpers.SAVE;
import com.quadefen.quick_accounting_pro.syncv2.model.SFSConflict;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class SFSConflictStore {

    public static final Gson gson = new Gson();

    public static List<SFSConflict> loadConflicts(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            // The default "[]" parses to an empty list when nothing has been stored yet.
            String json = SAVE.getString(applicationContext, "sfs_unique_conflicts_v1", "[]");
            List<SFSConflict> items = gson.fromJson(json, new TypeToken<List<SFSConflict>>() {
            }.getType());
            // Gson returns null when the stored text is JSON null, which is turned into an empty
            // list here.
            return items == null ? new ArrayList<>() : items;
        } catch (Exception e) {
            Log.e("SFSConflictStore", "get failed", e);
            // Any failure, including malformed JSON, gives an empty list, so a later save
            // overwrites whatever was stored.
            return new ArrayList<>();
        }
    }

    public static void saveConflicts(Context context, ArrayList<SFSConflict> items) {
        try {
            Context applicationContext = context.getApplicationContext();
            SAVE.putString(applicationContext, "sfs_unique_conflicts_v1", gson.toJson(items));
        } catch (Exception e) {
            Log.e("SFSConflictStore", "save failed", e);
        }
    }

    public static void replaceConflictsForTables(Context context, HashSet<String> updateTables, ArrayList<SFSConflict> conflicts) {
        ArrayList<SFSConflict> existing = new ArrayList<>();
        for (SFSConflict conflict : loadConflicts(context)) {
            // Conflicts with a null table are always kept. Example: stored tables a, b and null
            // with updateTables {a} keep the b and null entries, then the new ones are appended.
            if (conflict.table != null && updateTables.contains(conflict.table)) continue;
            existing.add(conflict);
        }
        // New conflicts are added after the kept ones without any duplicate check.
        existing.addAll(conflicts);
        saveConflicts(context, existing);
    }
}
