/*
 * Loads and saves the label factory settings as settings.json in the label_factory folder. Loading
 * never returns null: a missing or unreadable file yields a fresh default settings object, which
 * is not written back until saveSettings is called.
 */
package com.quadefen.quick_accounting_pro.labelsV2.repo;

import android.content.Context;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelFactorySettings;

import java.io.File;

public class LabelFactorySettingsRepository extends BaseJsonRepository {

    public LabelFactorySettingsRepository(Context context) {
        super(context);
    }

    public final LabelFactorySettings loadSettings() {
        File file = new File(getLabelFactoryDir(), "settings.json");
        LabelFactorySettings settings = readJson(file, LabelFactorySettings.class);
        if (settings == null) return new LabelFactorySettings();
        return settings;
    }

    public final void saveSettings(LabelFactorySettings settings) {
        // A null settings object is ignored, so an existing file is never overwritten with null.
        if (settings == null) return;
        File file = new File(getLabelFactoryDir(), "settings.json");
        writeJson(file, settings);
    }
}
