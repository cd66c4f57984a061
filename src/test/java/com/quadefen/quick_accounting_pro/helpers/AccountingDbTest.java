/*
 * Exercises the Room database AccountingDb under Robolectric through its DAOs, view models and the
 * query blocks in the queries package, with raw rows added through TestDb.exec. The db field asks
 * AccountingDb.getInstance for the database, and the first test checks that a second call returns
 * the same object. The tests cover unique-code and duplicate-id failures, replace-on-insert,
 * deleted flags, and sharing lists that are stored as JSON array text and read back empty when
 * NULL. They also cover updates through view models, reset times kept on the company row, and
 * product, unit, category and server-user lookups.
 */
package com.quadefen.quick_accounting_pro.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteConstraintException;

import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.TestDb;
import com.quadefen.quick_accounting_pro.dao.AccountGroupDao_Impl;
import com.quadefen.quick_accounting_pro.dao.BonusRuleDao_Impl;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.AccountGroup;
import com.quadefen.quick_accounting_pro.models.AccountInfo;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.CompanyInfo;
import com.quadefen.quick_accounting_pro.models.TaxInfo;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.quadefen.quick_accounting_pro.viewModels.AccountViewModel;
import com.quadefen.quick_accounting_pro.viewModels.BonusRuleViewModel;
import com.quadefen.quick_accounting_pro.viewModels.CompanyViewModel;
import com.quadefen.quick_accounting_pro.viewModels.ProductViewModel;
import com.quadefen.quick_accounting_pro.viewModels.SubViewModel;

