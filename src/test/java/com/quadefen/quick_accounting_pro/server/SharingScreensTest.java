/*
 * Tests the per-user sharing screens against a local SyncServer. Each test seeds product p1 with
 * unit box and two bonus rules, then points SS2's sync URL at the server. Tests open
 * SharedDataActivity for user u1 and flip row switches or use the select, replace and revoke
 * dialogs. They then check the shared_with values in the database and the pushes the server
 * received. Other tests cover a change queued while the screen closes, recreation, SS2.pushEntity
 * without a server, SS2.filterByUser, and BonusRulesActivity's toggle, delete and edit.
 */
package com.quadefen.quick_accounting_pro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadefen.quick_accounting_pro.TestDb;
import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.activities.settings.BonusRulesActivity;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.AccountGroup;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.server.dac.BaseDACFragment;
import com.quadefen.quick_accounting_pro.server.helpers.SS2;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;
import com.quadefen.quick_accounting_pro.server.models.UserServer;
import com.quadefen.quick_accounting_pro.server.ui.SharedDataActivity;
import com.quadefen.quick_accounting_pro.viewModels.AccountViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import queries.GroupAccountsQuery;
import syncserver.SyncServer;

/**
 * The unchecked cast is the List<Account> taken from DBUtil.performBlocking in groupRows.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class SharingScreensTest {

    private Application app;
    private AccountingDb db;
    private SyncServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDb.freshViewModelFactory();
        db = AccountingDb.getInstance(app);
        // A fresh server per test is stopped in stopServer. Its URL is stored under
        // SS2.SYNC_SERVER_URL in the "spvalues" preferences, where pushes look it up.
        server = SyncServer.start();
        app.getSharedPreferences("spvalues", 0).edit().putString(SS2.SYNC_SERVER_URL, server.url()).commit();
        exec("INSERT INTO products (product_id, name, assemble_quantity, created_at) VALUES (?, ?, 1, 0)", "p1", "Tea");
        exec("INSERT INTO units (unit_id, product_id, unit_index, name, exchange, whole_sale_price, single_price,"
                + " consumer_price) VALUES (?, ?, 1, ?, 1, 0, 0, 0)", "box", "p1", "Box");
        // r1 (sale, buy 2, created at 2, no users) and r2 (purchase, buy 5, created at 1, shared
        // with u3). The screens list r1 first, so newer rows come first.
        rule("r1", BonusRule.APPLIES_TO_SALE, 2, 2);
        rule("r2", BonusRule.APPLIES_TO_PURCHASE, 5, 1, "u3");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void exec(String sql, Object... args) {
        TestDb.exec(db, sql, args);
    }

    /**
     * Trigger and gift are both p1 in unit box with a gift quantity of 1. No user arguments give
     * an empty sharedWith list, shown as [].
     */
    private void rule(String id, int appliesTo, double buy, long createdAt, String... users) {
        BonusRule rule = new BonusRule();
        rule.setBonusRuleId(id);
        rule.setAppliesTo(appliesTo);
        rule.setTriggerProductId("p1");
        rule.setGiftProductId("p1");
        rule.setTriggerUnitId("box");
        rule.setGiftUnitId("box");
        rule.setBuyQuantity(buy);
        rule.setGiftQuantity(1);
        rule.setCreatedAt(createdAt);
        rule.setSharedWith(new ArrayList<>(Arrays.asList(users)));
        db.bonusRuleDao().insert(rule);
    }

    private void group(String id, String name, String code, long createdAt, String... users) {
        AccountGroup g = new AccountGroup(name, code);
        g.setId(id);
        g.setCreatedAt(createdAt);
        g.setSharedWith(new ArrayList<>(Arrays.asList(users)));
        db.accountGroupDao().insert(g);
    }

    /** Waits for the screen's background work, then lets the main thread show its results. */
    private static void settle(BaseDACFragment<?> f) throws Exception {
        // Queues an empty task on the fragment's executor and blocks until it has run. A null
        // fragment skips this for screens without one.
        if (f != null) f.executor.submit(() -> { }).get();
        // Five rounds of a short real sleep plus 50 ms of looper time. This lets results posted by
        // background threads, and anything they post with a delay, reach the views.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The screen's user is always u1. A null table opens the account groups screen, as the first
     * test shows.
     */
    private ActivityController<SharedDataActivity> start(String table) {
        Intent intent = new Intent(app, SharedDataActivity.class)
                .putExtra(SharedDataActivity.EXTRA_USER, new SyncedUserServer("u1"))
                .putExtra(SharedDataActivity.EXTRA_TABLE, table);
        return Robolectric.buildActivity(SharedDataActivity.class, intent).setup();
    }

    private static BaseDACFragment<?> fragment(ActivityController<SharedDataActivity> screen) throws Exception {
        // The fragment is looked up in dacContainer, then settled so its first load is shown
        // before any assert.
        BaseDACFragment<?> f = (BaseDACFragment<?>) screen.get().getSupportFragmentManager().findFragmentById(R.id.dacContainer);
        settle(f);
        return f;
    }

    private BaseDACFragment<?> open(String table) throws Exception {
        return fragment(start(table));
    }

    /** The names of the rows shown, each with "+" when its switch says shared with the screen's user. */
    private static List<String> rows(View root, int listId, int nameId, int switchId) {
        RecyclerView list = root.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so the lists here must fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(nameId)).getText()
                    + (((CompoundButton) row.findViewById(switchId)).isChecked() ? "+" : ""));
        }
        return rows;
    }

    private static View row(View root, int listId, int nameId, String name) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on a name prefix, so "Sale" finds "Sale: buy 2 …", and the first match wins.
            if (((TextView) row.findViewById(nameId)).getText().toString().startsWith(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static void tap(BaseDACFragment<?> f, String name, int viewId) throws Exception {
        row(f.requireView(), R.id.rvEntities, R.id.tvName, name).findViewById(viewId).performClick();
        settle(f);
    }

    /** Selects the rows, then revokes (or sets) the users through the dialog. */
    private static void onSeveral(BaseDACFragment<?> f, int button, List<String> names, String... users) throws Exception {
        for (String name : names) tap(f, name, R.id.cbSelect);
        f.requireView().findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (String user : users) {
            // The dialog lists users in knownUsers() order, so a user's index there is its list
            // position.
            int i = Arrays.asList(f.knownUsers()).indexOf(user);
            list.performItemClick(null, i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click on through the main looper; run it, so settle waits for the change it queues.
        shadowOf(Looper.getMainLooper()).idle();
        settle(f);
    }

    /** The pushes received since the last call: table, operation, user, then each entity's id and users. */
    private final List<String> seen = new ArrayList<>();

    /**
     * Rebuilds all received pushes and returns only those past seen.size(), so each call yields
     * just what arrived since the previous call. It relies on server.received only growing.
     */
    private List<String> newPushes() {
        List<String> pushes = new ArrayList<>();
        for (JsonObject p : server.received) {
            StringBuilder s = new StringBuilder(p.get("table").getAsString() + " " + p.get("operation").getAsString()
                    + " " + p.get("user_id").getAsString());
            for (JsonElement e : p.getAsJsonArray("entities")) {
                s.append(' ').append(e.getAsJsonObject().get("id").getAsString()).append(e.getAsJsonObject().get("sharedWith"));
            }
            pushes.add(s.toString());
        }
        List<String> fresh = new ArrayList<>(pushes.subList(seen.size(), pushes.size()));
        seen.addAll(fresh);
        return fresh;
    }

    /** Each group's users, then each of its accounts' users / account info users / tax info users ("-": no row). */
    private String groupRows() {
        AccountViewModel model = new AccountViewModel(app);
        StringBuilder s = new StringBuilder();
        for (String id : new String[]{"g1", "g2"}) {
            s.append(id).append(db.accountGroupDao().findById(id).getSharedWith());
            // GroupAccountsQuery runs blocking on the database and returns the group's accounts in
            // the order the expected strings use.
            for (Account a : (List<Account>) DBUtil.performBlocking(db, true, false, new GroupAccountsQuery(id))) {
                String accountId = a.getAccount_id();
                s.append(' ').append(accountId).append(a.getSharedWith())
                        .append('/').append(model.getAccountInfo(accountId) == null ? "-" : model.getAccountInfo(accountId).getSharedWith())
                        .append('/').append(model.getTaxInfo(accountId) == null ? "-" : model.getTaxInfo(accountId).getSharedWith());
            }
            s.append("; ");
        }
        return s.toString();
    }

    @Test
    public void accountGroupsSharedUnsharedRevokedReplacedDownToTheirRows() throws Exception {
        // g1 (Cash, created at 2, shared with u2) holds a1, which has account_info and tax_info
        // rows, and a2, which has only a tax_info row. g2 (Banks) holds a3, which has only an
        // account_info row.
        group("g1", "Cash", "111", 2, "u2");
        group("g2", "Banks", "112", 1);
        AccountViewModel model = new AccountViewModel(app);
        model.repository.dao.insertAccount(new Account("a1", "g1", "Till", null, "1", 0, false, Arrays.asList("u2")));
        model.repository.dao.insertAccount(new Account("a2", "g1", "Safe", null, "2", 0, false, null));
        model.repository.dao.insertAccount(new Account("a3", "g2", "Bank", null, "3", 0, false, null));
        exec("INSERT INTO account_info (account_id, shared_with) VALUES (?, ?), (?, NULL)", "a1", "[\"u2\"]", "a3");
        exec("INSERT INTO tax_info (account_id, shared_with) VALUES (?, ?), (?, NULL)", "a1", "[\"u2\"]", "a2");
        BaseDACFragment<?> f = open(null);
        View root = f.requireView();
                assertEquals(Arrays.asList("Cash · 111", "Banks · 112"), rows(root, R.id.rvEntities, R.id.tvName, R.id.swShared));

        // Sharing a group adds u1 to the group, each of its accounts, and their existing info and
        // tax rows. a2 goes from [] to [u1], and its missing account_info stays "-". Only one push
        // is sent, for the group.
        tap(f, "Cash", R.id.swShared);
        assertEquals("g1[u2, u1] a1[u2, u1]/[u2, u1]/[u2, u1] a2[u1]/-/[u1]; g2[] a3[]/[]/-; ", groupRows());
        assertEquals(Arrays.asList("account_groups operation_update_s_w u1 g1[\"u2\",\"u1\"]"), newPushes());
        assertEquals(Arrays.asList("Cash · 111+", "Banks · 112"), rows(root, R.id.rvEntities, R.id.tvName, R.id.swShared));

        // Unsharing removes only u1; u2, given outside this screen, stays everywhere.
        tap(f, "Cash", R.id.swShared);
        assertEquals("g1[u2] a1[u2]/[u2]/[u2] a2[]/-/[]; g2[] a3[]/[]/-; ", groupRows());
        assertEquals(Arrays.asList("account_groups operation_update_s_w u1 g1[\"u2\"]"), newPushes());

        // Replace overwrites the user lists of both groups and everything under them. It sends one
        // push carrying both groups.
        onSeveral(f, R.id.btnReplace, Arrays.asList("Cash", "Banks"), "u1", "u2");
        assertEquals("g1[u1, u2] a1[u1, u2]/[u1, u2]/[u1, u2] a2[u1, u2]/-/[u1, u2]; g2[u1, u2] a3[u1, u2]/[u1, u2]/-; ",
                groupRows());
        assertEquals(Arrays.asList("account_groups operation_update_s_w u1 g1[\"u1\",\"u2\"] g2[\"u1\",\"u2\"]"), newPushes());

        // Revoke removes u2 and keeps u1, so both groups now show as shared with the screen's
        // user.
        onSeveral(f, R.id.btnRevoke, Arrays.asList("Cash", "Banks"), "u2");
        assertEquals("g1[u1] a1[u1]/[u1]/[u1] a2[u1]/-/[u1]; g2[u1] a3[u1]/[u1]/-; ", groupRows());
        assertEquals(Arrays.asList("account_groups operation_update_s_w u1 g1[\"u1\"] g2[\"u1\"]"), newPushes());
        assertEquals(Arrays.asList("Cash · 111+", "Banks · 112+"), rows(root, R.id.rvEntities, R.id.tvName, R.id.swShared));
    }

    private String ruleUsers() {
        return db.bonusRuleDao().findById("r1").getSharedWith() + " " + db.bonusRuleDao().findById("r2").getSharedWith();
    }

    @Test
    public void bonusRulesSharedOneByOneAndSearched() throws Exception {
        BaseDACFragment<?> f = open("bonus_rules");
        View root = f.requireView();
        assertEquals(Arrays.asList("Sale: buy 2 Box Tea, get 1 Box Tea", "Purchase: buy 5 Box Tea, get 1 Box Tea"),
                rows(root, R.id.rvEntities, R.id.tvName, R.id.swShared));

        // Unlike groups, bonus rules push with operation_update, and replace and revoke below send
        // one push per rule rather than one for all.
        tap(f, "Sale", R.id.swShared);
        assertEquals("[u1] [u3]", ruleUsers());
        assertEquals(Arrays.asList("bonus_rules operation_update u1 r1[\"u1\"]"), newPushes());
        tap(f, "Sale", R.id.swShared);
        assertEquals("[] [u3]", ruleUsers());
        assertEquals(Arrays.asList("bonus_rules operation_update u1 r1[]"), newPushes());

        onSeveral(f, R.id.btnReplace, Arrays.asList("Sale", "Purchase"), "u1", "u3");
        assertEquals("[u1, u3] [u1, u3]", ruleUsers());
        assertEquals(Arrays.asList("bonus_rules operation_update u1 r1[\"u1\",\"u3\"]",
                "bonus_rules operation_update u1 r2[\"u1\",\"u3\"]"), newPushes());
        onSeveral(f, R.id.btnRevoke, Arrays.asList("Sale", "Purchase"), "u3");
        assertEquals("[u1] [u1]", ruleUsers());
        assertEquals(Arrays.asList("bonus_rules operation_update u1 r1[\"u1\"]",
                "bonus_rules operation_update u1 r2[\"u1\"]"), newPushes());

        EditText search = root.findViewById(R.id.etSearch);
        // "zzz" matches nothing, so the list empties and the empty view shows. "PURCHASE" finds
        // "Purchase", so the search ignores case, and the row keeps its shared mark.
        search.setText("zzz");
        settle(f);
        assertEquals(0, rows(root, R.id.rvEntities, R.id.tvName, R.id.swShared).size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvEmpty).getVisibility());
        search.setText("PURCHASE");
        settle(f);
        assertEquals(Arrays.asList("Purchase: buy 5 Box Tea, get 1 Box Tea+"),
                rows(root, R.id.rvEntities, R.id.tvName, R.id.swShared));
        assertEquals(View.GONE, root.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void changeQueuedWhenTheScreenClosesIsStillPushed() throws Exception {
        ActivityController<SharedDataActivity> screen = start("bonus_rules");
        BaseDACFragment<?> f = fragment(screen);
        // The 300 ms task keeps the executor busy, so the switch's change queues behind it while
        // the screen is destroyed.
        f.executor.submit(() -> { Thread.sleep(300); return null; });
        row(f.requireView(), R.id.rvEntities, R.id.tvName, "Sale").findViewById(R.id.swShared).performClick();
        screen.pause().stop().destroy();
        // These asserts run straight after destroy with no settle, so the queued change must
        // already be saved and pushed when destroy returns.
        assertEquals("[u1] [u3]", ruleUsers());
        assertEquals(Arrays.asList("bonus_rules operation_update u1 r1[\"u1\"]"), newPushes());
    }

    @Test
    public void recreatedScreenBuildsItsFragmentForTheUser() throws Exception {
        // After recreation the new fragment must still be built for u1 from the intent and load
        // both rules.
        BaseDACFragment<?> f = fragment(start("bonus_rules").recreate());
        assertEquals("u1", f.currentUser.getId());
        assertEquals(2, rows(f.requireView(), R.id.rvEntities, R.id.tvName, R.id.swShared).size());
    }

    @Test
    public void pushWithoutServerFailsQuietly() {
        server.stop();
        // A stopped server, and then no stored URL at all, each make pushEntity return false
        // without throwing, and nothing reaches the server.
        assertFalse(SS2.pushEntity(app, new SyncedUserServer("u1"), "r1", "bonus_rules"));
        app.getSharedPreferences("spvalues", 0).edit().remove(SS2.SYNC_SERVER_URL).commit();
        assertFalse(SS2.pushEntity(app, new SyncedUserServer("u1"), "r1", "bonus_rules"));
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void printJobListsKeepWhatTheUserMaySee() {
        List<Product> products = new ArrayList<>(Arrays.asList(
                new Product("p1", null, "Tea", null, null, 1, 0, Arrays.asList("s1", "s2")),
                new Product("p2", null, "Rice", null, null, 1, 0, null),
                new Product("p3", null, "Salt", null, null, 1, 0, Arrays.asList("s2"))));
        // With no user, all three products stay. With s2, Rice (null list) is removed while Tea
        // and Salt stay. With s1, Salt goes as well. Products with no list are therefore dropped
        // once a user is given, and the list is filtered in place.
        SS2.filterByUser(products, null);
        assertEquals(3, products.size());
        SS2.filterByUser(products, new UserServer("s2"));
        assertEquals(2, products.size());
        SS2.filterByUser(products, new UserServer("s1"));
        assertEquals("p1", products.get(0).getProduct_id());
        assertEquals(1, products.size());
    }

    @Test
    public void bonusRulesScreenSwitchDeleteEdit() throws Exception {
        BonusRulesActivity activity = Robolectric.buildActivity(BonusRulesActivity.class).setup().get();
        // The settings screen has no fragment executor, so settle only drives the looper. Both
        // rules start active, shown by "+".
        settle(null);
        View root = activity.findViewById(android.R.id.content);
        assertEquals(Arrays.asList("Sale: buy 2 Box Tea, get 1 Box Tea+", "Purchase: buy 5 Box Tea, get 1 Box Tea+"),
                rows(root, R.id.rvRules, R.id.tvTitle, R.id.swActive));

        View sale = row(root, R.id.rvRules, R.id.tvTitle, "Sale");
        // The toggle saves the rule as inactive and updates the row's status text.
        sale.findViewById(R.id.swActive).performClick();
        settle(null);
        assertFalse(db.bonusRuleDao().findById("r1").isActive());
        assertEquals("Inactive", ((TextView) row(root, R.id.rvRules, R.id.tvTitle, "Sale").findViewById(R.id.tvStatus)).getText());

        row(root, R.id.rvRules, R.id.tvTitle, "Purchase").findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // A confirmed delete marks r2 as deleted, and the row is no longer listed.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(null);
        assertTrue(db.bonusRuleDao().findById("r2").isDeleted());

        row(root, R.id.rvRules, R.id.tvTitle, "Sale").performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText buy = edit.findViewById(R.id.etBuyQuantity);
        assertEquals("2", buy.getText().toString());
        // The dialog opens with the rule's current buy quantity. The new quantities are stored as
        // numbers, and the title prints 3 without decimals and 1.5 with them.
        buy.setText("3");
        ((EditText) edit.findViewById(R.id.etGiftQuantity)).setText("1.5");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(null);
        BonusRule r1 = db.bonusRuleDao().findById("r1");
        assertEquals(3, r1.getBuyQuantity(), 0);
        assertEquals(1.5, r1.getGiftQuantity(), 0);
        assertEquals(Arrays.asList("Sale: buy 3 Box Tea, get 1.5 Box Tea"), rows(root, R.id.rvRules, R.id.tvTitle, R.id.swActive));
    }
}
