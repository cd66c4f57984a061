/*
 * Holds the two views of a search selector dialog, a text field and a result list, under a
 * LinearLayout root. inflate builds the tree and passes its root to bind, which finds both views
 * by ID and throws a NullPointerException naming the first one missing.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;

/** Binding of layout dialog_search_selector, as the Android build generates it. */
public final class DialogSearchSelectorBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView lvResults;

    @NonNull
    public final EditText searchEditText;

    private DialogSearchSelectorBinding(@NonNull LinearLayout rootView, @NonNull ListView lvResults,
            @NonNull EditText searchEditText) {
        this.rootView = rootView;
        this.lvResults = lvResults;
        this.searchEditText = searchEditText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSearchSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used here only to build the root's LayoutParams; adding happens below and only
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_search_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSearchSelectorBinding bind(@NonNull View rootView) {
        int id;
        // lvResults is checked before searchEditText, so when both are absent the message names
        // lvResults.
        missingId: {
            id = R.id.lvResults;
            ListView lvResults = ViewBindings.findChildViewById(rootView, id);
            if (lvResults == null) {
                break missingId;
            }

            id = R.id.searchEditText;
            EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            return new DialogSearchSelectorBinding((LinearLayout) rootView, lvResults, searchEditText);
        }
        // id holds whichever lookup failed; getResourceName expands it to the full package:id/name
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
