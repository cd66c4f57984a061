/*
 * Runs the SQL for accounts, account_info and tax_info through Room's DBUtil.performBlocking, with
 * DaoRows doing the binding and the row mapping. Writes run writable inside a transaction (false,
 * true), and reads run read-only outside one (true, false). List fields such as shared_with are
 * stored as JSON text through Converters.
 */
package com.quadefen.quick_accounting_pro.dao;

import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.helpers.Converters;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.AccountInfo;
import com.quadefen.quick_accounting_pro.models.TaxInfo;

/**
 * Reads and writes for accounts and their account_info and tax_info rows (both keyed by
 * account_id). The accounts of a group are read by queries.GroupAccountsQuery.
 */
public final class DaoAccount_Impl {
  public final AccountingDb_Impl database;

  public DaoAccount_Impl(AccountingDb_Impl database) {
    this.database = database;
  }

  /** Fails with SQLiteConstraintException when the account_id is taken. */
  public final void insertAccount(final Account account) {
    // The deleted flag binds as 1 or 0, and the shared_with list is stored as JSON text.
    DBUtil.performBlocking(database, false, true, c -> DaoRows.write(c,
        "INSERT OR ABORT INTO accounts (account_id, group_id, name, sec_name, code, balance, deleted, shared_with) VALUES (?,?,?,?,?,?,?,?)",
        account.getAccount_id(), account.getGroup_id(), account.getName(), account.getSec_name(), account.getCode(),
        account.getBalance(), account.isDeleted(), Converters.toJson(account.getSharedWith())));
  }

  public final void updateAccount(final Account account) {
    // Matches on account_id, which is bound last to follow the SQL; when no row matches, nothing
    // changes and no error is raised.
    DBUtil.performBlocking(database, false, true, c -> DaoRows.write(c,
        "UPDATE accounts SET group_id = ?, name = ?, sec_name = ?, code = ?, balance = ?, deleted = ?, shared_with = ? WHERE account_id = ?",
        account.getGroup_id(), account.getName(), account.getSec_name(), account.getCode(), account.getBalance(),
        account.isDeleted(), Converters.toJson(account.getSharedWith()), account.getAccount_id()));
  }

  /** The account's info row, or null when it has none. */
  public final AccountInfo getAccountInfo(final String accountId) {
    // Reads every column so that DaoRows can map by name; if an account has more than one row,
    // only the first is returned.
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.one(c,
        "SELECT * FROM account_info WHERE account_id = ?", DaoRows::accountInfo, accountId));
  }

  public final void updateAccountInfo(final AccountInfo info) {
    // Only name and shared_with change; account_id picks the row.
    DBUtil.performBlocking(database, false, true, c -> DaoRows.write(c,
        "UPDATE account_info SET name = ?, shared_with = ? WHERE account_id = ?",
        info.getName(), Converters.toJson(info.getSharedWith()), info.getAccount_id()));
  }

  /** The account's tax row, or null when it has none. */
  public final TaxInfo getTaxInfo(final String accountId) {
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.one(c,
        "SELECT * FROM tax_info WHERE account_id = ?", DaoRows::taxInfo, accountId));
  }

  public final void updateTaxInfo(final TaxInfo tax) {
    // Only shared_with is written, keyed on the tax row's account_id; when no row matches, nothing
    // changes.
    DBUtil.performBlocking(database, false, true, c -> DaoRows.write(c,
        "UPDATE tax_info SET shared_with = ? WHERE account_id = ?",
        Converters.toJson(tax.getSharedWith()), tax.getAccount_id()));
  }
}
