/*
 * Shared helpers behind every DAO. prepare binds the arguments; list, one and write step the
 * statement and always close it; the static mappers build one model from the current row, looking
 * up each column by name. The mappers therefore expect the query to return those columns, which
 * the DAOs get from SELECT *. List-valued columns are JSON text decoded through Converters.
 */
package com.quadefen.quick_accounting_pro.dao;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.quadefen.quick_accounting_pro.helpers.Converters;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.AccountGroup;
import com.quadefen.quick_accounting_pro.models.AccountInfo;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.Category;
import com.quadefen.quick_accounting_pro.models.CompanyInfo;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.TaxInfo;
import com.quadefen.quick_accounting_pro.models.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Runs the DAOs' queries on a connection and turns the rows into models, column by name. Arguments
 * are bound in order from 1; a null one binds NULL.
 */
public final class DaoRows {

    /**
     * Cannot be instantiated; all members are static.
     */
    private DaoRows() {
    }

    public static <T> List<T> list(SQLiteConnection connection, String sql, Function<SQLiteStatement, T> row, Object... args) {
        // The row mapper runs while the statement sits on each row, so it must read its columns
        // before the next step.
        SQLiteStatement statement = prepare(connection, sql, args);
        try {
            List<T> result = new ArrayList<>();
            // An empty result gives an empty list, not null.
            while (statement.step()) {
                result.add(row.apply(statement));
            }
            return result;
        } finally {
            statement.close();
        }
    }

    /** The first row, or null when there is none. */
    public static <T> T one(SQLiteConnection connection, String sql, Function<SQLiteStatement, T> row, Object... args) {
        SQLiteStatement statement = prepare(connection, sql, args);
        try {
            // Only one step is taken, so any extra rows are left unread; callers rely on a key or
            // on LIMIT 1.
            return statement.step() ? row.apply(statement) : null;
        } finally {
            statement.close();
        }
    }

    /** Runs a write; returns null, the block's result. */
    public static Object write(SQLiteConnection connection, String sql, Object... args) {
        SQLiteStatement statement = prepare(connection, sql, args);
        try {
            // A single step runs the INSERT or UPDATE; a constraint failure throws from here, and
            // the finally still closes the statement.
            statement.step();
            return null;
        } finally {
            statement.close();
        }
    }

