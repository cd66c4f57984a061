/*
 * Wraps an app bar layout and its toolbar, which bind finds with a single lookup;
 * ActivityLabelPrintJobBinding calls bind on its app bar subtree to reach the toolbar.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.quadefen.quick_accounting_pro.R;

/** Binding of layout app_bar, as the Android build generates it. */
public final class AppBarBinding {

    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarBinding(@NonNull AppBarLayout rootView, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarBinding bind(@NonNull View rootView) {
        // With only one required view there is no labeled block: the null check throws at once
        // with the toolbar's resource name, and the cast below requires the root to be an
        // AppBarLayout.
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.toolbar));
        }
        return new AppBarBinding((AppBarLayout) rootView, toolbar);
    }
}
