/*
 * Holds typed references to the element editing dialog's views under a ScrollView root: three
 * checkboxes, nine text inputs, three section containers, six spinners and a text input layout.
 * inflate creates the tree from the layout, adds it to a parent if asked, and passes the root to
 * bind. bind looks up all twenty-two IDs in a fixed order and builds the binding only if every one
 * is found. The first absent ID ends bind with a NullPointerException that names it, so every
 * field of a built binding is non-null. The class reads no values from the views; it only hands
 * them out.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quadefen.quick_accounting_pro.R;

/** Binding of layout dialog_edit_element_v2, as the Android build generates it. */
public final class DialogEditElementV2Binding {

    /**
     * Private and cast to ScrollView in bind; getRoot is the only way to reach it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CheckBox cbHumanReadable;

    @NonNull
    public final CheckBox cbShowPrefix;

    @NonNull
    public final CheckBox cbStrikeThrough;

    /**
     * The nine TextInputEditText fields are stored as views only; any text in them is read and
     * parsed by whatever holds the binding, not here.
     */
    @NonNull
    public final TextInputEditText etCustomText;

    @NonNull
    public final TextInputEditText etFontSize;

    @NonNull
    public final TextInputEditText etHeight;

    @NonNull
    public final TextInputEditText etPrefix;

    @NonNull
    public final TextInputEditText etPriceFormula;

    @NonNull
    public final TextInputEditText etTail;

    @NonNull
    public final TextInputEditText etWidth;

    @NonNull
    public final TextInputEditText etX;

    @NonNull
    public final TextInputEditText etY;

    /**
     * The three section containers are plain LinearLayouts; nothing in this class shows, hides or
     * fills them.
     */
    @NonNull
    public final LinearLayout secBarcode;

    @NonNull
    public final LinearLayout secQr;

    @NonNull
    public final LinearLayout secTypography;

    @NonNull
    public final Spinner spAlign;

    @NonNull
    public final Spinner spBarcodeSymbology;

    @NonNull
    public final Spinner spDataField;

    @NonNull
    public final Spinner spFontStyle;

    @NonNull
    public final Spinner spQrErrorLevel;

    @NonNull
    public final Spinner spRotation;

    /**
     * Held alongside etPriceFormula but found by its own lookup from the root, so the two are
     * checked separately and either one can be reported missing.
     */
    @NonNull
    public final TextInputLayout tilPriceFormula;

    /**
     * Private; the argument order must match the call in bind, because many parameters share a
     * type and a swap would still compile.
     */
    private DialogEditElementV2Binding(@NonNull ScrollView rootView,
            @NonNull CheckBox cbHumanReadable,
            @NonNull CheckBox cbShowPrefix,
            @NonNull CheckBox cbStrikeThrough,
            @NonNull TextInputEditText etCustomText,
            @NonNull TextInputEditText etFontSize,
            @NonNull TextInputEditText etHeight,
            @NonNull TextInputEditText etPrefix,
            @NonNull TextInputEditText etPriceFormula,
            @NonNull TextInputEditText etTail,
            @NonNull TextInputEditText etWidth,
            @NonNull TextInputEditText etX,
            @NonNull TextInputEditText etY,
            @NonNull LinearLayout secBarcode,
            @NonNull LinearLayout secQr,
            @NonNull LinearLayout secTypography,
            @NonNull Spinner spAlign,
            @NonNull Spinner spBarcodeSymbology,
            @NonNull Spinner spDataField,
            @NonNull Spinner spFontStyle,
            @NonNull Spinner spQrErrorLevel,
            @NonNull Spinner spRotation,
            @NonNull TextInputLayout tilPriceFormula) {
        this.rootView = rootView;
        this.cbHumanReadable = cbHumanReadable;
        this.cbShowPrefix = cbShowPrefix;
        this.cbStrikeThrough = cbStrikeThrough;
        this.etCustomText = etCustomText;
        this.etFontSize = etFontSize;
        this.etHeight = etHeight;
        this.etPrefix = etPrefix;
        this.etPriceFormula = etPriceFormula;
        this.etTail = etTail;
        this.etWidth = etWidth;
        this.etX = etX;
        this.etY = etY;
        this.secBarcode = secBarcode;
        this.secQr = secQr;
        this.secTypography = secTypography;
        this.spAlign = spAlign;
        this.spBarcodeSymbology = spBarcodeSymbology;
        this.spDataField = spDataField;
        this.spFontStyle = spFontStyle;
        this.spQrErrorLevel = spQrErrorLevel;
        this.spRotation = spRotation;
        this.tilPriceFormula = tilPriceFormula;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Passing parent with attach set to false lets the inflater build the root's LayoutParams from
     * parent without adding the root; the explicit addView below does the adding, so both paths
     * return the same inflated root.
     */
    @NonNull
    public static DialogEditElementV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_edit_element_v2, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the add, so if a view is missing, the root has already been added to
        // parent when the exception leaves this method.
        return bind(root);
    }

