/*
 * Routes a tap on a bonus rule row to the screen held by the adapter that the holder is bound to,
 * choosing edit or delete by the kind given at construction.
 */
package com.quadefen.quick_accounting_pro.adapters;

import android.view.View;

import com.quadefen.quick_accounting_pro.models.BonusRule;

/** Taps on a bonus rule row: kind 0, the row, opens the rule for editing; kind 1, its delete button, asks to delete it. */
public class BonusRuleClickListener implements View.OnClickListener {

    private final BonusRuleAdapter.ViewHolder holder;
    private final BonusRule item;
    private final int kind;

    public BonusRuleClickListener(BonusRuleAdapter.ViewHolder holder, BonusRule item, int kind) {
        this.holder = holder;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        BonusRuleAdapter adapter = (BonusRuleAdapter) holder.getBindingAdapter();
        // Any kind other than 0 asks to delete, not only kind 1.
        if (kind == 0) adapter.activity.editRule(item);
        else adapter.activity.confirmDelete(item);
    }
}
