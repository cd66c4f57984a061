/*
 * Lets the user change who bonus rules are shared with. loadEntities fills the product and unit
 * lookup maps and then queries all bonus rules. getEntityName reads those maps to build each
 * rule's summary, so names are only complete after a load. Sharing changes update each rule
 * through bonusRuleViewModel, with no cascade to related rows. The rules are then pushed one by
 * one by id to "bonus_rules".
 */
package com.quadefen.quick_accounting_pro.server.ui;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.adapters.BonusRuleAdapter;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.quadefen.quick_accounting_pro.server.dac.BaseDACFragment;
import com.quadefen.quick_accounting_pro.server.dac.SharedEntity;
import com.quadefen.quick_accounting_pro.server.helpers.SS2;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;
import com.quadefen.quick_accounting_pro.viewModels.BonusRuleViewModel;
import com.quadefen.quick_accounting_pro.viewModels.ProductViewModel;

import queries.LiveBonusRulesQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class FragmentBonusRulesDAC extends BaseDACFragment<BonusRule> {

    public BonusRuleViewModel bonusRuleViewModel;
    public ProductViewModel productViewModel;
    /**
     * Keyed by product id and refilled on each load; a missing id gives null, which is passed to
     * buildSummary as it is.
     */
    public final HashMap<String, Product> productsById = new HashMap<>();
    public final HashMap<String, Unit> unitsById = new HashMap<>();

    public FragmentBonusRulesDAC(SyncedUserServer user) {
        super(user);
    }

    @Override
    public final String getEntityId(SharedEntity item) {
        return ((BonusRule) item).getBonusRuleId();
    }

    @Override
    public final String getEntityName(BonusRule rule) {
        Context context = getContext();
        // A detached fragment yields an empty name, so the search text falls back to just a space
        // and the rule id.
        if (context == null) return "";
        return BonusRuleAdapter.buildSummary(
                context,
                rule,
                productsById.get(rule.getTriggerProductId()),
                productsById.get(rule.getGiftProductId()),
                unitsById.get(rule.getTriggerUnitId()),
                unitsById.get(rule.getGiftUnitId())
        );
    }

    @Override
    public final void initViewModels() {
        bonusRuleViewModel = new ViewModelProvider(this).get(BonusRuleViewModel.class);
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
    }

    @Override
    public final List<BonusRule> loadEntities() {
        // Both maps are cleared before being refilled, so products or units deleted since the last
        // load do not linger.
        productsById.clear();
        for (Product product : productViewModel.getAllProducts()) {
            productsById.put(product.getProduct_id(), product);
        }
        unitsById.clear();
        for (Unit unit : productViewModel.getAllUnits()) {
            unitsById.put(unit.getUnit_id(), unit);
        }
        // Read-only query for all bonus rules, run directly on the DAO's database
        List<BonusRule> items = (List<BonusRule>) DBUtil.performBlocking(
                bonusRuleViewModel.repository.dao.database, true, false, new LiveBonusRulesQuery());
        // The list passed to SS2.prepareForUser is the same object returned to the caller.
        SS2.prepareForUser(items, currentUser);
        return items;
    }

    @Override
    public final void updateSharedWith(List<BonusRule> toAdd, List<BonusRule> toRemove, String username) {
        HashSet<String> changedIds = new HashSet<>();
        for (BonusRule rule : toAdd) {
            // Example: toAdd [R1, R2] where R1 already lists username; only R2 is updated,
            // recorded in changedIds and pushed.
            if (rule.getSharedWith().contains(username)) continue;
            rule.setSharedWithR(addSharedUser(username, rule.getSharedWith()));
            bonusRuleViewModel.updateRule(rule);
            changedIds.add(rule.getBonusRuleId());
        }
        for (BonusRule rule : toRemove) {
            if (!rule.getSharedWith().contains(username)) continue;
            rule.setSharedWithR(removeSharedUser(username, rule.getSharedWith()));
            bonusRuleViewModel.updateRule(rule);
            changedIds.add(rule.getBonusRuleId());
        }
        List<BonusRule> combined = new ArrayList<>(toAdd);
        combined.addAll(toRemove);
        pushRules(combined.stream()
                .filter(bonusRule -> changedIds.contains(bonusRule.getBonusRuleId()))
                .collect(Collectors.toList()));
    }

    @Override
    public final void revokeShares(ArrayList<BonusRule> selectedItems, ArrayList<String> sharedWith) {
        for (BonusRule rule : selectedItems) {
            // No membership check is made, so every selected rule is saved and pushed even if its
            // list is unchanged.
            rule.setSharedWithR(removeSharedUsers(rule.getSharedWith(), sharedWith));
            bonusRuleViewModel.updateRule(rule);
        }
        pushRules(selectedItems);
    }

    @Override
    public final void replaceSharedWith(ArrayList<BonusRule> selectedItems, ArrayList<String> sharedWith) {
        for (BonusRule rule : selectedItems) {
            rule.setSharedWithR(sharedWith);
            bonusRuleViewModel.updateRule(rule);
        }
        pushRules(selectedItems);
    }

    @Override
    public final String getEntitySearchText(SharedEntity item) {
        BonusRule rule = (BonusRule) item;
        // Search matches both the built summary and the raw rule id.
        return getEntityName(rule) + " " + rule.getBonusRuleId();
    }

    public final void pushRules(List<BonusRule> rules) {
        // Makes one push call per rule, passing only its id; an empty list pushes nothing.
        for (BonusRule rule : rules) {
            SS2.pushEntity(
                    requireActivity().getApplication(),
                    currentUser,
                    rule.getBonusRuleId(),
                    "bonus_rules"
            );
        }
    }
}
