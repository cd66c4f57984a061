package com.quadefen.quick_accounting_pro.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import callbacks.PrintCompletedRunnable;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.models.AccountGroup;

import queries.ParameterizedQuery;

import java.util.List;

/**
 * Reads and writes for account_groups, all run against the one database passed in.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountGroupDao_Impl implements AccountGroupDao {
  public final AccountingDb_Impl database;

  public final EntityInsertAdapter<AccountGroup> insertAbortAdapter;

  public final EntityInsertAdapter<AccountGroup> insertIgnoreAdapter;

  public final EntityDeleteOrUpdateAdapter<AccountGroup> updateAdapter;

  public AccountGroupDao_Impl(AccountingDb_Impl database) {
    this.database = database;
    // Each adapter is built once here and reused. The three share the same bindings and differ
    // only in what happens on a conflict.
    this.insertAbortAdapter = new AccountGroupDao_Impl$1();
    this.insertIgnoreAdapter = new AccountGroupDao_Impl$2();
    this.updateAdapter = new AccountGroupDao_Impl$3();
  }

  /** Fails with SQLiteConstraintException when the id or code is taken. */
  public final void insert(final AccountGroup group) {
    DBUtil.performBlocking(database, false, true, c -> {
      insertAbortAdapter.insert(c, group);
      return null;
    });
  }

  public final void update(final AccountGroup group) {
    DBUtil.performBlocking(database, false, true, c -> updateAdapter.handle(c, group));
  }

  /** The groups not deleted. */
  public final List<AccountGroup> getAll() {
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.list(c,
        "SELECT * FROM account_groups WHERE deleted = 0", DaoRows::group));
  }

  public final AccountGroup findById(final String id) {
    // Runs blocking, read-only and outside a transaction.
    return (AccountGroup) DBUtil.performBlocking(database, true, false, new PrintCompletedRunnable(id, 19));
  }

  public final List<AccountGroup> findByIds(final List<String> ids) {
    // A null list still gets a single placeholder.
    final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM account_groups WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
    final String _sql = _stringBuilder.append(")").toString();
    // The placeholder count above must equal the number of ids bound. Duplicate ids return the row
    // once, and with no ORDER BY the rows need not follow the order of ids.
    return (List<AccountGroup>) DBUtil.performBlocking(database, true, false, new ParameterizedQuery(_sql, 0, ids));
  }
}
