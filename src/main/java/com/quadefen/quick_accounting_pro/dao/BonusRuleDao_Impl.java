/*
 * Stores and reads BonusRule rows in the bonus_rules table through the database handle given to
 * the constructor. The constructor builds three adapters. Each pairs a SQL string with a bind
 * method that copies the rule's twenty-two fields into positional parameters in column order.
 * insert writes through the REPLACE adapter and update through the UPDATE OR ABORT adapter, both
 * inside a blocking write transaction, while findById and findByIds read without one. Quantities
 * bind as doubles, the numeric settings and timestamps as longs, flags as 1 or 0, and the
 * shared-with value as JSON text from Converters.toJson.
 */
package com.quadefen.quick_accounting_pro.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.helpers.Converters;
import com.quadefen.quick_accounting_pro.models.BonusRule;

import queries.FindByIdQuery;
import queries.ParameterizedQuery;

import java.util.List;

/**
 * The unchecked suppression covers the casts of performBlocking results to BonusRule and
 * List<BonusRule> further down.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BonusRuleDao_Impl implements BonusRuleDao {
  // Handed to every DBUtil.performBlocking call in this class; the adapters only see the
  // connection those calls supply.
  public final AccountingDb_Impl database;

  // Conflict policy REPLACE: SQLite deletes any row whose key or unique column clashes, then
  // inserts the new one, so no column of the old row survives.
  public final EntityInsertAdapter<BonusRule> insertReplaceAdapter;

  // Conflict policy IGNORE: on a clash the stored row stays as it is and the new one is dropped
  // without error.
  public final EntityInsertAdapter<BonusRule> insertIgnoreAdapter;

  // Overwrites all twenty-two columns of the row whose bonus_rule_id equals the entity's.
  public final EntityDeleteOrUpdateAdapter<BonusRule> updateAdapter;

  public BonusRuleDao_Impl(AccountingDb_Impl database) {
    this.database = database;
    this.insertReplaceAdapter = new EntityInsertAdapter<BonusRule>() {
      @Override
      public final String createQuery() {
        // Twenty-two columns and twenty-two placeholders, so bind must fill indexes 1 to 22 in
        // exactly this order.
        return "INSERT OR REPLACE INTO `bonus_rules` (`bonus_rule_id`,`bonus_trigger_product_id`,`bonus_gift_product_id`,`bonus_trigger_unit_id`,`bonus_gift_unit_id`,`bonus_buy_quantity`,`bonus_gift_quantity`,`bonus_applies_to`,`bonus_is_active`,`bonus_start_date`,`bonus_end_date`,`bonus_priority`,`bonus_repeat_mode`,`bonus_tax_policy`,`need_to_sync`,`synced`,`deleted`,`deleted_now`,`created_at`,`updated_at`,`owner_id`,`shared_with`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public final void bind(SQLiteStatement statement, BonusRule entity) {
        // Indexes 1 to 5 hold the rule id and the trigger and gift product and unit ids; each null
        // one binds SQL NULL.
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
        // Buy and gift quantities bind as REAL values through bindDouble.
        statement.bindDouble(6, entity.getBuyQuantity());
        statement.bindDouble(7, entity.getGiftQuantity());
        // appliesTo here, and the dates, priority, repeat mode and tax policy just below, bind
        // through bindLong with no conversion.
        statement.bindLong(8, entity.getAppliesTo());
        // isActive becomes 1 or 0, since SQLite stores booleans as integers.
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.getStartDate());
        statement.bindLong(11, entity.getEndDate());
        statement.bindLong(12, entity.getPriority());
        statement.bindLong(13, entity.getRepeatMode());
        statement.bindLong(14, entity.getTaxPolicy());
        // The need-to-sync, synced, deleted and deleted-now flags follow the same 1/0 encoding at
        // indexes 15 to 18.
        final int _tmp_1 = entity.isNeedToSync() ? 1 : 0;
        statement.bindLong(15, _tmp_1);
        final int _tmp_2 = entity.isSynced() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        final int _tmp_3 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        final int _tmp_4 = entity.isDeletedNow() ? 1 : 0;
        statement.bindLong(18, _tmp_4);
        // Created and updated timestamps bind as raw longs at indexes 19 and 20.
        statement.bindLong(19, entity.getCreatedAt());
        statement.bindLong(20, entity.getUpdatedAt());
        if (entity.getOwnerId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getOwnerId());
        }
        // Index 22 takes the JSON from Converters.toJson, or SQL NULL when that returns null.
        final String _tmp_5 = Converters.toJson(entity.getSharedWith());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, _tmp_5);
        }
      }
    };
    this.insertIgnoreAdapter = new EntityInsertAdapter<BonusRule>() {
      @Override
      public final String createQuery() {
        // Same columns and parameter order as the REPLACE adapter, with only the conflict clause
        // different, so its bind body has to change whenever that one does.
        return "INSERT OR IGNORE INTO `bonus_rules` (`bonus_rule_id`,`bonus_trigger_product_id`,`bonus_gift_product_id`,`bonus_trigger_unit_id`,`bonus_gift_unit_id`,`bonus_buy_quantity`,`bonus_gift_quantity`,`bonus_applies_to`,`bonus_is_active`,`bonus_start_date`,`bonus_end_date`,`bonus_priority`,`bonus_repeat_mode`,`bonus_tax_policy`,`need_to_sync`,`synced`,`deleted`,`deleted_now`,`created_at`,`updated_at`,`owner_id`,`shared_with`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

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
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<BonusRule>() {
      @Override
      public final String createQuery() {
        // SET lists all twenty-two columns in insert order, and WHERE adds a twenty-third
        // parameter for the key.
        return "UPDATE OR ABORT `bonus_rules` SET `bonus_rule_id` = ?,`bonus_trigger_product_id` = ?,`bonus_gift_product_id` = ?,`bonus_trigger_unit_id` = ?,`bonus_gift_unit_id` = ?,`bonus_buy_quantity` = ?,`bonus_gift_quantity` = ?,`bonus_applies_to` = ?,`bonus_is_active` = ?,`bonus_start_date` = ?,`bonus_end_date` = ?,`bonus_priority` = ?,`bonus_repeat_mode` = ?,`bonus_tax_policy` = ?,`need_to_sync` = ?,`synced` = ?,`deleted` = ?,`deleted_now` = ?,`created_at` = ?,`updated_at` = ?,`owner_id` = ?,`shared_with` = ? WHERE `bonus_rule_id` = ?";
      }

      @Override
      public final void bind(SQLiteStatement statement, BonusRule entity) {
        // Indexes 1 to 22 mirror the insert adapters exactly; only the trailing key binding is
        // extra.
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
        // Parameter 23 repeats the rule id for WHERE; for a rule "b7" both 1 and 23 bind "b7", so
        // the key is rewritten with itself. A null id matches no row because NULL never compares
        // equal in SQL.
        if (entity.getBonusRuleId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getBonusRuleId());
        }
      }
    };
  }

  /** A rule with a taken id replaces the stored one. */
  public final void insert(final BonusRule rule) {
    // Write mode inside a transaction; under REPLACE, removing the clashing row and inserting the
    // new one happen in the same statement, so a failure rolls back both.
    DBUtil.performBlocking(database, false, true, c -> {
      insertReplaceAdapter.insert(c, rule);
      return null;
    });
  }

  public final void update(final BonusRule rule) {
    // Same write-in-transaction mode as insert. The changed-row count from handle is not passed
    // back, so an id that matches no row leaves the table unchanged and raises nothing.
    DBUtil.performBlocking(database, false, true, c -> updateAdapter.handle(c, rule));
  }

  public final BonusRule findById(final String id) {
    // Read-only lookup delegated to FindByIdQuery, with its result cast to BonusRule.
    return (BonusRule) DBUtil.performBlocking(database, true, false, new FindByIdQuery(id, 21));
  }

  public final List<BonusRule> findByIds(final List<String> ids) {
    // A null list still gets a single placeholder.
    final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM bonus_rules WHERE bonus_rule_id IN (");
    // One ? per id, so two ids give WHERE bonus_rule_id IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
    final String _sql = _stringBuilder.append(")").toString();
    // The finished SQL and the ids go together to ParameterizedQuery, run read-only with no
    // transaction, and the result is cast to List<BonusRule>.
    return (List<BonusRule>) DBUtil.performBlocking(database, true, false, new ParameterizedQuery(_sql, 1, ids));
  }
}
