/*
 * Checks the changelog screen under Robolectric: the rows built from the changelog, the up button,
 * padding taken from system-bar insets, and that a stored language choice becomes the app locale.
 * The locale test restores an empty locale list in finally, because AppCompatDelegate holds app
 * locales for the whole process and later tests would otherwise inherit the language tag tr.
 */
package com.quadefen.quick_accounting_pro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.helpers.XD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangesActivityTest {

    @Test
    public void showsTheChangelogEntriesUnderTheToolbar() {
        ChangesActivity activity = Robolectric.buildActivity(ChangesActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.changes_list);
        // Exactly one row is expected. It must start with the version and contain a bullet line.
        assertEquals(1, list.getChildCount());
        String row = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(row, row.startsWith("1.0  2025-01-01") && row.contains("• First release"));

        assertTrue((activity.getSupportActionBar().getDisplayOptions()
                & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The list's grandparent is the root that handles window insets.
        LinearLayout root = (LinearLayout) list.getParent().getParent();
        // System-bar insets of 24 at the top and 48 at the bottom must come back as that root's
        // top and bottom padding.
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build());
        assertEquals(24, root.getPaddingTop());
        assertEquals(48, root.getPaddingBottom());
    }

    @Test
    public void appliesTheChosenAppLanguage() {
        ChangesActivity activity = Robolectric.buildActivity(ChangesActivity.class).setup().get();
        // apply() updates the in-memory preferences at once, so the next call already sees the new
        // value.
        activity.getSharedPreferences("spvalues", Context.MODE_PRIVATE).edit().putString("xdff7", "tr").apply();
        try {
            XD.applyAppLocale(activity);
            assertEquals("tr", AppCompatDelegate.getApplicationLocales().toLanguageTags());
            assertTrue(XD.isEnglishOrTurkish(activity));
        } finally {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        }
    }
}
