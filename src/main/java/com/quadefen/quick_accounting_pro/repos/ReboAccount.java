/*
 * Takes the account and account-group DAOs from the database once, at construction, and exposes
 * them directly.
 */
package com.quadefen.quick_accounting_pro.repos;

import com.quadefen.quick_accounting_pro.dao.AccountGroupDao_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoAccount_Impl;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;

/** Accounts, their infos and account groups. */
public class ReboAccount {
    public final DaoAccount_Impl dao;
    public final AccountGroupDao_Impl groupDao;

    public ReboAccount(AccountingDb db) {
        dao = db.daoAccount();
        groupDao = db.accountGroupDao();
    }
}
