/*
 * Groups a label template card, its name and dimensions text views and three image buttons; the
 * class has no lookup of its own and holds whatever its public constructor is given.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding of layout item_label_template_v2. LabelTemplateV2Adapter looks the views up itself and builds this
 * with the public constructor; it reads rootView directly.
 */
public final class ItemLabelTemplateV2Binding {

    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final ImageButton btnDelete;

    @NonNull
    public final ImageButton btnEdit;

    @NonNull
    public final ImageButton btnExport;

    @NonNull
    public final TextView tvDimensions;

    @NonNull
    public final TextView tvTemplateName;

    /**
     * The three ImageButton parameters come in delete, edit, export order, and a swap would
     * compile, so callers must keep that order.
     */
    public ItemLabelTemplateV2Binding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnDelete,
            @NonNull ImageButton btnEdit, @NonNull ImageButton btnExport, @NonNull TextView tvDimensions,
            @NonNull TextView tvTemplateName) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.btnExport = btnExport;
        this.tvDimensions = tvDimensions;
        this.tvTemplateName = tvTemplateName;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }
}
