/*
 * Checks one row of LabelTemplateV2Adapter. A template with one element is bound into a row
 * inflated under the app theme. The test checks the name and the dimensions line, then clicks the
 * row and its three buttons. Each click must reach the matching listener method, in the order it
 * was made.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelTemplateV2AdapterTest {

    @Test
    public void rowShowsTheTemplateAndHandsEachTapToItsAction() {
        // Each listener call appends a string, so one list comparison checks both which method ran
        // and the order of the calls.
        List<String> calls = new ArrayList<>();
        LabelTemplateV2Adapter adapter = new LabelTemplateV2Adapter(new LabelTemplateV2Adapter.OnTemplateActionListener() {
            @Override public void onOpen(LabelTemplateV2 item) { calls.add("open " + item.name); }
            @Override public void onEdit(LabelTemplateV2 item) { calls.add("edit " + item.name); }
            @Override public void onExport(LabelTemplateV2 item) { calls.add("export " + item.name); }
            @Override public void onDelete(LabelTemplateV2 item) { calls.add("delete " + item.name); }
        });
        LabelTemplateV2 t = new LabelTemplateV2();
        t.name = "Shelf";
        t.elements.add(new LabelElementV2());
        adapter.items.add(t);

        // The row is inflated into this parent, whose context carries the app's theme.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        LabelTemplateV2Adapter.ViewHolder h = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(h, 0);
        assertEquals("Shelf", h.binding.tvTemplateName.getText().toString());
        // Everything except the element count comes from a new template's defaults: 52.0 by 30.0
        // mm, ROLL_58. The count reads "1 elements", so one element still takes the plural.
        assertEquals("52.0 \u00d7 30.0 mm \u00b7 ROLL_58 \u00b7 1 elements", h.binding.tvDimensions.getText().toString());

        h.binding.rootView.performClick();
        h.binding.btnEdit.performClick();
        h.binding.btnDelete.performClick();
        h.binding.btnExport.performClick();
        // The expected order is the click order (root, edit, delete, export), not the order the
        // listener methods are declared in.
        assertEquals("[open Shelf, edit Shelf, delete Shelf, export Shelf]", calls.toString());
    }
}
