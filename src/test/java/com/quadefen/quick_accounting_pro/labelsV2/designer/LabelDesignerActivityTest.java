/*
 * Drives LabelDesignerActivity end to end under Robolectric: it builds the activity with or
 * without a template id, clicks its buttons and list rows, answers the AlertDialogs it opens, and
 * sends MotionEvents to its DesignerCanvasView. Every interaction is followed by idle, so work
 * posted to the main looper runs before the next check. Results are read from the activity's
 * binding, template and elementAdapter fields and from the two repositories. A template must be
 * saved through btnSaveTemplate before a second activity opens the same id.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.labelsV2.model.DataField;
import com.quadefen.quick_accounting_pro.labelsV2.model.ElementType;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelFactorySettings;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelFactorySettingsRepository;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelTemplateV2Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LabelDesignerActivityTest {

    private static void idle() {
        // Runs everything queued on the main looper, including dialog and RecyclerView updates,
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static LabelDesignerActivity open(String templateId) {
        // Without an id the designer starts a new template; setup() takes the activity through
        // create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelDesignerActivity.class);
        if (templateId != null) intent.putExtra("extra_template_id", templateId);
        LabelDesignerActivity a = Robolectric.buildActivity(LabelDesignerActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static LabelElementV2 add(LabelDesignerActivity a, ElementType type) {
        // The add dialog lists element types in ElementType ordinal order, and the new element is
        // appended last.
        a.binding.btnAddElement.performClick();
        dialog().getListView().performItemClick(null, type.ordinal(), 0);
        idle();
        return a.template.elements.get(a.template.elements.size() - 1);
    }

    private static View row(LabelDesignerActivity a, int position) {
        // Returns null for a position the RecyclerView has not laid out.
        return a.binding.rvElements.getLayoutManager().findViewByPosition(position);
    }

    private static void touch(DesignerCanvasView c, int action, float xMm, float yMm) {
        // Converts label millimetres into view pixels as padding plus mm × scaleFactor, the
        // mapping the canvas uses for hit-testing.
        MotionEvent e = MotionEvent.obtain(0, 0, action,
                c.getPaddingLeft() + xMm * c.scaleFactor, c.getPaddingTop() + yMm * c.scaleFactor, 0);
        c.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private static void set(AlertDialog d, int id, Object value) {
        View v = d.findViewById(id);
        // The value's type must match the view: an Integer position for a Spinner, a Boolean for a
        // CheckBox, a String for anything else.
        if (v instanceof Spinner) ((Spinner) v).setSelection((Integer) value);
        else if (v instanceof CheckBox) ((CheckBox) v).setChecked((Boolean) value);
        else ((EditText) v).setText((String) value);
    }

    @Test
    public void newUserDesignsSavesAndReopensATemplate() {
        LabelDesignerActivity a = open(null);
        // A new template opens with this default name, a 50 x 30 mm ROLL_58 size and 100% zoom.
        assertEquals("New label template", a.binding.etTemplateName.getText().toString());
        assertEquals("50.0 \u00d7 30.0 mm (ROLL_58)", a.binding.tvDimensionsInfo.getText().toString());
        assertEquals("100%", a.binding.tvZoom.getText().toString());

        LabelElementV2 text = add(a, ElementType.TEXT);
        LabelElementV2 barcode = add(a, ElementType.BARCODE);
        LabelElementV2 price = add(a, ElementType.PRICE);
        assertEquals("BARCODE", barcode.elementType);
        assertEquals(3, a.binding.rvElements.getAdapter().getItemCount());
        // The new element is selected on the canvas and in the list; the preview shows the sample values.
        assertSame(price, a.binding.designerCanvas.getSelectedElement());
        assertTrue(row(a, 2).isSelected());
        assertSame(a.template, a.binding.designerPreviewCanvas.template);
        // The preview shares the activity's template and fills fields with sample values, 12.50
        // for PRICE_1_S.
        assertEquals("12.50", a.binding.designerPreviewCanvas.fieldValues.get("PRICE_1_S"));

        // Properties dialog: Save writes every field back.
        row(a, 2).findViewById(R.id.btnEdit).performClick();
        idle();
        AlertDialog d = dialog();
        // New elements start at X 0.0; a price shows the formula field and hides the barcode
        // section.
        assertEquals("0.0", ((EditText) d.findViewById(R.id.etX)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tilPriceFormula).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.secBarcode).getVisibility());
        set(d, R.id.spDataField, DataField.PRICE_2_C.ordinal());
        set(d, R.id.etCustomText, "Milk");
        set(d, R.id.cbShowPrefix, true);
        set(d, R.id.etPrefix, "Price: ");
        set(d, R.id.etTail, " USD");
        set(d, R.id.etPriceFormula, "P2C*0.9");
        set(d, R.id.etX, "5");
        set(d, R.id.etY, "10");
        set(d, R.id.etWidth, "30");
        set(d, R.id.etHeight, "12");
        set(d, R.id.spAlign, 2);
        set(d, R.id.etFontSize, "14");
        set(d, R.id.spFontStyle, 3);
        set(d, R.id.cbStrikeThrough, true);
        set(d, R.id.spBarcodeSymbology, 2);
        set(d, R.id.cbHumanReadable, false);
        set(d, R.id.spQrErrorLevel, 3);
        set(d, R.id.spRotation, 1);
        // Every field is written back, including hidden ones: spinner positions 2, 3, 2, 3 and 1
        // become RIGHT, BOLD_ITALIC, EAN_13, H and 90 degrees.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("PRICE_2_C", price.dataField);
        assertEquals("Milk|true|Price: | USD|P2C*0.9", price.customText + "|" + price.showFieldLabel + "|"
                + price.fieldLabel + "|" + price.tail + "|" + price.priceFormula);
        assertEquals("5.0 10.0 30.0 12.0 14.0", price.posX + " " + price.posY + " " + price.width + " "
                + price.height + " " + price.fontSize);
        assertEquals("RIGHT BOLD_ITALIC true EAN_13 false H 90", price.align + " " + price.fontStyle + " "
                + price.strikeThrough + " " + price.barcodeSymbology + " " + price.showHumanReadable + " "
                + price.qrErrorLevel + " " + price.rotation);
        // The list row's subtitle is refreshed from the saved position and size.
        assertEquals("Pos: (5.0, 10.0) mm \u00b7 Size: 30.0\u00d712.0 mm",
                ((TextView) row(a, 2).findViewById(R.id.tvElementSubtitle)).getText().toString());

        // Canvas: tap selects, drag moves on the 0.5 mm grid and stays inside the 50 x 30 label.
        DesignerCanvasView canvas = a.binding.designerCanvas;
        // Clearing the selection first proves that the tap alone selects the price.
        canvas.setSelectedElement(null);
        touch(canvas, MotionEvent.ACTION_DOWN, 10f, 15f);
        assertSame(price, canvas.getSelectedElement());
        assertSame(price, a.elementAdapter.selectedElement);
        // Dragging from (10, 15) to (17.3, 18.1) moves by (7.3, 3.1), giving (12.3, 13.1), which
        // snaps to (12.5, 13.0).
        touch(canvas, MotionEvent.ACTION_MOVE, 17.3f, 18.1f);
        assertEquals(12.5f, price.posX, 1e-4f);
        assertEquals(13.0f, price.posY, 1e-4f);
        // Far past the edge, the position is clamped so the 30 x 12 element stays on the label: 50
        // - 30 = 20 and 30 - 12 = 18.
        touch(canvas, MotionEvent.ACTION_MOVE, 110f, 115f);
        touch(canvas, MotionEvent.ACTION_UP, 110f, 115f);
        assertEquals(20f, price.posX, 1e-4f);
        assertEquals(18f, price.posY, 1e-4f);
        // The bottom-right handle resizes: snapped, at least 2 x 1 mm.
        touch(canvas, MotionEvent.ACTION_DOWN, 50f, 30f);
        // Grabbing the corner at (20 + 30, 18 + 12) and moving to (40.2, 25.8) gives 20.2 x 7.8,
        // which snaps to 20 x 8.
        touch(canvas, MotionEvent.ACTION_MOVE, 40.2f, 25.8f);
        assertEquals(20f, price.width, 1e-4f);
        assertEquals(8f, price.height, 1e-4f);
        // A negative size is clamped to the 2 x 1 mm minimum.
        touch(canvas, MotionEvent.ACTION_MOVE, -100f, -100f);
        assertEquals(2f, price.width, 1e-4f);
        assertEquals(1f, price.height, 1e-4f);
        touch(canvas, MotionEvent.ACTION_UP, -100f, -100f);
        assertEquals("Pos: (20.0, 18.0) mm \u00b7 Size: 2.0\u00d71.0 mm",
                ((TextView) row(a, 2).findViewById(R.id.tvElementSubtitle)).getText().toString());

        // Delete from the dialog, then from the list (a row tap selects it on the canvas first).
        row(a, 0).findViewById(R.id.btnEdit).performClick();
        idle();
        // The neutral button deletes the edited element, here the text at row 0, so the barcode
        // moves up to row 0.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(a.template.elements.contains(text));
        // Tapping a row selects its element on the canvas as well.
        row(a, 0).performClick();
        idle();
        assertSame(barcode, canvas.getSelectedElement());
        // Deleting the selected element clears the selection on both the canvas and the adapter.
        row(a, 0).findViewById(R.id.btnDelete).performClick();
        idle();
        assertEquals(1, a.binding.rvElements.getAdapter().getItemCount());
        assertNull(canvas.getSelectedElement());
        assertNull(a.elementAdapter.selectedElement);

        // Zoom and grid are shown and kept in the settings.
        float base = a.getResources().getDisplayMetrics().xdpi / 25.4f;
        // Zoom moves in 25% steps: 100, 125, 150, then back to 125.
        a.binding.btnZoomIn.performClick();
        a.binding.btnZoomIn.performClick();
        a.binding.btnZoomOut.performClick();
        assertEquals("125%", a.binding.tvZoom.getText().toString());
        assertEquals(base * 1.25f, canvas.scaleFactor, 1e-3f);
        a.binding.cbShowGrid.performClick();
        assertFalse(canvas.showGrid);
        // Zoom and grid are already persisted, without saving the template.
        LabelFactorySettings settings = new LabelFactorySettingsRepository(a).loadSettings();
        assertEquals(1.25f, settings.designer.zoomLevel, 0f);
        assertFalse(settings.designer.showGrid);

        // The trailing space is trimmed on save, as the reopened name shows.
        a.binding.etTemplateName.setText("Shelf label ");
        a.binding.btnSaveTemplate.performClick();
        a.finish();

        // Reopening by id restores the elements from the template repository and the zoom and grid
        // from the settings repository.
        LabelDesignerActivity b = open(a.template.id);
        assertEquals("Shelf label", b.binding.etTemplateName.getText().toString());
        assertEquals("125%", b.binding.tvZoom.getText().toString());
        assertFalse(b.binding.cbShowGrid.isChecked());
        assertEquals(1, b.binding.rvElements.getAdapter().getItemCount());
        LabelElementV2 reread = b.template.elements.get(0);
        assertEquals(price.elementId, reread.elementId);
        assertEquals("20.0 18.0 2.0 1.0 P2C*0.9", reread.posX + " " + reread.posY + " " + reread.width + " "
                + reread.height + " " + reread.priceFormula);
    }

    @Test
    public void emptyNameKeepsTheOldName() {
        LabelTemplateV2Repository repo = new LabelTemplateV2Repository(RuntimeEnvironment.getApplication());
        LabelTemplateV2 t = new LabelTemplateV2();
        t.name = "Old name";
        // Stored directly through the repository, so the designer loads it by id.
        repo.saveTemplate(t);

        LabelDesignerActivity a = open(t.id);
        // A name of only spaces counts as empty, so the stored name is kept.
        a.binding.etTemplateName.setText("   ");
        a.binding.btnSaveTemplate.performClick();
        assertEquals("Old name", repo.getTemplate(t.id).name);
    }

    @Test
    public void presetAndPaperSettingsResizeTheLabel() {
        LabelDesignerActivity a = open(null);
        a.binding.btnPresets.performClick();
        // The third preset sets 70 x 40 mm on ROLL_80, and the canvas width follows as mm ×
        // scaleFactor.
        dialog().getListView().performItemClick(null, 2, 0);
        idle();
        assertEquals("70.0 \u00d7 40.0 mm (ROLL_80)", a.binding.tvDimensionsInfo.getText().toString());
        assertEquals(70f * a.binding.designerCanvas.scaleFactor, a.binding.designerCanvas.contentWidth, 1e-2f);

        a.binding.btnPaperSettings.performClick();
        idle();
        AlertDialog d = dialog();
        // The paper dialog has no ids to look up, so its views are found by order: two spinners,
        // then width, height and the four gaps.
        ViewGroupFinder f = new ViewGroupFinder((android.view.ViewGroup) d.getWindow().getDecorView());
        ((Spinner) f.views.get(0)).setSelection(5);
        ((Spinner) f.views.get(1)).setSelection(1);
        // The last gap gets unparsable text; the result below shows gapRightMm at 3.0 afterwards.
        String[] values = {"60", "35", "1", "2", "3", "x"};
        for (int i = 0; i < values.length; i++) ((EditText) f.views.get(2 + i)).setText(values[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LabelTemplateV2 t = a.template;
        // Spinner positions 5 and 1 give CUSTOM and LANDSCAPE; the gaps are top, bottom, left and
        // right.
        assertEquals("CUSTOM LANDSCAPE 60.0 35.0 1.0 2.0 3.0 3.0", t.paperType + " " + t.orientation + " "
                + t.labelWidthMm + " " + t.labelHeightMm + " " + t.gapTopMm + " " + t.gapBottomMm + " "
                + t.gapLeftMm + " " + t.gapRightMm);
        // Landscape does not swap the shown width and height.
        assertEquals("60.0 \u00d7 35.0 mm (CUSTOM)", a.binding.tvDimensionsInfo.getText().toString());
    }

    /** The spinners and text fields of a dialog's custom view, in order. */
    private static final class ViewGroupFinder {
        final java.util.List<View> views = new java.util.ArrayList<>();

        ViewGroupFinder(android.view.ViewGroup g) {
            // Depth-first over the children, so nested spinners and fields keep their on-screen
            // order.
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = g.getChildAt(i);
                if (v instanceof Spinner || v instanceof EditText) views.add(v);
                else if (v instanceof android.view.ViewGroup) views.addAll(new ViewGroupFinder((android.view.ViewGroup) v).views);
            }
        }
    }
}
