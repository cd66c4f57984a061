/*
 * Groups the row layout, the edit and delete image buttons and the two text views of one designer
 * element row; it has no bind or inflate method and only stores what its public constructor
 * receives.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Binding of layout item_designer_element. DesignerElementAdapter looks the views up itself and builds this
 * with the public constructor; it reads rootView directly. The layout's ivTypeIcon is checked but not kept.
 */
public final class ItemDesignerElementBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageButton btnDelete;

    @NonNull
    public final ImageButton btnEdit;

    @NonNull
    public final TextView tvElementSubtitle;

    @NonNull
    public final TextView tvElementTitle;

    /**
     * btnDelete and btnEdit share a type, as do the two text views, so swapped arguments compile
     * and silently bind the wrong views.
     */
    public ItemDesignerElementBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDelete,
            @NonNull ImageButton btnEdit, @NonNull TextView tvElementSubtitle, @NonNull TextView tvElementTitle) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.tvElementSubtitle = tvElementSubtitle;
        this.tvElementTitle = tvElementTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
