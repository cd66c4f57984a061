/*
 * Renders three RecyclerView adapters in a measured list under Robolectric and checks the text
 * bound into each row and the callbacks fired by taps. show() lays out a fixed 1000 by 4000 pixel
 * list so that every test row gets a bound view holder, and text() reads one TextView of one row.
 * The row() builder fills a bonus report row with fixed amounts, so only source, movement, invoice
 * and note vary between cases.
 */
package com.quadefen.quick_accounting_pro.adapters;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.dataModels.BonusReportRow;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelPrintJobV2;
import com.quadefen.quick_accounting_pro.labelsV2.print.LabelPrintJobV2Adapter;
import com.quadefen.quick_accounting_pro.messaging.HMessageListAdapter;
import com.quadefen.quick_accounting_pro.models.network.NestedInstallMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestAdaptersTest {

    /** A laid-out list showing the adapter's rows. */
    static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        // Wrapping the application in AppTheme gives the inflated rows that theme.
        RecyclerView rv = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        // An exact measure and layout binds holders for the rows that fit in 4000 pixels.
        // findViewHolderForAdapterPosition returns null for any row left unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    static String text(RecyclerView rv, int row, int id) {
        // Throws NullPointerException if the row has no bound holder or the id is missing from its
        // layout.
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    static BonusReportRow row(int source, int movement, String invoice, String note) {
        BonusReportRow r = new BonusReportRow();
        // The id joins invoice and note, so the two rows in the bonus test get the distinct ids
        // 42gift and a single space.
        r.id = invoice + note;
        r.productId = "p1";
        r.sourceType = source;
        r.movementType = movement;
        r.invoiceNumber = invoice;
        r.quantity = 2;
        r.unitName = "Box";
        r.unitCost = 1.5;
        r.referenceValue = 3;
        r.note = note;
        return r;
    }

    @Test
    public void bonusReportShowsKindDetailsAmountsAndNote() {
        BonusReportAdapter adapter = new BonusReportAdapter(BonusReportAdapter.diffCallback);
        BonusReportRow first = row(1, 1, "42", "gift");
        first.productName = "Tea";
        first.extraDetail = "shop";
        // The second row has no product name and a note that is only a space. The assertions
        // expect the product field to fall back to the id p1 and the note view to be hidden.
        adapter.submitList(Arrays.asList(first, row(0, 5, "", " ")));
        RecyclerView rv = show(adapter);
        assertEquals("Tea", text(rv, 0, R.id.tvProduct));
        assertEquals("p1", text(rv, 1, R.id.tvProduct));
        // Source 1 with movement 1 must show Manual · In, and source 0 with movement 5 must show
        // Automatic · Out.
        assertEquals("Manual · In", text(rv, 0, R.id.tvKind));
        assertEquals("Automatic · Out", text(rv, 1, R.id.tvKind));
        assertEquals(true, text(rv, 0, R.id.tvDetails).endsWith(" · Invoice: 42 · shop"));
        // The whole doubles 2 and 3 are expected without a decimal part, while 1.5 keeps its
        // decimal.
        assertEquals("Quantity: 2 Box · Unit cost: 1.5 · Reference value: 3", text(rv, 0, R.id.tvAmounts));
        assertEquals("gift", text(rv, 0, R.id.tvNote));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvNote).getVisibility());
    }

    @Test
    public void messagesShowOkWhileUnseenAndHandItsTap() {
        HMessageListAdapter adapter = new HMessageListAdapter(HMessageListAdapter.diffCallback);
        List<String> taps = new ArrayList<>();
        adapter.clickEvents = (item, position) -> taps.add(item.getTitle() + position);
        // The item built with 0, 0 must show its OK button. The one built with 1, 1 must hide both
        // the button and its card.
        adapter.submitList(Arrays.asList(new NestedInstallMessages("Hi", "New version", 0, 0, "1"),
                new NestedInstallMessages("Old", "Seen", 1, 1, "1")));
        RecyclerView rv = show(adapter);
        HMessageListAdapter.ViewHolder unseen = (HMessageListAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(0);
        HMessageListAdapter.ViewHolder hidden = (HMessageListAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("New version", unseen.binding.body.getText().toString());
        assertEquals(View.VISIBLE, unseen.binding.okBtn.getVisibility());
        assertEquals(View.GONE, hidden.binding.okBtn.getVisibility());
        assertEquals(View.GONE, hidden.binding.card.getVisibility());
        // Tapping OK passes the item and its position to clickEvents, so the recorded entry is the
        // title plus the position: Hi0.
        unseen.binding.okBtn.performClick();
        assertEquals(Arrays.asList("Hi0"), taps);
    }

    @Test
    public void printJobsShowCountsAndHandEachTapToItsAction() {
        List<String> calls = new ArrayList<>();
        LabelPrintJobV2Adapter adapter = new LabelPrintJobV2Adapter(new LabelPrintJobV2Adapter.OnJobActionListener() {
            @Override public void onJobOpened(LabelPrintJobV2 job) { calls.add("open " + job.name); }
            @Override public void onJobEdited(LabelPrintJobV2 job) { calls.add("edit " + job.name); }
            @Override public void onJobPrinted(LabelPrintJobV2 job) { calls.add("print " + job.name); }
            @Override public void onJobDeleted(LabelPrintJobV2 job) { calls.add("delete " + job.name); }
        });
        for (String name : new String[]{"A", "B"}) {
            LabelPrintJobV2 job = new LabelPrintJobV2();
            job.name = name;
            adapter.items.add(job);
        }
        adapter.items.get(0).products.addAll(Arrays.asList(new LabelPrintJobV2.ProductEntry(), new LabelPrintJobV2.ProductEntry()));
        // Job A gets two products, and only the second gets a quantity of 4. The expected total of
        // 5 labels means a new ProductEntry counts as 1.
        adapter.items.get(0).products.get(1).quantity = 4;
        RecyclerView rv = show(adapter);
        assertEquals("2 product(s) · 5 total label(s)", text(rv, 0, R.id.tvJobDetails));
        assertEquals("0 product(s) · 0 total label(s)", text(rv, 1, R.id.tvJobDetails));
        LabelPrintJobV2Adapter.ViewHolder h = (LabelPrintJobV2Adapter.ViewHolder) rv.findViewHolderForAdapterPosition(1);
        // Row click, then the print, edit and delete buttons. Each tap must reach only its own
        // listener method, with job B.
        h.binding.getRoot().performClick();
        h.binding.btnPrintNow.performClick();
        h.binding.btnEditJob.performClick();
        h.binding.btnDeleteJob.performClick();
        assertEquals("[open B, print B, edit B, delete B]", calls.toString());
    }
}
