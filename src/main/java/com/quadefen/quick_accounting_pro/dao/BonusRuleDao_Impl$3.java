package com.quadefen.quick_accounting_pro.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.quadefen.quick_accounting_pro.helpers.Converters;
import com.quadefen.quick_accounting_pro.models.BonusRule;

/**
 * Updates one bonus rule, matched by bonus_rule_id. A constraint conflict fails the statement
 * instead of replacing a row.
 */
class BonusRuleDao_Impl$3 extends EntityDeleteOrUpdateAdapter<BonusRule> {
    @Override
    public final String createQuery() {
        // Takes 23 parameters: the 22 SET values, then bonus_rule_id again for WHERE.
        return "UPDATE OR ABORT `bonus_rules` SET `bonus_rule_id` = ?,`bonus_trigger_product_id` = ?,`bonus_gift_product_id` = ?,`bonus_trigger_unit_id` = ?,`bonus_gift_unit_id` = ?,`bonus_buy_quantity` = ?,`bonus_gift_quantity` = ?,`bonus_applies_to` = ?,`bonus_is_active` = ?,`bonus_start_date` = ?,`bonus_end_date` = ?,`bonus_priority` = ?,`bonus_repeat_mode` = ?,`bonus_tax_policy` = ?,`need_to_sync` = ?,`synced` = ?,`deleted` = ?,`deleted_now` = ?,`created_at` = ?,`updated_at` = ?,`owner_id` = ?,`shared_with` = ? WHERE `bonus_rule_id` = ?";
    }

    /**
     * Indexes 1 to 22 follow the order of the SET list, and index 23 must stay last.
     */
    @Override
    public final void bind(SQLiteStatement statement, BonusRule entity) {
        if (entity.getBonusRuleId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, entity.getBonusRuleId());
        }
        if (entity.getTriggerProductId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, entity.getTriggerProductId());
        }
        if (entity.getGiftProductId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, entity.getGiftProductId());
        }
        if (entity.getTriggerUnitId() == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, entity.getTriggerUnitId());
        }
        if (entity.getGiftUnitId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, entity.getGiftUnitId());
        }
        // Columns 6 and 7 hold the buy and gift quantities.
        statement.bindDouble(6, entity.getBuyQuantity());
        statement.bindDouble(7, entity.getGiftQuantity());
        statement.bindLong(8, entity.getAppliesTo());
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.getStartDate());
        statement.bindLong(11, entity.getEndDate());
        statement.bindLong(12, entity.getPriority());
        statement.bindLong(13, entity.getRepeatMode());
        statement.bindLong(14, entity.getTaxPolicy());
        final int _tmp_1 = entity.isNeedToSync() ? 1 : 0;
        statement.bindLong(15, _tmp_1);
        final int _tmp_2 = entity.isSynced() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        final int _tmp_3 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        final int _tmp_4 = entity.isDeletedNow() ? 1 : 0;
        statement.bindLong(18, _tmp_4);
        statement.bindLong(19, entity.getCreatedAt());
        statement.bindLong(20, entity.getUpdatedAt());
        if (entity.getOwnerId() == null) {
            statement.bindNull(21);
        } else {
            statement.bindText(21, entity.getOwnerId());
        }
        final String _tmp_5 = Converters.toJson(entity.getSharedWith());
        if (_tmp_5 == null) {
            statement.bindNull(22);
        } else {
            statement.bindText(22, _tmp_5);
        }
        // If the rule id is null, this gives WHERE bonus_rule_id = NULL, which matches nothing, so
        // no row changes.
        if (entity.getBonusRuleId() == null) {
            statement.bindNull(23);
        } else {
            statement.bindText(23, entity.getBonusRuleId());
        }
    }

    public BonusRuleDao_Impl$3() {}
}
