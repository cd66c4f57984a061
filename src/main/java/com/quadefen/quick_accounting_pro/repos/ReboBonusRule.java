/*
 * Takes the bonus-rule DAO from the database once and exposes it for direct use.
 */
package com.quadefen.quick_accounting_pro.repos;

import com.quadefen.quick_accounting_pro.dao.BonusRuleDao_Impl;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;

/** Bonus rules. */
public class ReboBonusRule {
    public final BonusRuleDao_Impl dao;

    public ReboBonusRule(AccountingDb db) {
        dao = db.bonusRuleDao();
    }
}
