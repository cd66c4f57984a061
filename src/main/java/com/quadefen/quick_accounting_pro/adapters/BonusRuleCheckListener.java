/*
 * Forwards a change of a row's switch to the screen held by the row's adapter, which stores the
 * new active flag for the bound rule.
 */
package com.quadefen.quick_accounting_pro.adapters;

import android.widget.CompoundButton;

import com.quadefen.quick_accounting_pro.models.BonusRule;

/** The active switch of a bonus rule row: the adapter's screen saves the rule's active flag. */
public class BonusRuleCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final BonusRuleAdapter.ViewHolder holder;
    /**
     * Captured at bind time; setRuleActive reads only its id.
     */
    private final BonusRule item;

    public BonusRuleCheckListener(BonusRuleAdapter.ViewHolder holder, BonusRule item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((BonusRuleAdapter) holder.getBindingAdapter()).activity.setRuleActive(item, isChecked);
    }
}
