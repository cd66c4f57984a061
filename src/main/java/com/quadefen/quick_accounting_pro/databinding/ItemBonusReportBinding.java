/*
 * Groups the card and five text views of one bonus report row; the class does no lookup, so its
 * fields are exactly what the caller passes to the constructor.
 */
package com.quadefen.quick_accounting_pro.databinding;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binding of layout item_bonus_report. BonusReportAdapter looks the views up itself and builds this with the
 * public constructor; it reads rootView directly.
 */
public final class ItemBonusReportBinding {

    /**
     * Public, unlike the private root in the bindings that have a bind method; getRoot returns
     * this same object.
     */
    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final MaterialTextView tvAmounts;

    @NonNull
    public final MaterialTextView tvDetails;

    @NonNull
    public final MaterialTextView tvKind;

    @NonNull
    public final MaterialTextView tvNote;

    @NonNull
    public final MaterialTextView tvProduct;

    public ItemBonusReportBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView tvAmounts,
            @NonNull MaterialTextView tvDetails, @NonNull MaterialTextView tvKind, @NonNull MaterialTextView tvNote,
            @NonNull MaterialTextView tvProduct) {
        this.rootView = rootView;
        this.tvAmounts = tvAmounts;
        this.tvDetails = tvDetails;
        this.tvKind = tvKind;
        this.tvNote = tvNote;
        this.tvProduct = tvProduct;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }
}