    @NonNull
    public static DialogEditElementV2Binding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the alphabetical order of the IDs, from cbHumanReadable to
        // tilPriceFormula; the error therefore names the alphabetically first absent ID, not every
        // absent one.
        missingId: {
            id = R.id.cbHumanReadable;
            // findChildViewById returns null when no descendant of rootView carries the ID; if one
            // does but has another class, the assignment throws ClassCastException instead of
            // reaching the null check.
            CheckBox cbHumanReadable = ViewBindings.findChildViewById(rootView, id);
            if (cbHumanReadable == null) {
                break missingId;
            }

            id = R.id.cbShowPrefix;
            CheckBox cbShowPrefix = ViewBindings.findChildViewById(rootView, id);
            if (cbShowPrefix == null) {
                break missingId;
            }

            id = R.id.cbStrikeThrough;
            CheckBox cbStrikeThrough = ViewBindings.findChildViewById(rootView, id);
            if (cbStrikeThrough == null) {
                break missingId;
            }

            id = R.id.etCustomText;
            TextInputEditText etCustomText = ViewBindings.findChildViewById(rootView, id);
            if (etCustomText == null) {
                break missingId;
            }

            id = R.id.etFontSize;
            TextInputEditText etFontSize = ViewBindings.findChildViewById(rootView, id);
            if (etFontSize == null) {
                break missingId;
            }

            id = R.id.etHeight;
            TextInputEditText etHeight = ViewBindings.findChildViewById(rootView, id);
            if (etHeight == null) {
                break missingId;
            }

            id = R.id.etPrefix;
            TextInputEditText etPrefix = ViewBindings.findChildViewById(rootView, id);
            if (etPrefix == null) {
                break missingId;
            }

            // A missing etPriceFormula breaks out with id set to R.id.etPriceFormula, skipping the
            // remaining fourteen lookups and the constructor call.
            id = R.id.etPriceFormula;
            TextInputEditText etPriceFormula = ViewBindings.findChildViewById(rootView, id);
            if (etPriceFormula == null) {
                break missingId;
            }

            id = R.id.etTail;
            TextInputEditText etTail = ViewBindings.findChildViewById(rootView, id);
            if (etTail == null) {
                break missingId;
            }

            id = R.id.etWidth;
            TextInputEditText etWidth = ViewBindings.findChildViewById(rootView, id);
            if (etWidth == null) {
                break missingId;
            }

            id = R.id.etX;
            TextInputEditText etX = ViewBindings.findChildViewById(rootView, id);
            if (etX == null) {
                break missingId;
            }

            id = R.id.etY;
            TextInputEditText etY = ViewBindings.findChildViewById(rootView, id);
            if (etY == null) {
                break missingId;
            }

            // The section containers are required just like the inputs; a layout that lacks any
            // one of them fails bind.
            id = R.id.secBarcode;
            LinearLayout secBarcode = ViewBindings.findChildViewById(rootView, id);
            if (secBarcode == null) {
                break missingId;
            }

            id = R.id.secQr;
            LinearLayout secQr = ViewBindings.findChildViewById(rootView, id);
            if (secQr == null) {
                break missingId;
            }

            id = R.id.secTypography;
            LinearLayout secTypography = ViewBindings.findChildViewById(rootView, id);
            if (secTypography == null) {
                break missingId;
            }

            id = R.id.spAlign;
            Spinner spAlign = ViewBindings.findChildViewById(rootView, id);
            if (spAlign == null) {
                break missingId;
            }

            id = R.id.spBarcodeSymbology;
            Spinner spBarcodeSymbology = ViewBindings.findChildViewById(rootView, id);
            if (spBarcodeSymbology == null) {
                break missingId;
            }

            id = R.id.spDataField;
            Spinner spDataField = ViewBindings.findChildViewById(rootView, id);
            if (spDataField == null) {
                break missingId;
            }

            id = R.id.spFontStyle;
            Spinner spFontStyle = ViewBindings.findChildViewById(rootView, id);
            if (spFontStyle == null) {
                break missingId;
            }

            id = R.id.spQrErrorLevel;
            Spinner spQrErrorLevel = ViewBindings.findChildViewById(rootView, id);
            if (spQrErrorLevel == null) {
                break missingId;
            }

            id = R.id.spRotation;
            Spinner spRotation = ViewBindings.findChildViewById(rootView, id);
            if (spRotation == null) {
                break missingId;
            }

            id = R.id.tilPriceFormula;
            TextInputLayout tilPriceFormula = ViewBindings.findChildViewById(rootView, id);
            if (tilPriceFormula == null) {
                break missingId;
            }

            // Reached only after all twenty-two lookups returned non-null; the ScrollView cast
            // throws ClassCastException if the root has another class.
            return new DialogEditElementV2Binding((ScrollView) rootView, cbHumanReadable, cbShowPrefix, cbStrikeThrough, etCustomText, etFontSize, etHeight, etPrefix, etPriceFormula, etTail, etWidth, etX, etY, secBarcode, secQr, secTypography, spAlign, spBarcodeSymbology, spDataField, spFontStyle, spQrErrorLevel, spRotation, tilPriceFormula);
        }
        // id still holds the ID of the failed lookup here; getResourceName turns it into
        // package:type/entry text, for example the package name followed by :id/spRotation when
        // spRotation is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
