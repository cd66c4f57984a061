/*
 * The concrete database that Room opens. It defines the schema as SQL strings, lists the table
 * names used for dropping, clearing and change tracking, and creates the DAOs once per database.
 * Room calls createOpenDelegate to get the hooks that create tables in a new file, drop them when
 * asked, and, on every open, turn on foreign keys and start the invalidation tracker. The schema
 * is version 1, and validation of an existing file always passes.
 */
package com.quadefen.quick_accounting_pro.helpers;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.RoomOpenDelegateMarker;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.AccountGroupDao_Impl;
import com.quadefen.quick_accounting_pro.dao.BonusRuleDao_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoAccount_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoCompany_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoProduct_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoSub_Impl;

/** The tables of AccountingDb and its DAOs, as Room's compiler would generate them. */
public final class AccountingDb_Impl extends AccountingDb {

    /**
     * These bookkeeping columns are spliced into several tables. The flag and time columns are NOT
     * NULL integers, while owner_id and shared_with are nullable text.
     */
    private static final String SYNC_COLUMNS = "`need_to_sync` INTEGER NOT NULL, `synced` INTEGER NOT NULL, "
            + "`deleted` INTEGER NOT NULL, `deleted_now` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, "
            + "`updated_at` INTEGER NOT NULL, `owner_id` TEXT, `shared_with` TEXT";

    /**
     * The statements run in array order, so each table is created before its indexes, and products
     * comes before assembly_ref, whose foreign key refers to it. IF NOT EXISTS makes a rerun
     * harmless. The unique indexes reject a second category with the same name or the same code,
     * and a second account group with the same code.
     */
    private static final String[] CREATE = {
        "CREATE TABLE IF NOT EXISTS `account_groups` (`id` TEXT NOT NULL, `group_name` TEXT, `code` TEXT, "
                + SYNC_COLUMNS + ", PRIMARY KEY(`id`))",
        "CREATE INDEX IF NOT EXISTS `index_account_groups_group_name` ON `account_groups` (`group_name`)",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_account_groups_code` ON `account_groups` (`code`)",
        "CREATE INDEX IF NOT EXISTS `index_account_groups_deleted` ON `account_groups` (`deleted`)",
        "CREATE TABLE IF NOT EXISTS `bonus_rules` (`bonus_rule_id` TEXT NOT NULL, `bonus_trigger_product_id` TEXT, "
                + "`bonus_gift_product_id` TEXT, `bonus_trigger_unit_id` TEXT, `bonus_gift_unit_id` TEXT, "
                + "`bonus_buy_quantity` REAL NOT NULL, `bonus_gift_quantity` REAL NOT NULL, "
                + "`bonus_applies_to` INTEGER NOT NULL, `bonus_is_active` INTEGER NOT NULL, "
                + "`bonus_start_date` INTEGER NOT NULL, `bonus_end_date` INTEGER NOT NULL, "
                + "`bonus_priority` INTEGER NOT NULL, `bonus_repeat_mode` INTEGER NOT NULL, "
                + "`bonus_tax_policy` INTEGER NOT NULL, " + SYNC_COLUMNS + ", PRIMARY KEY(`bonus_rule_id`))",
        "CREATE INDEX IF NOT EXISTS `index_bonus_rules_bonus_trigger_product_id_deleted` ON `bonus_rules` "
                + "(`bonus_trigger_product_id`, `deleted`)",
        "CREATE INDEX IF NOT EXISTS `index_bonus_rules_bonus_is_active_bonus_applies_to` ON `bonus_rules` "
                + "(`bonus_is_active`, `bonus_applies_to`)",
        "CREATE INDEX IF NOT EXISTS `index_bonus_rules_deleted` ON `bonus_rules` (`deleted`)",
        "CREATE TABLE IF NOT EXISTS `categories` (`category_id` TEXT NOT NULL, `parent_id` TEXT, `name` TEXT, "
                + "`sec_name` TEXT, `code` TEXT, `sarchable` TEXT, " + SYNC_COLUMNS + ", PRIMARY KEY(`category_id`))",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_categories_name` ON `categories` (`name`)",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_categories_code` ON `categories` (`code`)",
        "CREATE TABLE IF NOT EXISTS `products` (`product_id` TEXT NOT NULL, `category_id` TEXT, `name` TEXT, "
                + "`code` TEXT, `reference` TEXT, `assemble_quantity` REAL NOT NULL, `created_at` INTEGER NOT NULL, "
                + "`shared_with` TEXT, PRIMARY KEY(`product_id`))",
        "CREATE TABLE IF NOT EXISTS `assembly_ref` (`ass_ref_id` TEXT NOT NULL, `product_id` TEXT, `comp_id` TEXT, "
                + "`quantity` REAL NOT NULL, `c_unit_id` TEXT, " + SYNC_COLUMNS + ", PRIMARY KEY(`ass_ref_id`), "
                + "FOREIGN KEY(`product_id`) REFERENCES `products`(`product_id`) ON UPDATE NO ACTION ON DELETE NO ACTION)",
        "CREATE TABLE IF NOT EXISTS `units` (`unit_id` TEXT NOT NULL, `product_id` TEXT, `unit_index` INTEGER NOT NULL, "
                + "`name` TEXT, `exchange` REAL NOT NULL, `barcodes` TEXT, `whole_sale_price` REAL NOT NULL, "
                + "`single_price` REAL NOT NULL, `consumer_price` REAL NOT NULL, PRIMARY KEY(`unit_id`))",
        "CREATE TABLE IF NOT EXISTS `accounts` (`account_id` TEXT NOT NULL, `group_id` TEXT, `name` TEXT, "
                + "`sec_name` TEXT, `code` TEXT, `balance` REAL NOT NULL, `deleted` INTEGER NOT NULL, "
                + "`shared_with` TEXT, PRIMARY KEY(`account_id`))",
        "CREATE TABLE IF NOT EXISTS `account_info` (`account_id` TEXT NOT NULL, `name` TEXT, `shared_with` TEXT, "
                + "PRIMARY KEY(`account_id`))",
        "CREATE TABLE IF NOT EXISTS `tax_info` (`account_id` TEXT NOT NULL, `shared_with` TEXT, PRIMARY KEY(`account_id`))",
        "CREATE TABLE IF NOT EXISTS `company_info` (`company_id` TEXT NOT NULL, `name` TEXT, "
                + "`last_reset_time` INTEGER NOT NULL, `next_reset_time` INTEGER NOT NULL, PRIMARY KEY(`company_id`))",
        "CREATE TABLE IF NOT EXISTS `user_server` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))",
    };