    private static SQLiteStatement prepare(SQLiteConnection connection, String sql, Object... args) {
        SQLiteStatement statement = connection.prepare(sql);
        // SQLite parameters are numbered from 1, hence i + 1: the first argument fills the first
        // placeholder.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof Double) {
                statement.bindDouble(i + 1, (Double) arg);
            } else if (arg instanceof Number) {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof Boolean) {
                // Booleans are stored as integers, true as 1 and false as 0, which flag reads back
                // as non-zero or zero.
                statement.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else {
                // Everything else binds its toString(), so Strings go in unchanged.
                statement.bindText(i + 1, arg.toString());
            }
        }
        return statement;
    }

    public static AccountGroup group(SQLiteStatement s) {
        AccountGroup g = new AccountGroup();
        g.setId(text(s, "id"));
        g.setGroupName(text(s, "group_name"));
        g.setCode(text(s, "code"));
        g.setNeedToSync(flag(s, "need_to_sync"));
        g.setSynced(flag(s, "synced"));
        g.setDeleted(flag(s, "deleted"));
        g.setDeletedNow(flag(s, "deleted_now"));
        g.setCreatedAt(number(s, "created_at"));
        g.setUpdatedAt(number(s, "updated_at"));
        g.setOwnerId(text(s, "owner_id"));
        g.setSharedWithR(texts(s, "shared_with"));
        return g;
    }

    /**
     * The rule fields come from columns prefixed bonus_, while the sync and ownership fields use
     * the same unprefixed names as the other tables.
     */
    public static BonusRule rule(SQLiteStatement s) {
        BonusRule r = new BonusRule();
        r.setBonusRuleId(text(s, "bonus_rule_id"));
        r.setTriggerProductId(text(s, "bonus_trigger_product_id"));
        r.setGiftProductId(text(s, "bonus_gift_product_id"));
        r.setTriggerUnitId(text(s, "bonus_trigger_unit_id"));
        r.setGiftUnitId(text(s, "bonus_gift_unit_id"));
        r.setBuyQuantity(real(s, "bonus_buy_quantity"));
        r.setGiftQuantity(real(s, "bonus_gift_quantity"));
        // Integer columns are read as long and narrowed with an int cast, which keeps the low 32
        // bits.
        r.setAppliesTo((int) number(s, "bonus_applies_to"));
        r.setActive(flag(s, "bonus_is_active"));
        r.setStartDate(number(s, "bonus_start_date"));
        r.setEndDate(number(s, "bonus_end_date"));
        r.setPriority((int) number(s, "bonus_priority"));
        r.setRepeatMode((int) number(s, "bonus_repeat_mode"));
        r.setTaxPolicy((int) number(s, "bonus_tax_policy"));
        r.setNeedToSync(flag(s, "need_to_sync"));
        r.setSynced(flag(s, "synced"));
        r.setDeleted(flag(s, "deleted"));
        r.setDeletedNow(flag(s, "deleted_now"));
        r.setCreatedAt(number(s, "created_at"));
        r.setUpdatedAt(number(s, "updated_at"));
        r.setOwnerId(text(s, "owner_id"));
        r.setSharedWithR(texts(s, "shared_with"));
        return r;
    }

    public static Category category(SQLiteStatement s) {
        Category c = new Category(text(s, "category_id"), text(s, "parent_id"), text(s, "name"),
                text(s, "sec_name"), text(s, "code"));
        // The searchable value is read from the column named sarchable; renaming either side
        // breaks the lookup.
        c.setSearchable(text(s, "sarchable"));
        c.setCreatedAt(number(s, "created_at"));
        c.setUpdatedAt(number(s, "updated_at"));
        c.setOwnerId(text(s, "owner_id"));
        c.setSharedWithR(texts(s, "shared_with"));
        c.setDeleted(flag(s, "deleted"));
        c.setDeletedNow(flag(s, "deleted_now"));
        c.setSynced(flag(s, "synced"));
        c.setNeedToSync(flag(s, "need_to_sync"));
        return c;
    }

    /**
     * Product and the models below are built by constructor only, so any column a constructor
     * doesn't take is skipped.
     */
    public static Product product(SQLiteStatement s) {
        return new Product(text(s, "product_id"), text(s, "category_id"), text(s, "name"), text(s, "code"),
                text(s, "reference"), real(s, "assemble_quantity"), number(s, "created_at"), texts(s, "shared_with"));
    }

    public static Unit unit(SQLiteStatement s) {
        return new Unit(text(s, "unit_id"), text(s, "name"), real(s, "exchange"), texts(s, "barcodes"),
                real(s, "whole_sale_price"), real(s, "single_price"), real(s, "consumer_price"));
    }

    public static Account account(SQLiteStatement s) {
        return new Account(text(s, "account_id"), text(s, "group_id"), text(s, "name"), text(s, "sec_name"),
                text(s, "code"), real(s, "balance"), flag(s, "deleted"), texts(s, "shared_with"));
    }

    public static AccountInfo accountInfo(SQLiteStatement s) {
        return new AccountInfo(text(s, "account_id"), text(s, "name"), texts(s, "shared_with"));
    }

    public static TaxInfo taxInfo(SQLiteStatement s) {
        return new TaxInfo(text(s, "account_id"), texts(s, "shared_with"));
    }

    public static CompanyInfo company(SQLiteStatement s) {
        CompanyInfo c = new CompanyInfo(text(s, "company_id"), text(s, "name"));
        c.setLastResetTime(number(s, "last_reset_time"));
        c.setNextResetTime(number(s, "next_reset_time"));
        return c;
    }

    private static String text(SQLiteStatement s, String column) {
        // getColumnIndexOrThrow throws when the query lacks the column, so a narrower SELECT needs
        // its own mapper, as DaoSub_Impl has.
        int i = SQLiteStatementUtil.getColumnIndexOrThrow(s, column);
        // SQL NULL comes back as Java null rather than being read as text.
        return s.isNull(i) ? null : s.getText(i);
    }

    private static List<String> texts(SQLiteStatement s, String column) {
        // A list column holds JSON text, which Converters decodes.
        return Converters.fromJson(text(s, column));
    }

    private static long number(SQLiteStatement s, String column) {
        return s.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(s, column));
    }

    private static double real(SQLiteStatement s, String column) {
        return s.getDouble(SQLiteStatementUtil.getColumnIndexOrThrow(s, column));
    }

    private static boolean flag(SQLiteStatement s, String column) {
        // Any non-zero value is true; for example, 2 reads as true and 0 as false.
        return number(s, column) != 0;
    }
}
