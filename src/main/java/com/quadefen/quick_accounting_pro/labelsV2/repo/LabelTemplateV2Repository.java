/*
 * Keeps label templates as JSON files named by template id under label_factory/templates. It can
 * also export a copy to the app's external cache with a readable file name. Listing reads every
 * file, drops unreadable ones and puts the most recently updated first. Because saveTemplate
 * stamps updatedAt just before writing, a template moves to the top of the list after each save.
 */
package com.quadefen.quick_accounting_pro.labelsV2.repo;

import android.content.Context;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

import java.io.File;
import java.util.ArrayList;

public class LabelTemplateV2Repository extends BaseJsonRepository {

    public LabelTemplateV2Repository(Context context) {
        super(context);
    }

    // ── EXPORT LOGIC ──────────────────────────────────────────────────────────
    // Exports a template as JSON into the external cache folder.
    public final File exportTemplate(LabelTemplateV2 template) {
        File exportDir = new File(appContext.getExternalCacheDir(), "label_factory_exports");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        // Format name to be readable: Name_TemplateIdSnippet.json
        String filename = template.name.replaceAll("[^a-zA-Z0-9_\\-]", "_") + "_"
                + (template.id.length() > 8 ? template.id.substring(0, 8) : template.id) + ".json";
        // Characters other than letters, digits, underscore and hyphen become underscores, and the
        // id is cut to 8 characters. Name "Milk 1L" with id "a1b2c3d4e5" gives
        // "Milk_1L_a1b2c3d4.json". Two templates with the same name and id prefix export to the
        // same file.
        File dest = new File(exportDir, filename);
        // writeJson logs write errors and does not throw, so dest is returned whether or not the
        // write succeeded.
        writeJson(dest, template);
        return dest;
    }

    // ── PIPELINE LOGIC ──────────────────────────────────────────────────────────
    // Templates are saved inside /filesDir/label_factory/templates/
    public final File getTemplateFile(String templateId) {
        File dir = getLabelFactoryDir();
        File folder = new File(dir, "templates");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, templateId + ".json");
    }

    /**
     * Reads a template from any file the caller supplies, not only one under the templates folder.
     */
    public final LabelTemplateV2 readTemplate(File file) {
        return readJson(file, LabelTemplateV2.class);
    }

    public final ArrayList<LabelTemplateV2> listTemplates() {
        ArrayList<LabelTemplateV2> list = new ArrayList<>();
        File folder = new File(getLabelFactoryDir(), "templates");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] files = folder.listFiles(f -> f.getName().endsWith(".json"));
        if (files == null) return list;

        for (File file : files) {
            LabelTemplateV2 t = readJson(file, LabelTemplateV2.class);
            if (t != null) list.add(t);
        }
        // Sort by updatedAt descending
        list.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        return list;
    }

    public final LabelTemplateV2 getTemplate(String id) {
        // A null id throws here; an empty id returns null.
        if (id.isEmpty()) return null;
        File file = getTemplateFile(id);
        return readJson(file, LabelTemplateV2.class);
    }

    public final void saveTemplate(LabelTemplateV2 template) {
        if (template == null || template.id == null) return;
        // The caller's template is changed in place before it is written.
        template.updatedAt = System.currentTimeMillis();
        File file = getTemplateFile(template.id);
        writeJson(file, template);
    }
}
