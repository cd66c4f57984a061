/*
 * Reads one id from the user_server table in read-only mode and wraps it in a UserServer.
 */
package com.quadefen.quick_accounting_pro.dao;

import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.server.models.UserServer;

/** Reads the sync-server user signed in on this device (the user_server row). */
public final class DaoSub_Impl {
  public final AccountingDb_Impl __db;

  public DaoSub_Impl(AccountingDb_Impl __db) {
    this.__db = __db;
  }

  /** The signed-in user, or null when nobody is signed in. */
  public final UserServer getUserServer() {
    // Only id is selected, so the mapper reads column 0 directly instead of looking it up by name.
    return DBUtil.performBlocking(__db, true, false, c -> DaoRows.one(c,
        "SELECT id FROM user_server LIMIT 1", s -> new UserServer(s.getText(0))));
  }
}
