/*
 * Looks up the sync-server user signed in on this device through the sub dao of the app database.
 * Its result is what SS2.filterByUser takes: a null user there keeps every shared row visible.
 */
package com.quadefen.quick_accounting_pro.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.quadefen.quick_accounting_pro.dao.DaoSub_Impl;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.server.models.UserServer;

/** The device's sign-in to the sync server. */
public class SubViewModel extends AndroidViewModel {
    private final DaoSub_Impl dao;

    public SubViewModel(Application application) {
        super(application);
        dao = AccountingDb.getInstance(application).daoSub();
    }

    /** The signed-in server user, or null when nobody is signed in. */
    public UserServer getUserServer() {
        return dao.getUserServer();
    }
}
