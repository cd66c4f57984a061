/*
 * Tests helpers that take plain objects or the Robolectric application: bonus suggestions from
 * purchase lines and rules, bonus cost totals per product in a date range, account filtering and
 * sorting, per-customer last prices behind a preference, and the sync conflict list kept in the
 * spvalues preferences. Each test builds its inputs in memory or in preferences, and the expected
 * values are traced from those inputs.
 */
package com.quadefen.quick_accounting_pro.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quadefen.quick_accounting_pro.dataModels.BonusReportRow;
import com.quadefen.quick_accounting_pro.dataModels.Purchase;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.AccountInfo;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.quadefen.quick_accounting_pro.reports.reportsModels.SaleVolumeModel;
import com.quadefen.quick_accounting_pro.syncv2.SFSConflictStore;
import com.quadefen.quick_accounting_pro.syncv2.model.SFSConflict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestHelpersTest {

    /**
     * Every rule triggers on product p in unit pack and gifts product g in unit pc. Only the
     * repeat mode, buy and gift quantities and the end date vary.
     */
    static BonusRule rule(int repeat, double buy, double gift, long end) {
        BonusRule r = new BonusRule();
        r.setTriggerProductId("p");
        r.setTriggerUnitId("pack");
        r.setGiftProductId("g");
        r.setGiftUnitId("pc");
        r.setRepeatMode(repeat);
        r.setBuyQuantity(buy);
        r.setGiftQuantity(gift);
        r.setEndDate(end);
        return r;
    }

    @Test
    public void bonusEngineConvertsUnitsRepeatsAndSkipsExpiredRules() {
        Product p = new Product("p", null, "Tea", "T1", "", 0, 0, null);
        // Box has an exchange of 12 and pack of 6, so one box counts as 2 packs. Only pack is in
        // the units map, as the rules' trigger unit.
        Unit box = new Unit("box", "Box", 12, null, 0, 0, 0);
        Unit pack = new Unit("pack", "Pack", 6, null, 0, 0, 0);
        HashMap<String, Unit> units = new HashMap<>();
        units.put("pack", pack);
        ArrayList<Purchase> items = new ArrayList<>(Arrays.asList(
                new Purchase("gift", p, box, 100, true), new Purchase("l1", p, box, 2, false),
                new Purchase("l2", p, pack, 1, false)));
        // 2 boxes are 4 packs, plus 1 pack: 5 packs; the bonus line does not count.
        List<BonusRule> rules = Arrays.asList(rule(1, 2, 3, 0), rule(0, 2, 3, 0), rule(1, 1, 1, 500));
        // With 5 packs and buy 2, repeat mode 1 gives floor(5 / 2) = 2 multiples, so 2 × 3 = 6
        // gifts. Mode 0 gives the gift once, 3. The rule ending at 500, before the 1000 passed in,
        // is the skipped expired one, which leaves two suggestions.
        ArrayList<?> out = BonusEngine.computeBonuses(items, rules, 2, 1000, units);
        assertEquals(2, out.size());
        BonusEngine.BonusSuggestion perMultiple = (BonusEngine.BonusSuggestion) out.get(0);
        BonusEngine.BonusSuggestion once = (BonusEngine.BonusSuggestion) out.get(1);
        assertEquals(6.0, perMultiple.giftQuantity, 0);
        assertEquals(3.0, once.giftQuantity, 0);
        // The single suggestion is tied to l1, the first line that is not a bonus line.
        assertEquals("l1", once.sourcePurchaseId);
        assertEquals("g", once.giftProductId);
    }

    @Test
    public void bonusCostsSumInRangePerProductAndOverwriteTheRest() {
        List<BonusReportRow> rows = new ArrayList<>();
        for (Object[] o : new Object[][]{{"a", 10L, 2.0, 1.5}, {"a", 20L, 1.0, 4.0}, {"a", 99L, 9.0, 9.0}, {"", 10L, 1.0, 1.0}}) {
            BonusReportRow r = new BonusReportRow();
            r.productId = (String) o[0];
            r.date = (Long) o[1];
            r.quantity = (Double) o[2];
            r.unitCost = (Double) o[3];
            rows.add(r);
        }
        SaleVolumeModel a = new SaleVolumeModel();
        a.productId = "a";
        SaleVolumeModel b = new SaleVolumeModel();
        b.productId = "b";
        b.bonusCost = 5;
        // In the range 10 to 20, product a sums 2 × 1.5 + 1 × 4 = 7. The row at 99 is out of
        // range, and the empty product id matches no model. b had 5 but has no rows, so it is
        // overwritten with 0.
        BonusReportCosts.applyBonusTotals(new ArrayList<>(Arrays.asList(a, b)), rows, 10, 20);
        assertEquals(7.0, a.bonusCost, 1e-9);
        assertEquals(0.0, b.bonusCost, 0);
    }

    static String ids(ArrayList<?> accounts) {
        StringBuilder sb = new StringBuilder();
        for (Object a : accounts) sb.append(((Account) a).getAccount_id());
        return sb.toString();
    }

    @Test
    public void filterKeepsGroupsAndWordsAndSortsByEachMode() {
        ArrayList<Account> all = new ArrayList<>(Arrays.asList(
                new Account("1", "g1", "Cash", null, "13101", 50, false, null),
                new Account("2", "g2", "Bank", null, "12001", 10, false, null),
                new Account("3", null, "Cashier", null, "00100", 30, false, null),
                new Account("4", "g1", "Cash old", null, "13102", 0, true, null),
                new Account("5", "g1", "Till", null, null, 5, false, null)));
        HashSet<String> groups = new HashSet<>(Arrays.asList("g1", "__NO_GROUP__"));
        HashMap<String, String> names = new HashMap<>();
        names.put("g2", "Banks");
        // The query is trimmed and matched without regard to case. Account 4 has a true flag and
        // is dropped while the fifth argument is false, and 2 is left out because g2 is not in the
        // set. The marker entry keeps 3, whose group is null.
        assertEquals("31", ids(CusSupFilterHelper.filterAccounts(all, " cash ", groups, names, false, 0)));
        assertEquals("13", ids(CusSupFilterHelper.filterAccounts(all, "cash", groups, names, false, 1)));
        // An empty query keeps every account in the chosen groups: 1, 3 and 5, shown as 5, 3, 1 in
        // mode 2.
        assertEquals("531", ids(CusSupFilterHelper.filterAccounts(all, "", groups, names, false, 2)));
        // A null group set applies no group filter, and every word must match. CASH matches 1, 3
        // and 4, 131 is only in the codes of 1 and 4, and 4 is dropped by its flag.
        assertEquals("1", ids(CusSupFilterHelper.filterAccounts(all, "CASH 131", null, names, false, 1)));
        // An empty group set also applies no group filter, and the query matches account 2 through
        // the name its group id maps to.
        assertEquals("2", ids(CusSupFilterHelper.filterAccounts(all, "banks", new HashSet<>(), names, false, 1)));
    }

    @Test
    public void lastPriceOnlyWhenTheSettingIsOn() {
        Context ctx = RuntimeEnvironment.getApplication();
        AccountInfo info = new AccountInfo("c", "{\"p\":{\"lastSale\":4.5,\"lastPurchase\":3}}", null);
        // The setting is off at first, so the fallback 9 comes back even though the stored price
        // is 4.5.
        assertEquals(9.0, AccountLastPriceHelper.getLastSalePrice(ctx, info, "p", 9), 0);
        // commit() writes synchronously, so the next call sees the setting.
        ctx.getSharedPreferences("spvalues", Context.MODE_PRIVATE).edit()
                .putBoolean("setting_show_per_customer_last_price", true).commit();
        assertEquals(4.5, AccountLastPriceHelper.getLastSalePrice(ctx, info, "p", 9), 0);
        assertEquals(3.0, AccountLastPriceHelper.getLastPurchasePrice(ctx, info, "p", 9), 0);
        // Product q has no entry in the JSON, so the fallback 9 is returned.
        assertEquals(9.0, AccountLastPriceHelper.getLastSalePrice(ctx, info, "q", 9), 0);
    }

    static SFSConflict conflict(String table) {
        SFSConflict c = new SFSConflict();
        c.table = table;
        return c;
    }

    @Test
    public void conflictStoreReplacesOnlyTheListedTables() {
        Context ctx = RuntimeEnvironment.getApplication();
        SFSConflictStore.saveConflicts(ctx, new ArrayList<>(Arrays.asList(conflict("t1"), conflict("t2"), conflict(null))));
        SFSConflictStore.replaceConflictsForTables(ctx, new HashSet<>(Arrays.asList("t1")),
                new ArrayList<>(Arrays.asList(conflict("t1"))));
        List<String> tables = new ArrayList<>();
        for (SFSConflict c : SFSConflictStore.loadConflicts(ctx)) tables.add(c.table);
        // Only the t1 entry is replaced. Entries of other tables, including the null one, keep
        // their order, and the new t1 comes last.
        assertEquals(Arrays.asList("t2", null, "t1"), tables);
        // Unparsable stored text under the conflict key must load as an empty list rather than
        // throw.
        ctx.getSharedPreferences("spvalues", Context.MODE_PRIVATE).edit().putString("sfs_unique_conflicts_v1", "{").commit();
        assertEquals(0, SFSConflictStore.loadConflicts(ctx).size());
    }
}
