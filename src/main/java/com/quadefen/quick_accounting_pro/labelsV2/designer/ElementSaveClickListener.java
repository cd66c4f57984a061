/*
 * The Save handler of the element dialog. It copies every control into the element in place and
 * then tells the listener, passing the same object. Spinner positions become enum names or values
 * through the arrays that filled the spinners. Text fields are copied as they are, and numeric
 * fields are parsed with the old value as fallback.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quadefen.quick_accounting_pro.databinding.DialogEditElementV2Binding;
import com.quadefen.quick_accounting_pro.labelsV2.model.Alignment;
import com.quadefen.quick_accounting_pro.labelsV2.model.BarcodeSymbology;
import com.quadefen.quick_accounting_pro.labelsV2.model.DataField;
import com.quadefen.quick_accounting_pro.labelsV2.model.FontStyle;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;

/**
 * The element dialog's Save button: writes every field of the dialog back into the element. Spinner positions
 * index the same arrays that filled the spinners.
 */
public class ElementSaveClickListener implements DialogInterface.OnClickListener {
    /**
     * Spinner positions 0 to 3 map to these levels, so the QR spinner must list the same four
     * levels in the same order.
     */
    private static final String[] QR_LEVELS = {"L", "M", "Q", "H"};
    /**
     * The rotation spinner's position picks the degrees; position 2, for example, gives 180.
     */
    private static final int[] ROTATIONS = {0, 90, 180, 270};

    public final LabelElementV2 element;
    public final DataField[] fields;
    public final DialogEditElementV2Binding b;
    public final Alignment[] alignments;
    public final FontStyle[] styles;
    public final BarcodeSymbology[] symbologies;
    public final ElementPropertiesDialog.OnElementUpdatedListener listener;

    public ElementSaveClickListener(LabelElementV2 element, DataField[] fields, DialogEditElementV2Binding b,
                                    Alignment[] alignments, FontStyle[] styles, BarcodeSymbology[] symbologies,
                                    ElementPropertiesDialog.OnElementUpdatedListener listener) {
        this.element = element;
        this.fields = fields;
        this.b = b;
        this.alignments = alignments;
        this.styles = styles;
        this.symbologies = symbologies;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // el is the element itself, not a copy, so every field is already changed for anyone who
        // holds it before the listener is told.
        LabelElementV2 el = element;
        // The enum's name string is stored. The spinner must list the same entries in the same
        // order as fields, or the position picks a different field or falls outside the array.
        el.dataField = fields[b.spDataField.getSelectedItemPosition()].name();
        el.customText = b.etCustomText.getText().toString();
        el.showFieldLabel = b.cbShowPrefix.isChecked();
        el.fieldLabel = b.etPrefix.getText().toString();
        el.tail = b.etTail.getText().toString();
        el.priceFormula = b.etPriceFormula.getText().toString();
        // For example, " 12.5 " becomes 12.5 after trimming, while an empty or non-numeric entry
        // keeps the element's current position.
        el.posX = number(b.etX, el.posX);
        el.posY = number(b.etY, el.posY);
        el.width = number(b.etWidth, el.width);
        el.height = number(b.etHeight, el.height);
        el.align = alignments[b.spAlign.getSelectedItemPosition()].name();
        el.fontSize = number(b.etFontSize, el.fontSize);
        el.fontStyle = styles[b.spFontStyle.getSelectedItemPosition()].name();
        el.strikeThrough = b.cbStrikeThrough.isChecked();
        el.barcodeSymbology = symbologies[b.spBarcodeSymbology.getSelectedItemPosition()].name();
        el.showHumanReadable = b.cbHumanReadable.isChecked();
        el.qrErrorLevel = QR_LEVELS[b.spQrErrorLevel.getSelectedItemPosition()];
        el.rotation = ROTATIONS[b.spRotation.getSelectedItemPosition()];
        // The listener is told only after every field has been written.
        listener.onElementUpdated(el);
    }

    /** The number typed, or the old value when it does not parse. */
    private static float number(EditText et, float old) {
        try {
            return Float.parseFloat(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return old;
        }
    }
}
