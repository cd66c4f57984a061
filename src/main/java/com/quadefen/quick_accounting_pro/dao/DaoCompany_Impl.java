/*
 * Inserts and reads the company_info row through DaoRows: the insert runs in a transaction and the
 * read runs in read-only mode.
 */
package com.quadefen.quick_accounting_pro.dao;

import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.models.CompanyInfo;

/**
 * Reads and writes for the company_info row. Its reset times are written by
 * daoqueries.ResetTimeQuery, run on __db.
 */
public final class DaoCompany_Impl {
  public final AccountingDb_Impl __db;

  public DaoCompany_Impl(AccountingDb_Impl __db) {
    this.__db = __db;
  }

  public final void insertCompanyInfo(final CompanyInfo company) {
    // With OR ABORT, a row whose company_id already exists makes the insert throw, and nothing is
    // written.
    DBUtil.performBlocking(__db, false, true, c -> DaoRows.write(c,
        "INSERT OR ABORT INTO company_info (company_id, name, last_reset_time, next_reset_time) VALUES (?,?,?,?)",
        company.getCompany_id(), company.getName(), company.getLastResetTime(), company.getNextResetTime()));
  }

  /** The company row, or null before the first run has stored one. */
  public final CompanyInfo getCompany() {
    // LIMIT 1 with no ORDER BY returns a single row, treating the table as holding at most one.
    return DBUtil.performBlocking(__db, true, false, c -> DaoRows.one(c,
        "SELECT * FROM company_info LIMIT 1", DaoRows::company));
  }
}