    /**
     * TABLES must name every table that CREATE makes. Dropping, clearing and the invalidation
     * tracker all read it, so a table missing here would be neither dropped, cleared nor observed.
     */
    private static final String[] TABLES = {"account_groups", "bonus_rules", "categories", "products", "assembly_ref",
        "units", "accounts", "account_info", "tax_info", "company_info", "user_server"};

    /**
     * The DAOs are built once, along with this database, and each accessor returns the same object
     * every time.
     */
    private final AccountGroupDao_Impl accountGroupDao = new AccountGroupDao_Impl(this);
    private final BonusRuleDao_Impl bonusRuleDao = new BonusRuleDao_Impl(this);
    private final DaoAccount_Impl daoAccount = new DaoAccount_Impl(this);
    private final DaoCompany_Impl daoCompany = new DaoCompany_Impl(this);
    private final DaoProduct_Impl daoProduct = new DaoProduct_Impl(this);
    private final DaoSub_Impl daoSub = new DaoSub_Impl(this);

    @Override
    protected RoomOpenDelegateMarker createOpenDelegate() {
        // Version 1, with the same string as identity hash and legacy hash. Room checks these
        // against what it stored in the database file when it opens the file.
        return new RoomOpenDelegate(1, "accounting-db-1", "accounting-db-1") {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                // Runs the statements in CREATE in their declared order.
                for (String sql : CREATE) {
                    SQLite.execSQL(connection, sql);
                }
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                // IF EXISTS lets this run even when some of the tables were never created.
                for (String table : TABLES) {
                    SQLite.execSQL(connection, "DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            // Nothing is seeded when the file is first created.
            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                // SQLite leaves foreign-key checks off on each new connection, so they are turned
                // on at every open. This makes the reference from assembly_ref to products
                // enforced. The tracker is then set up on the same connection.
                SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(connection);
            }

            // There are no migration steps, since only version 1 exists.
            @Override
            public void onPreMigrate(SQLiteConnection connection) {
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                // Validation always succeeds, so the tables of an existing file are never compared
                // with CREATE.
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches exactly the names in TABLES.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // true tells Room the schema has foreign keys, as assembly_ref has, when it deletes every
        // row of TABLES.
        performClear(true, TABLES);
    }

    @Override
    public AccountGroupDao_Impl accountGroupDao() {
        return accountGroupDao;
    }

    @Override
    public BonusRuleDao_Impl bonusRuleDao() {
        return bonusRuleDao;
    }

    @Override
    public DaoAccount_Impl daoAccount() {
        return daoAccount;
    }

    @Override
    public DaoCompany_Impl daoCompany() {
        return daoCompany;
    }

    @Override
    public DaoProduct_Impl daoProduct() {
        return daoProduct;
    }

    @Override
    public DaoSub_Impl daoSub() {
        return daoSub;
    }
}
