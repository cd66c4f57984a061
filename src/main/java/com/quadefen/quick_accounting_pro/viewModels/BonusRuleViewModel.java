package com.quadefen.quick_accounting_pro.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.repos.ReboBonusRule;

/** Bonus rules; calls block until done. */
public class BonusRuleViewModel extends AndroidViewModel {
    public final ReboBonusRule repository;

    public BonusRuleViewModel(Application application) {
        super(application);
        repository = new ReboBonusRule(AccountingDb.getInstance(application));
    }

    public void updateRule(BonusRule rule) {
        repository.dao.update(rule);
    }
}
