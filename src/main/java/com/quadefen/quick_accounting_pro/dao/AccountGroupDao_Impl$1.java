package com.quadefen.quick_accounting_pro.dao;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.quadefen.quick_accounting_pro.helpers.Converters;
import com.quadefen.quick_accounting_pro.models.AccountGroup;

/**
 * Plain insert into account_groups. A row that hits a constraint fails the statement instead of
 * overwriting the stored one.
 */
class AccountGroupDao_Impl$1 extends EntityInsertAdapter<AccountGroup> {
    @Override
    public final String createQuery() {
        return "INSERT OR ABORT INTO `account_groups` (`id`,`group_name`,`code`,`need_to_sync`,`synced`,`deleted`,`deleted_now`,`created_at`,`updated_at`,`owner_id`,`shared_with`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Indexes 1 to 11 follow the column list in createQuery. Reordering only one side stores
     * values in the wrong columns.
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
        // Booleans are stored as 1 or 0.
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
        // sharedWith is stored as JSON text, and a null result is stored as NULL.
        final String _tmp_4 = Converters.toJson(entity.getSharedWith());
        if (_tmp_4 == null) {
            statement.bindNull(11);
        } else {
            statement.bindText(11, _tmp_4);
        }
    }

    public AccountGroupDao_Impl$1() {}
}
