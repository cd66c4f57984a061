/*
 * Gives typed access to the six child views of one product-label row, either by inflating the row
 * layout or by binding a view that already exists. inflate inflates the row, optionally adds it to
 * the parent, and then hands it to bind. bind looks up every required child by id in a fixed order
 * and throws, naming the id, at the first one it cannot find. A binding therefore always holds all
 * six views, and getRoot returns the row itself.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;

/** Binding of layout item_product_label, as the Android build generates it. */
public final class ItemProductLabelBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnLess;

    @NonNull
    public final Button btnMore;

    @NonNull
    public final ImageButton btnRemove;

    @NonNull
    public final TextView tvCopies;

    @NonNull
    public final TextView tvProductDetails;

    @NonNull
    public final TextView tvProductName;

    /**
     * The constructor is private, so only bind creates bindings, and only after every child has
     * been found.
     */
    private ItemProductLabelBinding(@NonNull LinearLayout rootView, @NonNull Button btnLess, @NonNull Button btnMore,
            @NonNull ImageButton btnRemove, @NonNull TextView tvCopies, @NonNull TextView tvProductDetails,
            @NonNull TextView tvProductName) {
        this.rootView = rootView;
        this.btnLess = btnLess;
        this.btnMore = btnMore;
        this.btnRemove = btnRemove;
        this.tvCopies = tvCopies;
        this.tvProductDetails = tvProductDetails;
        this.tvProductName = tvProductName;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemProductLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated with attachToParent false, so inflate returns the row itself
        // rather than the parent; the row is attached on the next lines instead. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_product_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProductLabelBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block, so after a break it still holds the id whose
        // lookup failed, and the error message can name it.
        int id;
        // Each lookup breaks out of missingId at the first null. Reaching the return therefore
        // means all six views were found.
        missingId: {
            id = R.id.btnLess;
            Button btnLess = ViewBindings.findChildViewById(rootView, id);
            if (btnLess == null) {
                break missingId;
            }

            id = R.id.btnMore;
            Button btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.btnRemove;
            ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
            if (btnRemove == null) {
                break missingId;
            }

            id = R.id.tvCopies;
            TextView tvCopies = ViewBindings.findChildViewById(rootView, id);
            if (tvCopies == null) {
                break missingId;
            }

            id = R.id.tvProductDetails;
            TextView tvProductDetails = ViewBindings.findChildViewById(rootView, id);
            if (tvProductDetails == null) {
                break missingId;
            }

            id = R.id.tvProductName;
            TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
            if (tvProductName == null) {
                break missingId;
            }

            // The cast requires the row's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ItemProductLabelBinding((LinearLayout) rootView, btnLess, btnMore, btnRemove, tvCopies,
                    tvProductDetails, tvProductName);
        }
        // getResourceName turns the failing numeric id into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
