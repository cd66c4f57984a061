/*
 * The Room database class, with one instance kept per application context and accessors for six
 * DAOs. getInstance is synchronized and builds the database again whenever it is called with a
 * different application.
 */
package com.quadefen.quick_accounting_pro.helpers;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quadefen.quick_accounting_pro.dao.AccountGroupDao_Impl;
import com.quadefen.quick_accounting_pro.dao.BonusRuleDao_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoAccount_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoCompany_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoProduct_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoSub_Impl;

/**
 * The app's database. Room builds AccountingDb_Impl (written by hand: this build runs no Room
 * compiler). The screens read it on the main thread.
 */
public abstract class AccountingDb extends RoomDatabase {

    /**
     * instance and instanceContext are set together; instanceContext records which application
     * built instance.
     */
    private static AccountingDb instance;
    private static Context instanceContext;

    /** The one database of the application (a new application, as in each Robolectric test, gets its own). */
    public static synchronized AccountingDb getInstance(Context context) {
        // Only the application context is stored, never the caller's context. Comparing it by
        // identity rebuilds the database for a different application.
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            // allowMainThreadQueries lets DAO calls run on the UI thread without Room rejecting
            // them.
            instance = Room.databaseBuilder(app, AccountingDb.class, "accounting.db").allowMainThreadQueries().build();
            instanceContext = app;
        }
        return instance;
    }

    public abstract AccountGroupDao_Impl accountGroupDao();

    public abstract BonusRuleDao_Impl bonusRuleDao();

    public abstract DaoAccount_Impl daoAccount();

    public abstract DaoCompany_Impl daoCompany();

    public abstract DaoProduct_Impl daoProduct();

    public abstract DaoSub_Impl daoSub();
}
