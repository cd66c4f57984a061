/*
 * Shared base for the label repositories: holds the application context and one Gson that writes
 * indented JSON and keeps null fields. It provides the label_factory folder under internal storage
 * and read and write helpers. Subclasses only build file paths and call these helpers.
 */
package com.quadefen.quick_accounting_pro.labelsV2.repo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

abstract class BaseJsonRepository {
    public final Context appContext;
    public final Gson gson;

    public BaseJsonRepository(Context context) {
        // The application context is kept so a repository does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.gson = new GsonBuilder()
                .setPrettyPrinting()
                .serializeNulls()
                .create();
    }

    /**
     * Gets /filesDir/label_factory/
     */
    public final File getLabelFactoryDir() {
        File dir = new File(appContext.getFilesDir(), "label_factory");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Reusable JSON reader
     */
    public final <T> T readJson(File file, Class<T> clazz) {
        // A missing file and a file that fails to read or parse both return null, so callers
        // cannot tell them apart.
        if (file == null || !file.exists()) return null;
        try (Reader reader = new FileReader(file)) {
            return gson.fromJson(reader, clazz);
        } catch (Exception e) {
            Log.e("LabelFactory", "Failed to read " + file.getName(), e);
            return null;
        }
    }

    /**
     * Reusable JSON writer
     */
    public final void writeJson(File file, Object obj) {
        // FileWriter replaces any existing content. An IOException is only logged, so callers get
        // no sign that the write failed.
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (Writer writer = new FileWriter(file)) {
                gson.toJson(obj, writer);
            }
        } catch (IOException e) {
            Log.e("LabelFactory", "Failed to write " + file.getName(), e);
        }
    }
}
