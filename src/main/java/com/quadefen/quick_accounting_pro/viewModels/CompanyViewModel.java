/*
 * Only builds a ReboCompany on the app database and exposes it; it defines no methods, so screens
 * call the repository directly.
 */
package com.quadefen.quick_accounting_pro.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.repos.ReboCompany;

/** The company using the app. */
public class CompanyViewModel extends AndroidViewModel {
    public final ReboCompany repository;

    public CompanyViewModel(Application application) {
        super(application);
        repository = new ReboCompany(AccountingDb.getInstance(application));
    }
}
