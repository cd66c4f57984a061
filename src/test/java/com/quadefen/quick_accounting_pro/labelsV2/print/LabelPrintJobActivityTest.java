/*
 * Drives LabelPrintJobActivity end to end on a seeded database. Helpers insert two categories,
 * four products with per-user shared_with lists, a priced unit and a saved 40 mm template. They
 * open the screen with or without a job id, pick products or categories through the search dialog,
 * and tap per-row buttons. The tests then check the copy totals, the preview's field values, the
 * saved and reloaded job file, and the TSPL bytes a shadow Bluetooth socket receives. Every UI
 * step is followed by idling the main looper, because the activity posts its updates there.
 */
package com.quadefen.quick_accounting_pro.labelsV2.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.quadefen.quick_accounting_pro.TestDb;
import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.dialogs.SearchSelectorDialog;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelFactorySettings;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelFactorySettingsRepository;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelTemplateV2Repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LabelPrintJobActivityTest {

    /**
     * The printer address is stored in the printer settings and also used to look up the shadow
     * socket that receives the printed bytes.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshViewModelFactory() throws Exception {
        TestDb.freshViewModelFactory();
    }

    /**
     * Every insert goes to the app's shared AccountingDb instance, so the activity reads the same
     * rows.
     */
    private void exec(String sql, Object... args) {
        TestDb.exec(AccountingDb.getInstance(app), sql, args);
    }

    /**
     * Each category is shared with s1, the user that shop() inserts into user_server, and its code
     * equals its id.
     */
    private void category(String id, String name) {
        exec("INSERT INTO categories (category_id, name, code, need_to_sync, synced, deleted, deleted_now, created_at,"
                + " updated_at, shared_with) VALUES (?, ?, ?, 0, 0, 0, 0, 0, 0, ?)", id, name, id, "[\"s1\"]");
    }

    /**
     * A product's code is its id upper-cased, so p1 can be found by searching "p1". A null
     * reference makes the printed barcode fall back to the product id.
     */
    private void product(String id, String category, String name, String reference, String sharedWith) {
        exec("INSERT INTO products (product_id, category_id, name, code, reference, assemble_quantity, created_at,"
                + " shared_with) VALUES (?, ?, ?, ?, ?, 1, 0, ?)", id, category, name, id.toUpperCase(), reference, sharedWith);
    }

    /** Tea (Green tea, Black tea, and Oolong that the signed-in user may not see) and Dairy (Milk); a saved 40 mm template (name, barcode). */
    private void shop() {
        // s1 in user_server is the user that shared_with lists are checked against, which is why
        // Oolong (shared only with s2) is left out.
        exec("INSERT INTO user_server (id) VALUES (?)", "s1");
        exec("INSERT INTO company_info (company_id, name, last_reset_time, next_reset_time) VALUES (?, ?, 0, 0)", "c", "Acme");
        category("c1", "Tea");
        category("c2", "Dairy");
        product("p1", "c1", "Green tea", "869000", "[\"s1\"]");
        product("p2", "c1", "Black tea", null, "[\"s1\"]");
        product("p3", "c1", "Oolong", null, "[\"s2\"]");
        product("p4", "c2", "Milk", "555", "[\"s1\"]");
        // Only Green tea gets a unit. Its single price 11.5 shows in the preview as PRICE_1_S
        // "11.50", and its first barcode "1234" as BARCODE_1.
        exec("INSERT INTO units (unit_id, product_id, unit_index, name, exchange, barcodes, whole_sale_price,"
                + " single_price, consumer_price) VALUES (?, ?, 1, ?, 1, ?, 10, 11.5, 12)", "u1", "p1", "Box", "[\"1234\"]");
        LabelTemplateV2 t = new LabelTemplateV2();
        t.name = "Shelf";
        t.labelWidthMm = 40;
        // One element is left at its defaults to print the product name. The other is a barcode at
        // posY 10, which the printed TSPL shows at y 80 (8 dots for each millimetre).
        LabelElementV2 name = new LabelElementV2(), code = new LabelElementV2();
        name.dataField = "PRODUCT_NAME";
        code.elementType = "BARCODE";
        code.dataField = "BARCODE_1";
        code.posY = 10;
        t.elements.add(name);
        t.elements.add(code);
        new LabelTemplateV2Repository(app).saveTemplate(t);
    }

    /**
     * Runs every task queued on the main looper, so updates the activity posted are on screen
     * before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without a job id the screen starts a new job. setup() takes the activity through create,
     * start and resume before the looper is idled.
     */
    private LabelPrintJobActivity open(String jobId) {
        Intent intent = new Intent(app, LabelPrintJobActivity.class);
        if (jobId != null) intent.putExtra("extra_job_id", jobId);
        LabelPrintJobActivity a = Robolectric.buildActivity(LabelPrintJobActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the dialog with the button, searches, finds one result and taps it. */
    private static void pick(LabelPrintJobActivity a, View button, String search) {
        button.performClick();
        idle();
        SearchSelectorDialog d = a.searchDialog;
        d.binding.searchEditText.setText(search);
        // Exactly one match is required, so tapping position 0 cannot pick a different product or
        // category by accident.
        assertEquals(1, d.binding.lvResults.getAdapter().getCount());
        d.binding.lvResults.performItemClick(null, 0, 0);
        idle();
        // A pick must also close the dialog; a dialog left open would take the next button click's
        // search.
        assertFalse(d.isAdded());
    }

    /**
     * findViewByPosition only returns rows that are laid out. Position arguments must be rows
     * currently visible, or this throws a NullPointerException.
     */
    private static View row(LabelPrintJobActivity a, int position, int id) {
        return a.binding.rvProducts.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private static String total(LabelPrintJobActivity a) {
        return a.binding.tvTotalLabelsCount.getText().toString();
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * With default copies set to 2, every added row starts at 2. Milk, Green tea, then the Tea
     * category (Green tea again and Black tea) give 4 rows × 2 = 8 labels, so the duplicate Green
     * tea is not merged.
     */
    @Test
    public void newUserBuildsSavesAndReopensAJob() {
        shop();
        LabelFactorySettings settings = new LabelFactorySettings();
        settings.print.defaultCopies = 2;
        new LabelFactorySettingsRepository(app).saveSettings(settings);

        LabelPrintJobActivity a = open(null);
        assertTrue(a.binding.etJobName.getText().toString().startsWith("Print Job "));
        assertEquals("Shelf", a.binding.spTemplates.getSelectedItem());
        assertEquals("0 labels", total(a));

        pick(a, a.binding.btnAddProduct, "MILK");
        pick(a, a.binding.btnAddProduct, "p1");
        // The category adds the products the user may see: not Oolong.
        pick(a, a.binding.btnAddCategory, "tea");
        assertEquals(4, a.binding.rvProducts.getAdapter().getItemCount());
        assertEquals("8 labels", total(a));
        assertEquals("Milk", a.binding.previewCanvas.fieldValues.get("PRODUCT_NAME"));

        // Row 0 goes 2 → 3. Row 3 goes 2 → 1 and stays at 1 on the second tap, so copies never
        // drop below one and the total stays 8. Removing row 1 (2 copies) leaves 3 + 2 + 1 = 6.
        row(a, 0, R.id.btnMore).performClick();
        row(a, 3, R.id.btnLess).performClick();
        row(a, 3, R.id.btnLess).performClick();
        assertEquals("8 labels", total(a));
        row(a, 1, R.id.btnRemove).performClick();
        idle();
        assertEquals(3, a.binding.rvProducts.getAdapter().getItemCount());
        assertEquals("6 labels", total(a));

        // After the removal, position 1 is the Green tea row the category added. Tapping it
        // switches the preview to that product, its unit's price and barcode, and the company
        // name.
        a.binding.rvProducts.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("Green tea|11.50|Acme|1234", a.binding.previewCanvas.fieldValues.get("PRODUCT_NAME") + "|"
                + a.binding.previewCanvas.fieldValues.get("PRICE_1_S") + "|"
                + a.binding.previewCanvas.fieldValues.get("COMPANY_NAME") + "|"
                + a.binding.previewCanvas.fieldValues.get("BARCODE_1"));

        // Jobs are stored as <job id>.json under label_factory/print_jobs in the app's files
        // directory.
        File jobs = new File(app.getFilesDir(), "label_factory/print_jobs");
        // A name of only spaces counts as empty, so the save is refused and no file is written.
        a.binding.etJobName.setText("  ");
        a.binding.btnSaveJob.performClick();
        assertToast("Please enter a job name");
        assertFalse(new File(jobs, a.printJob.id + ".json").exists());
        a.binding.etJobName.setText("Weekly");
        a.binding.btnSaveJob.performClick();
        assertToast("Job saved");
        assertTrue(new File(jobs, a.printJob.id + ".json").exists());

        // Reopened by id: Milk is gone from the database, so its row is skipped.
        exec("DELETE FROM products WHERE product_id = ?", "p4");
        // The reloaded job keeps Green tea (2 copies) and Black tea (1 copy), giving 3 labels. The
        // row whose product no longer exists is dropped, not shown empty.
        LabelPrintJobActivity b = open(a.printJob.id);
        assertEquals("Weekly", b.binding.etJobName.getText().toString());
        assertEquals(2, b.binding.rvProducts.getAdapter().getItemCount());
        assertEquals("Green tea", ((TextView) row(b, 0, R.id.tvProductName)).getText().toString());
        assertEquals("3 labels", total(b));
    }

    @Test
    public void withoutATemplateTheScreenCloses() {
        LabelPrintJobActivity a = open(null);
        assertToast("Please create a label template first");
        assertTrue(a.isFinishing());
        a.binding.btnPrintLabels.performClick();
        assertToast("Choose a template first");
    }

    /**
     * Grants the connect permission and switches the shadow adapter on or off. It also saves the
     * printer address and type TSPL under the preference names the print path reads.
     */
    private BluetoothAdapter bluetooth(boolean on) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit()
                .putString("printer_address", MAC).putString("printer_type", "TSPL").commit();
        return adapter;
    }

    /** Everything the printer's socket receives, read on a thread as it is written (the pipe holds 1 KB). */
    static Thread receive(BluetoothAdapter adapter, ByteArrayOutputStream into) throws IOException {
        // The shadow adapter hands back the same socket the activity will open, and its
        // output-stream sink is what the printer end reads.
        InputStream in = shadowOf(adapter.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID()))
                .getOutputStreamSink();
        Thread t = new Thread(() -> {
            byte[] buf = new byte[512];
            try {
                // Chunks are copied under the stream's lock so the test thread never reads a
                // half-written buffer. The loop ends at -1 when the writing side closes.
                for (int n; (n = in.read(buf)) >= 0; ) synchronized (into) { into.write(buf, 0, n); }
            } catch (IOException ignored) {
                // the writing thread ended
            }
        });
        t.start();
        return t;
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so a toast posted from the print
     * work can appear. The final assert reports the last toast if the wait timed out.
     */
    private static void awaitToast(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !text.equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        assertToast(text);
    }

    @Test
    public void printSendsEachCopyOfEachProductsLabelToTheBluetoothPrinter() throws Exception {
        // No settings are saved here, so each row starts at one copy. Green tea raised to 2 plus
        // Black tea at 1 gives the 3 labels.
        shop();
        BluetoothAdapter adapter = bluetooth(true);
        LabelPrintJobActivity a = open(null);
        pick(a, a.binding.btnAddCategory, "tea");
        row(a, 0, R.id.btnMore).performClick();
        assertEquals("3 labels", total(a));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = receive(adapter, received);

        a.binding.btnPrintLabels.performClick();
        awaitToast("Labels printed");
        // Waits up to 5 s for the reader to hit end of stream, so all bytes are in before the
        // comparison.
        reader.join(5_000);
        // The chosen template, once per copy of each row; a product without a reference gives its id as the barcode.
        String label = "SIZE 40.0 mm,30.0 mm\r\nGAP 1.5 mm,0 mm\r\nDIRECTION 0\r\nSPEED 3\r\nDENSITY 7\r\nCLS\r\n"
                + "TEXT 0,0,\"TSS24.BF2\",0,1,1,\"%s\"\r\nBARCODE 0,80,\"128\",40,1,0,2,4,\"%s\"\r\nPRINT 1,1\r\n";
        assertEquals(String.format(label, "Green tea", "869000") + String.format(label, "Green tea", "869000")
                + String.format(label, "Black tea", "p2"),
                new String(received.toByteArray(), StandardCharsets.UTF_8));
        // After a print finishes, the button is enabled again and the copy counts are left as they
        // were.
        assertTrue(a.binding.btnPrintLabels.isEnabled());
        assertEquals("3 labels", total(a));
    }

    @Test
    public void printMessages() throws Exception {
        shop();
        LabelPrintJobActivity a = open(null);
        a.binding.btnPrintLabels.performClick();
        assertToast("Select products to print");
        pick(a, a.binding.btnAddProduct, "milk");
        a.binding.btnPrintLabels.performClick();
        assertToast("Select a printer first in the settings");

        bluetooth(false);
        a.binding.btnPrintLabels.performClick();
        awaitToast("Print error: Bluetooth is turned off");
        assertTrue(a.binding.btnPrintLabels.isEnabled());
    }
}
