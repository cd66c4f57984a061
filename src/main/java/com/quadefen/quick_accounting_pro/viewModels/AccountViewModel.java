/*
 * Exposes account and account-group reads and writes through one ReboAccount built on the app
 * database. Groups go through the repository's groupDao, while accounts, their info and their tax
 * rows go through its dao. Each method is a single pass-through call with no caching.
 */
package com.quadefen.quick_accounting_pro.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.AccountGroup;
import com.quadefen.quick_accounting_pro.models.AccountInfo;
import com.quadefen.quick_accounting_pro.models.TaxInfo;
import com.quadefen.quick_accounting_pro.repos.ReboAccount;

import java.util.List;

/** Accounts, account groups and the accounts' info and tax rows; calls block until done. */
public class AccountViewModel extends AndroidViewModel {
    /**
     * Public, so screens can reach its daos directly as well as through these methods.
     */
    public final ReboAccount repository;

    public AccountViewModel(Application application) {
        super(application);
        // Built once per view model from the application context, which outlives any single
        // screen.
        repository = new ReboAccount(AccountingDb.getInstance(application));
    }

    /** The groups not deleted. */
    public List<AccountGroup> getAllGroups() {
        // Returns whatever list the group dao gives, with no copy or filtering here.
        return repository.groupDao.getAll();
    }

    public void updateGroup(AccountGroup group) {
        repository.groupDao.update(group);
    }

    public void updateAccount(Account account) {
        repository.dao.updateAccount(account);
    }

    public AccountInfo getAccountInfo(String accountId) {
        return repository.dao.getAccountInfo(accountId);
    }

    public void updateAccountInfo(AccountInfo info) {
        repository.dao.updateAccountInfo(info);
    }

    public TaxInfo getTaxInfo(String accountId) {
        return repository.dao.getTaxInfo(accountId);
    }

    public void updateTaxInfo(TaxInfo tax) {
        repository.dao.updateTaxInfo(tax);
    }
}
