package com.quadefen.quick_accounting_pro.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import callbacks.PrintCompletedRunnable;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.models.BonusRule;

import queries.ParameterizedQuery;

import java.util.List;

/**
 * Reads and writes for bonus_rules. Its key column is bonus_rule_id, not id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BonusRuleDao_Impl implements BonusRuleDao {
  public final AccountingDb_Impl database;

  public final EntityInsertAdapter<BonusRule> insertReplaceAdapter;

  public final EntityInsertAdapter<BonusRule> insertIgnoreAdapter;

  public final EntityDeleteOrUpdateAdapter<BonusRule> updateAdapter;

  public BonusRuleDao_Impl(AccountingDb_Impl database) {
    this.database = database;
    // Inserts here replace on conflict, while account-group inserts abort.
    this.insertReplaceAdapter = new BonusRuleDao_Impl$1();
    this.insertIgnoreAdapter = new BonusRuleDao_Impl$2();
    this.updateAdapter = new BonusRuleDao_Impl$3();
  }

  /** A rule with a taken id replaces the stored one. */
  public final void insert(final BonusRule rule) {
    DBUtil.performBlocking(database, false, true, c -> {
      insertReplaceAdapter.insert(c, rule);
      return null;
    });
  }

  public final void update(final BonusRule rule) {
    DBUtil.performBlocking(database, false, true, c -> updateAdapter.handle(c, rule));
  }

  public final BonusRule findById(final String id) {
    // Runs blocking, read-only and outside a transaction.
    return (BonusRule) DBUtil.performBlocking(database, true, false, new PrintCompletedRunnable(id, 21));
  }

  public final List<BonusRule> findByIds(final List<String> ids) {
    // A null list still gets a single placeholder.
    final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM bonus_rules WHERE bonus_rule_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
    final String _sql = _stringBuilder.append(")").toString();
    // The placeholder count above must equal the number of ids bound. Duplicates return one row
    // each, and the rows come back in no set order.
    return (List<BonusRule>) DBUtil.performBlocking(database, true, false, new ParameterizedQuery(_sql, 1, ids));
  }
}
