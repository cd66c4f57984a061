/*
 * Groups the card, delete button, active switch and three text views of one bonus rule row; with
 * no bind or inflate method, a binding exists only when a caller supplies all six views to the
 * public constructor.
 */
package com.quadefen.quick_accounting_pro.databinding;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textview.MaterialTextView;

/** Binding of layout item_bonus_rule; BonusRuleAdapter finds the views and reads the root as rootView. */
public final class ItemBonusRuleBinding {

    /**
     * Public as well as returned by getRoot, so both paths give the same card.
     */
    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final MaterialButton btnDelete;

    @NonNull
    public final MaterialSwitch swActive;

    @NonNull
    public final MaterialTextView tvStatus;

    @NonNull
    public final MaterialTextView tvSummary;

    @NonNull
    public final MaterialTextView tvTitle;

    public ItemBonusRuleBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnDelete,
                                @NonNull MaterialSwitch swActive, @NonNull MaterialTextView tvStatus,
                                @NonNull MaterialTextView tvSummary, @NonNull MaterialTextView tvTitle) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.swActive = swActive;
        this.tvStatus = tvStatus;
        this.tvSummary = tvSummary;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }
}
