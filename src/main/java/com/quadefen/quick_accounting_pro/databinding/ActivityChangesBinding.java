/*
 * Gives typed access to the views of activity_changes. inflate creates the layout, bind looks up
 * each required child by id and wraps the results, and getRoot returns the LinearLayout root to
 * pass to setContentView.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;

/** Binding of layout activity_changes, as the Android build generates it. */
public final class ActivityChangesBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarBinding appBar;

    @NonNull
    public final LinearLayout changesList;

    private ActivityChangesBinding(@NonNull LinearLayout rootView, @NonNull AppBarBinding appBar,
                                   @NonNull LinearLayout changesList) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.changesList = changesList;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChangesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller attaches the root, as
        // ChangesActivity does through setContentView.
        return bind(inflater.inflate(R.layout.activity_changes, null, false));
    }

    @NonNull
    public static ActivityChangesBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so the exception names the first one that is
        // missing.
        int id = R.id.app_bar;
        View appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            AppBarBinding binding_appBar = AppBarBinding.bind(appBar);
            id = R.id.changes_list;
            LinearLayout changesList = ViewBindings.findChildViewById(rootView, id);
            if (changesList != null) {
                // The cast assumes the layout's root is a LinearLayout.
                return new ActivityChangesBinding((LinearLayout) rootView, binding_appBar, changesList);
            }
        }
        // Reached only when a required child is missing; the message carries that child's resource
        // name.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