import queries.GroupAccountsQuery;
import queries.LiveBonusRulesQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class AccountingDbTest {

    /**
     * These fields are set per test instance, after Robolectric has created the application for
     * that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AccountingDb db = AccountingDb.getInstance(app);

    private void exec(String sql, Object... args) {
        TestDb.exec(db, sql, args);
    }

    /**
     * The constructor takes name and code. The id is set afterwards so the tests can look rows up
     * by a known id.
     */
    private static AccountGroup group(String id, String name, String code) {
        AccountGroup g = new AccountGroup(name, code);
        g.setId(id);
        return g;
    }

    @Test
    public void accountGroupsInsertFindUpdate() {
        assertSame(db, AccountingDb.getInstance(app));
        AccountGroupDao_Impl dao = db.accountGroupDao();
        AccountGroup cash = group("g1", "Cash", "111");
        cash.setSharedWith(Arrays.asList("u1", "u2"));
        // The two-user sharing list must read back as the same list.
        dao.insert(cash);
        dao.insert(group("g2", "Banks", "112"));
        // The code is unique; the abort insert fails.
        assertThrows(SQLiteConstraintException.class, () -> dao.insert(group("g3", "Other", "111")));

        AccountGroup read = dao.findById("g1");
        assertEquals("Cash", read.getGroupName());
        assertEquals(Arrays.asList("u1", "u2"), read.getSharedWith());
        // createdAt must read back equal to the value held by the object that was inserted.
        assertEquals(cash.getCreatedAt(), read.getCreatedAt());
        assertNull(dao.findById("nope"));

        read.setSharedWithR(null);
        read.setDeleted(true);
        dao.update(read);
        AccountGroup updated = dao.findById("g1");
        assertTrue(updated.isDeleted());
        assertEquals(Collections.emptyList(), updated.getSharedWith());

        // A null list binds a single NULL and matches nothing. In the second call, four ids with
        // one repeated and one unknown give two groups.
        assertEquals(0, dao.findByIds(null).size());
        assertEquals(2, dao.findByIds(Arrays.asList("g1", "g2", "g1", "x")).size());
        // Deleted groups are left out of the sharing list.
        List<AccountGroup> all = new AccountViewModel(app).getAllGroups();
        // g1 was marked deleted above, so only g2 remains.
        assertEquals(1, all.size());
        assertEquals("g2", all.get(0).getId());
    }

    @Test
    public void bonusRulesInsertFindUpdate() {
        BonusRuleDao_Impl dao = db.bonusRuleDao();
        BonusRule rule = new BonusRule();
        rule.setBonusRuleId("r1");
        rule.setTriggerProductId("p1");
        rule.setBuyQuantity(2.5);
        rule.setGiftQuantity(0.75);
        rule.setAppliesTo(BonusRule.APPLIES_TO_SALE);
        dao.insert(rule);
        BonusRule gone = new BonusRule();
        gone.setBonusRuleId("r2");
        // r2 is stored with its deleted flag set, so the live-rule query must skip it while
        // findByIds still returns it.
        gone.setDeleted(true);
        dao.insert(gone);

        BonusRule read = dao.findById("r1");
        // Fractional quantities must read back exactly, with a delta of 0.
        assertEquals(2.5, read.getBuyQuantity(), 0);
        assertEquals(0.75, read.getGiftQuantity(), 0);
        assertEquals(BonusRule.APPLIES_TO_SALE, read.getAppliesTo());
        assertEquals("p1", read.getTriggerProductId());
        // isActive was never set, so a new rule is expected to start active.
        assertTrue(read.isActive());

        // Inserting a taken id replaces the row.
        rule.setGiftQuantity(3);
        dao.insert(rule);
        assertEquals(3, dao.findById("r1").getGiftQuantity(), 0);
        // read still holds a gift quantity of 0.75. Updating through the view model writes the
        // whole object back, so the gift quantity returns from 3 to 0.75 while sharing and active
        // change.
        read.setSharedWithR(Collections.singletonList("u9"));
        read.setActive(false);
        new BonusRuleViewModel(app).updateRule(read);
        BonusRule updated = dao.findById("r1");
        assertEquals(Collections.singletonList("u9"), updated.getSharedWith());
        assertEquals(0.75, updated.getGiftQuantity(), 0);
        assertFalse(updated.isActive());

        assertEquals(0, dao.findByIds(null).size());
        // Three ids with r2 repeated give two rules, and the deleted r2 is among them, unlike in
        // the live query below.
        assertEquals(2, dao.findByIds(Arrays.asList("r2", "r1", "r2")).size());
        // readOnly true and no transaction. The block returns Object, so the list is cast, which
        // is why the class suppresses unchecked warnings.
        List<BonusRule> live = (List<BonusRule>) DBUtil.performBlocking(dao.database, true, false, new LiveBonusRulesQuery());
        assertEquals(1, live.size());
        assertEquals("r1", live.get(0).getBonusRuleId());
    }

    @Test
    public void accountsOfGroupAndTheirInfoRows() {
        AccountViewModel model = new AccountViewModel(app);
        // The fourth argument Kasa is what getName(true) returns below, and 5 is a1's balance.
        model.repository.dao.insertAccount(new Account("a1", "g1", "Cash", "Kasa", "13101", 5, false, null));
        model.repository.dao.insertAccount(new Account("a2", "g1", "Till", null, "13102", 0, false, null));
        model.repository.dao.insertAccount(new Account("a3", "g2", "Bank", null, "13201", 0, false, null));
        // Reusing id a1 must fail with a constraint error rather than replace the row, unlike a
        // bonus rule inserted with a taken id.
        assertThrows(SQLiteConstraintException.class,
                () -> model.repository.dao.insertAccount(new Account("a1", null, "Dup", null, "", 0, false, null)));
        // Raw rows seed account_info with shared_with as JSON array text, and tax_info with a NULL
        // sharing column.
        exec("INSERT INTO account_info (account_id, name, shared_with) VALUES (?, ?, ?)", "a1", "{}", "[\"u1\"]");
        exec("INSERT INTO tax_info (account_id, shared_with) VALUES (?, ?)", "a1", null);

        List<Account> inGroup = (List<Account>) DBUtil.performBlocking(model.repository.dao.database, true, false,
                new GroupAccountsQuery("g1"));
        assertEquals(2, inGroup.size());
        // The g1 query returns a1 and a2 in no fixed order, so the cash account is picked by id.
        Account cash = inGroup.get(0).getAccount_id().equals("a1") ? inGroup.get(0) : inGroup.get(1);
        assertEquals("Kasa", cash.getName(true));
        assertEquals(5, cash.getBalance(), 0);

        // The account's own sharing list changes, but account_info keeps its own list, so the next
        // read still shows only u1.
        cash.setSharedWithR(Arrays.asList("u1", "u2"));
        model.updateAccount(cash);
        AccountInfo info = model.getAccountInfo("a1");
        assertEquals(Collections.singletonList("u1"), info.getSharedWith());
        info.setSharedWithR(Arrays.asList("u1", "u2"));
        model.updateAccountInfo(info);
        TaxInfo tax = model.getTaxInfo("a1");
        // A NULL shared_with column reads back as an empty list.
        assertEquals(Collections.emptyList(), tax.getSharedWith());
        tax.setSharedWithR(Collections.singletonList("u2"));
        model.updateTaxInfo(tax);

        // a1 is read again from the database, so the stored sharing list is checked rather than
        // the edited object.
        Account again = ((List<Account>) DBUtil.performBlocking(db, true, false, new GroupAccountsQuery("g1"))).stream()
                .filter(a -> a.getAccount_id().equals("a1")).findFirst().get();
        assertEquals(Arrays.asList("u1", "u2"), again.getSharedWith());
        assertEquals(Arrays.asList("u1", "u2"), model.getAccountInfo("a1").getSharedWith());
        assertEquals(Collections.singletonList("u2"), model.getTaxInfo("a1").getSharedWith());
        // a2 has no info or tax row, so both getters return null.
        assertNull(model.getAccountInfo("a2"));
        assertNull(model.getTaxInfo("a2"));
    }

    @Test
    public void companyResetTimesAndName() {
        CompanyViewModel model = new CompanyViewModel(app);
        // No company row exists yet, so the getter returns null.
        assertNull(model.repository.getCompany());
        model.repository.daoCompany.insertCompanyInfo(new CompanyInfo("c1", "Acme"));
        XD.storeResetTimes(model);
        CompanyInfo company = model.repository.getCompany();
        assertEquals("Acme", company.getName());
        Calendar day = Calendar.getInstance();
        // After XD.storeResetTimes, the next reset time must match today's day and the last reset
        // time yesterday's, both computed by endOfDay.
        assertEquals(endOfDay(day), company.getNextResetTime());
        // Calendar.add rolls the month and year, so on the first of a month yesterday is the last
        // day of the previous month.
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(endOfDay(day), company.getLastResetTime());
    }

    private static long endOfDay(Calendar day) {
        // Calendar.MONTH is zero-based and is passed on unchanged. The expected value is 999 ms
        // below what XD.endOfDayMillis returns for these fields.
        return XD.endOfDayMillis(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)) - 999;
    }

    @Test
    public void productsUnitsCategoriesAndServerUser() {
        // The bound fourth value is the deleted flag, so c1 stays live and c2 is deleted.
        exec("INSERT INTO categories (category_id, name, code, need_to_sync, synced, deleted, deleted_now, created_at,"
                + " updated_at) VALUES (?, ?, ?, 0, 0, ?, 0, 0, 0)", "c1", "Tea", "T1", 0);
        exec("INSERT INTO categories (category_id, name, code, need_to_sync, synced, deleted, deleted_now, created_at,"
                + " updated_at) VALUES (?, ?, ?, 0, 0, ?, 0, 0, 0)", "c2", "Old", "O1", 1);
        // p1 sits in the live c1 with a reference, and p2 in the deleted c2 with a NULL reference.
        exec("INSERT INTO products (product_id, category_id, name, code, reference, assemble_quantity, created_at)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", "p1", "c1", "Green tea", "G1", "869000", 1.0, 0);
        exec("INSERT INTO products (product_id, category_id, name, code, reference, assemble_quantity, created_at)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", "p2", "c2", "Black tea", "B1", null, 1.0, 0);
        // u1 is unit index 1 of p1, a Box with exchange 12 and one barcode as JSON array text. u2
        // is index 2, a Piece with NULL barcodes.
        exec("INSERT INTO units (unit_id, product_id, unit_index, name, exchange, barcodes, whole_sale_price,"
                + " single_price, consumer_price) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "u1", "p1", 1, "Box", 12.0, "[\"1234\"]", 10.0, 11.5, 12.0);
        exec("INSERT INTO units (unit_id, product_id, unit_index, name, exchange, barcodes, whole_sale_price,"
                + " single_price, consumer_price) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "u2", "p1", 2, "Piece", 1.0, null, 1.0, 1.1, 1.2);

        ProductViewModel model = new ProductViewModel(app);
        // Both products count, even p2 in the deleted category, while getCategories below returns
        // only c1.
        assertEquals(2, model.getAllProducts().size());
        assertEquals("Green tea", model.getProduct("p1").getName());
        assertEquals("869000", model.getProduct("p1").getReference());
        assertEquals(1, model.getProductsByCategory("c1").size());
        // getUnit takes the unit index first, then the product id. Index 3 has no row and gives
        // null.
        Unit box = model.getUnit(1, "p1");
        assertEquals("Box", box.getName());
        assertEquals(12.0, box.getExchange(), 0);
        assertEquals(11.5, box.getSinglePrice(), 0);
        assertEquals(Collections.singletonList("1234"), box.getBarcodes());
        assertEquals("Piece", model.getUnit(2, "p1").getName());
        assertNull(model.getUnit(3, "p1"));
        assertEquals(2, model.getAllUnits().size());
        assertEquals(1, model.getCategories().size());
        assertEquals("Tea", model.getCategory("c1").getName());

        SubViewModel sub = new SubViewModel(app);
        // user_server is empty until the raw insert, so the first read gives null.
        assertNull(sub.getUserServer());
        exec("INSERT INTO user_server (id) VALUES (?)", "s1");
        assertEquals("s1", sub.getUserServer().getId());
    }
}
