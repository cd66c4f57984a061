/*
 * Builds a screen that lists changelog entries. Each loaded entry is mapped by Gson onto a Changes
 * model and added as one TextView, holding a version and date header followed by one bullet line
 * per change.
 */
package com.quadefen.quick_accounting_pro.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadefen.quick_accounting_pro.BaseActivity;
import com.quadefen.quick_accounting_pro.databinding.ActivityChangesBinding;
import com.quadefen.quick_accounting_pro.helpers.XD;
import com.quadefen.quick_accounting_pro.models.Changes;

/** Shows the entries of the changelog (assets/changes.json): version and date, then each change. */
public class ChangesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityChangesBinding binding = ActivityChangesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        XD.setupToolbar(this, binding.appBar.toolbar, binding.getRoot());

        Gson gson = new Gson();
        for (Object entry : XD.loadChangelog(this)) {
            // Turning the raw entry back into a JSON tree and then into Changes maps its fields by
            // name, with no hand parsing.
            Changes changes = gson.fromJson(gson.toJsonTree(entry), Changes.class);
            StringBuilder text = new StringBuilder(changes.getVersion() + "  " + changes.getDate());
            for (Changes.ChangesInfo info : changes.getInfo()) text.append("\n• ").append(info.getInfo());
            TextView row = new TextView(this);
            row.setText(text);
            // A bottom padding of 24 pixels separates one entry from the next.
            row.setPadding(0, 0, 0, 24);
            binding.changesList.addView(row);
        }
    }
}
