/*
 * Gives access to the company DAO taken from the database at construction, plus a shortcut for
 * reading the company row.
 */
package com.quadefen.quick_accounting_pro.repos;

import com.quadefen.quick_accounting_pro.dao.DaoCompany_Impl;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.models.CompanyInfo;

/** The company row. */
public class ReboCompany {
    public final DaoCompany_Impl daoCompany;

    public ReboCompany(AccountingDb db) {
        daoCompany = db.daoCompany();
    }

    /** The company, or null when none is stored. */
    public CompanyInfo getCompany() {
        return daoCompany.getCompany();
    }
}
