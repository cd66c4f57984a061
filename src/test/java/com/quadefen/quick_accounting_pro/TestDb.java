/*
 * Gives the database and screen tests two helpers. One runs a single write statement on an
 * AccountingDb through Room's blocking DBUtil call. The other clears Lifecycle's cached
 * AndroidViewModelFactory so the next screen builds view models for the current application.
 */
package com.quadefen.quick_accounting_pro;

import androidx.lifecycle.ViewModelProvider;
import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.dao.DaoRows;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;

import java.lang.reflect.Field;

/** Test set-up shared by the database and screen tests. */
public final class TestDb {

    private TestDb() {
    }

    /** Runs one statement with its values bound as parameters. */
    public static void exec(AccountingDb db, String sql, Object... args) {
        // The flags ask for a writable call (readOnly false) inside a transaction (inTransaction
        // true), so the statement commits as one unit.
        DBUtil.performBlocking(db, false, true, c -> DaoRows.write(c, sql, args));
    }

    /**
     * Lifecycle keeps its first view model factory, with the first test's application, in a static field;
     * without a fresh one a screen's view models read an earlier test's database.
     */
    public static void freshViewModelFactory() throws ReflectiveOperationException {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // The null target is allowed because the field is static.
        // AndroidViewModelFactory.getInstance then builds a new factory on its next call.
        factory.set(null, null);
    }
}
