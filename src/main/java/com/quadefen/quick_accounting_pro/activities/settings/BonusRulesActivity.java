/*
 * Lists bonus rules in a RecyclerView and carries out the row actions that come back from the
 * adapter's listeners: toggling a rule active, editing its buy and gift quantities, or deleting
 * it. Every write first re-reads the stored rule by id, changes it, saves it through the view
 * model and then reloads the whole list. The rows therefore show the store rather than the objects
 * they were built from. The product and unit lookups are built once in onCreate and handed to the
 * adapter.
 */
package com.quadefen.quick_accounting_pro.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadefen.quick_accounting_pro.BaseActivity;
import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.adapters.BonusRuleAdapter;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.quadefen.quick_accounting_pro.viewModels.BonusRuleViewModel;
import com.quadefen.quick_accounting_pro.viewModels.ProductViewModel;

import java.util.HashMap;

/**
 * The bonus rules: the switch saves a rule's active flag, delete asks first, a tap edits the rule's buy and gift
 * quantities. Changes are made on a fresh copy of the rule, so the list sees them when it is loaded again.
 */
public class BonusRulesActivity extends BaseActivity {

    public BonusRuleViewModel bonusRuleViewModel;
    public BonusRuleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_rules);
        setTitle(R.string.bonus_rules);
        bonusRuleViewModel = new ViewModelProvider(this).get(BonusRuleViewModel.class);
        ProductViewModel productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        // Maps keyed by id let the adapter resolve each rule's products and units without a query
        // per row; when an id repeats, the last entry wins.
        HashMap<String, Product> productsById = new HashMap<>();
        for (Product product : productViewModel.getAllProducts()) productsById.put(product.getProduct_id(), product);
        HashMap<String, Unit> unitsById = new HashMap<>();
        for (Unit unit : productViewModel.getAllUnits()) unitsById.put(unit.getUnit_id(), unit);
        // The row listeners call back into this screen's setRuleActive, editRule and confirmDelete
        // through the adapter's activity field.
        adapter = new BonusRuleAdapter(productsById, unitsById, true, true, this);
        RecyclerView list = findViewById(R.id.rvRules);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadRules();
    }

    /**
     * Re-reads every rule from the view model and submits the new list; each write below calls it
     * so that the rows show the stored state.
     */
    public void loadRules() {
        adapter.submitList(bonusRuleViewModel.getAllRules());
    }

    public void setRuleActive(BonusRule rule, boolean active) {
        // The rule is fetched again by id and the change is made on that copy, rather than on the
        // object bound to the row.
        BonusRule stored = bonusRuleViewModel.getRule(rule.getBonusRuleId());
        stored.setActive(active);
        bonusRuleViewModel.updateRule(stored);
        loadRules();
    }

    /**
     * Deleting only sets the stored rule's deleted flag and saves it; Cancel closes the dialog
     * with no change.
     */
    public void confirmDelete(BonusRule rule) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.bonus_rule_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    BonusRule stored = bonusRuleViewModel.getRule(rule.getBonusRuleId());
                    stored.setDeleted(true);
                    bonusRuleViewModel.updateRule(stored);
                    loadRules();
                })
                .show();
    }

    public void editRule(BonusRule rule) {
        View view = getLayoutInflater().inflate(R.layout.dialog_bonus_rule_quantities, null);
        EditText buy = view.findViewById(R.id.etBuyQuantity);
        EditText gift = view.findViewById(R.id.etGiftQuantity);
        // The fields start with the rule's current quantities, formatted the way the adapter shows
        // them.
        buy.setText(BonusRuleAdapter.formatQuantity(rule.getBuyQuantity()));
        gift.setText(BonusRuleAdapter.formatQuantity(rule.getGiftQuantity()));
        new AlertDialog.Builder(this)
                .setTitle(R.string.bonus_rule_edit)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    double buyQuantity;
                    double giftQuantity;
                    // Both fields must parse as doubles. If either is empty or not a number, the
                    // click returns early and the dialog closes with nothing saved; for example,
                    // buy "2" with gift "" saves neither.
                    try {
                        buyQuantity = Double.parseDouble(buy.getText().toString());
                        giftQuantity = Double.parseDouble(gift.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The rule is re-read by id only after both values parse, so the two
                    // quantities are written together in one update.
                    BonusRule stored = bonusRuleViewModel.getRule(rule.getBonusRuleId());
                    stored.setBuyQuantity(buyQuantity);
                    stored.setGiftQuantity(giftQuantity);
                    bonusRuleViewModel.updateRule(stored);
                    loadRules();
                })
                .show();
    }
}
