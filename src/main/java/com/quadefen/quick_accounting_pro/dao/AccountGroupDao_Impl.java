/*
 * Stores and reads AccountGroup rows in the account_groups table through the database handle given
 * to the constructor. The constructor builds three statement adapters. Each pairs a SQL string
 * with a bind method that copies the group's eleven fields into positional parameters in column
 * order. insert and update run an adapter inside a blocking write transaction, while getAll,
 * findById and findByIds read without one. Every bind method turns null strings into SQL NULL,
 * flags into 1 or 0, and the shared-with value into JSON text through Converters.toJson.
 */
package com.quadefen.quick_accounting_pro.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.helpers.Converters;
import com.quadefen.quick_accounting_pro.models.AccountGroup;

import queries.FindByIdQuery;
import queries.ParameterizedQuery;

import java.util.List;

/**
 * The unchecked suppression covers the casts of performBlocking results to AccountGroup and
 * List<AccountGroup> further down.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountGroupDao_Impl implements AccountGroupDao {
  // Handed to every DBUtil.performBlocking call in this class; the adapters only ever see the
  // connection those calls pass in.
  public final AccountingDb_Impl database;

  // Conflict policy ABORT: a duplicate key makes the statement fail and throw; insert writes
  // through this adapter.
  public final EntityInsertAdapter<AccountGroup> insertAbortAdapter;

  // Conflict policy IGNORE: a row that clashes with a uniqueness constraint is dropped without
  // error and nothing is written.
  public final EntityInsertAdapter<AccountGroup> insertIgnoreAdapter;

  // Rewrites every column of the row whose id equals the entity's id.
  public final EntityDeleteOrUpdateAdapter<AccountGroup> updateAdapter;

  public AccountGroupDao_Impl(AccountingDb_Impl database) {
    this.database = database;
    this.insertAbortAdapter = new EntityInsertAdapter<AccountGroup>() {
      @Override
      public final String createQuery() {
        return "INSERT OR ABORT INTO `account_groups` (`id`,`group_name`,`code`,`need_to_sync`,`synced`,`deleted`,`deleted_now`,`created_at`,`updated_at`,`owner_id`,`shared_with`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public final void bind(SQLiteStatement statement, AccountGroup entity) {
        // Parameter 1 is the id; as with every nullable string here, null binds SQL NULL rather
        // than text.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getGroupName());
        }
        if (entity.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCode());
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false;
        // getAll's deleted = 0 filter relies on this encoding.
        final int _tmp = entity.isNeedToSync() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isSynced() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.isDeletedNow() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        // Both timestamps bind as raw longs with no conversion.
        statement.bindLong(8, entity.getCreatedAt());
        statement.bindLong(9, entity.getUpdatedAt());
        if (entity.getOwnerId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getOwnerId());
        }
        // The shared-with value is serialized to JSON text, and if Converters.toJson returns null
        // the column gets SQL NULL.
        final String _tmp_4 = Converters.toJson(entity.getSharedWith());
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_4);
        }
      }
    };
    this.insertIgnoreAdapter = new EntityInsertAdapter<AccountGroup>() {
      @Override
      public final String createQuery() {
        return "INSERT OR IGNORE INTO `account_groups` (`id`,`group_name`,`code`,`need_to_sync`,`synced`,`deleted`,`deleted_now`,`created_at`,`updated_at`,`owner_id`,`shared_with`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      /**
       * Must stay in step with the abort adapter. Indexes 1 to 11 match the column order in
       * createQuery.
       */
      @Override
      public final void bind(SQLiteStatement statement, AccountGroup entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getGroupName());
        }
        if (entity.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCode());
        }
        final int _tmp = entity.isNeedToSync() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isSynced() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.isDeletedNow() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        statement.bindLong(8, entity.getCreatedAt());
        statement.bindLong(9, entity.getUpdatedAt());
        if (entity.getOwnerId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getOwnerId());
        }
        final String _tmp_4 = Converters.toJson(entity.getSharedWith());
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_4);
        }
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<AccountGroup>() {
      @Override
      public final String createQuery() {
        return "UPDATE OR ABORT `account_groups` SET `id` = ?,`group_name` = ?,`code` = ?,`need_to_sync` = ?,`synced` = ?,`deleted` = ?,`deleted_now` = ?,`created_at` = ?,`updated_at` = ?,`owner_id` = ?,`shared_with` = ? WHERE `id` = ?";
      }

      // Binds twelve parameters: the eleven SET values in column order, then the id again for the
      // WHERE clause.
      @Override
      public final void bind(SQLiteStatement statement, AccountGroup entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getGroupName());
        }
        if (entity.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCode());
        }
        final int _tmp = entity.isNeedToSync() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isSynced() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.isDeletedNow() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        statement.bindLong(8, entity.getCreatedAt());
        statement.bindLong(9, entity.getUpdatedAt());
        if (entity.getOwnerId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getOwnerId());
        }
        final String _tmp_4 = Converters.toJson(entity.getSharedWith());
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_4);
        }
        // Parameter 12 repeats the id, so SET id = ? writes the key back unchanged; for a group
        // "g1" both 1 and 12 bind "g1". A null id matches no row, because NULL never compares
        // equal in SQL.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getId());
        }
      }
    };
  }

  /** Fails with SQLiteConstraintException when the id or code is taken. */
  public final void insert(final AccountGroup group) {
    // Runs in write mode (read-only false) inside a transaction (true), so a thrown constraint
    // error rolls the insert back; the lambda returns null because nothing is produced.
    DBUtil.performBlocking(database, false, true, c -> {
      insertAbortAdapter.insert(c, group);
      return null;
    });
  }

  public final void update(final AccountGroup group) {
    // Same write-in-transaction mode as insert. The changed-row count from handle is not passed
    // back, so an id that matches no row leaves the table unchanged and raises nothing.
    DBUtil.performBlocking(database, false, true, c -> updateAdapter.handle(c, group));
  }

  /** The groups not deleted. */
  public final List<AccountGroup> getAll() {
    // Read-only and outside a transaction; DaoRows.list runs the fixed SQL and maps each result
    // row with DaoRows::group.
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.list(c,
        "SELECT * FROM account_groups WHERE deleted = 0", DaoRows::group));
  }

  public final AccountGroup findById(final String id) {
    // Read-only lookup delegated to FindByIdQuery, with its result cast to AccountGroup.
    return (AccountGroup) DBUtil.performBlocking(database, true, false, new FindByIdQuery(id, 19));
  }

  public final List<AccountGroup> findByIds(final List<String> ids) {
    // A null list still gets a single placeholder.
    final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM account_groups WHERE id IN (");
    // One ? per id, so three ids give WHERE id IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
    final String _sql = _stringBuilder.append(")").toString();
    // The finished SQL and the ids go together to ParameterizedQuery, run read-only with no
    // transaction, and the result is cast to a list.
    return (List<AccountGroup>) DBUtil.performBlocking(database, true, false, new ParameterizedQuery(_sql, 0, ids));
  }
}
