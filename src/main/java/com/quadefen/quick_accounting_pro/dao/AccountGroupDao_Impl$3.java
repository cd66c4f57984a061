package com.quadefen.quick_accounting_pro.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.quadefen.quick_accounting_pro.helpers.Converters;
import com.quadefen.quick_accounting_pro.models.AccountGroup;

/**
 * Updates one account group, matched by id. A constraint conflict fails the statement.
 */
class AccountGroupDao_Impl$3 extends EntityDeleteOrUpdateAdapter<AccountGroup> {
    @Override
    public final String createQuery() {
        // Binds 12 values: the 11 SET columns, then id again for WHERE.
        return "UPDATE OR ABORT `account_groups` SET `id` = ?,`group_name` = ?,`code` = ?,`need_to_sync` = ?,`synced` = ?,`deleted` = ?,`deleted_now` = ?,`created_at` = ?,`updated_at` = ?,`owner_id` = ?,`shared_with` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SQLiteStatement statement, AccountGroup entity) {
        // Indexes 1 to 11 follow the order of the SET list.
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
        // If the id is null, this gives WHERE id = NULL, which matches no row, so nothing is
        // updated.
        if (entity.getId() == null) {
            statement.bindNull(12);
        } else {
            statement.bindText(12, entity.getId());
        }
    }

    public AccountGroupDao_Impl$3() {}
}
