/*
 * Reads and updates bonus rules through a ReboBonusRule on the app database. The rule list runs a
 * LiveBonusRulesQuery through Room's DBUtil.performBlocking on the dao's database; single reads
 * and updates go straight to the dao.
 */
package com.quadefen.quick_accounting_pro.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.repos.ReboBonusRule;

import queries.LiveBonusRulesQuery;

import java.util.List;

/** Bonus rules; calls block until done. */
public class BonusRuleViewModel extends AndroidViewModel {
    public final ReboBonusRule repository;

    public BonusRuleViewModel(Application application) {
        super(application);
        repository = new ReboBonusRule(AccountingDb.getInstance(application));
    }

    /** The rules not deleted. */
    @SuppressWarnings("unchecked")
    public List<BonusRule> getAllRules() {
        // The query's result is untyped, hence the unchecked cast; the two flags ask for a
        // read-only call outside a transaction.
        return (List<BonusRule>) DBUtil.performBlocking(repository.dao.database, true, false, new LiveBonusRulesQuery());
    }

    public BonusRule getRule(String ruleId) {
        return repository.dao.findById(ruleId);
    }

    public void updateRule(BonusRule rule) {
        repository.dao.update(rule);
    }
}
