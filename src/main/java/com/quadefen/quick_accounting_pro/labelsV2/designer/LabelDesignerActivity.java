/*
 * Runs the screen for editing a label template. It reads saved factory settings and the presets
 * JSON asset, then opens the template whose id came in the intent, or builds a new template from
 * the first preset. The template is then bound to an element list, an editable canvas and a
 * preview canvas. Dialogs for adding elements, picking presets, paper settings and element
 * properties all change that one template in place. After each change they give the list its items
 * again, redraw the canvas and rebind the preview. Zoom and grid changes are written to the
 * settings repository as they happen, and the save button stores the template.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quadefen.quick_accounting_pro.BaseActivity;
import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.databinding.ActivityLabelDesignerBinding;
import com.quadefen.quick_accounting_pro.databinding.DialogEditElementV2Binding;
import com.quadefen.quick_accounting_pro.helpers.XD;
import com.quadefen.quick_accounting_pro.labelsV2.model.Alignment;
import com.quadefen.quick_accounting_pro.labelsV2.model.BarcodeSymbology;
import com.quadefen.quick_accounting_pro.labelsV2.model.DataField;
import com.quadefen.quick_accounting_pro.labelsV2.model.ElementType;
import com.quadefen.quick_accounting_pro.labelsV2.model.FontStyle;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelFactorySettings;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelPreset;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.PaperType;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelFactorySettingsRepository;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelTemplateV2Repository;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ui.ViewHelper;

public class LabelDesignerActivity extends BaseActivity {
    public static final int NONE = 0;
    /**
     * Zoom moves in quarter steps between a quarter and four times. From 1.0, twelve presses of
     * zoom-in reach the 4.0 ceiling (1.0 + 12 × 0.25).
     */
    private static final float ZOOM_STEP = 0.25f, MIN_ZOOM = 0.25f, MAX_ZOOM = 4f;

    public ActivityLabelDesignerBinding binding;
    public LabelTemplateV2Repository templateRepository;
    public LabelFactorySettingsRepository settingsRepository;
    /**
     * Loaded in onCreate. Its designer part holds the zoom, the grid flag and the snap step, which
     * are changed here and saved back through settingsRepository.
     */
    public LabelFactorySettings settings;

    /**
     * The single object that every dialog and handler changes directly. The adapter, the editing
     * canvas and the preview all draw from it.
     */
    public LabelTemplateV2 template;
    /**
     * Multiplier applied on top of the device's pixels per millimetre. It starts from the saved
     * zoom level.
     */
    public float zoom = 1.0f;

    public DesignerElementAdapter elementAdapter;
    /**
     * Map keyed by DataField constant names. It stays null until the first refreshPreview builds
     * it, and is reused after that, so the print date keeps the day it was built.
     */
    public HashMap sampleValues;

    // Label presets loaded from assets.
    public final ArrayList presets = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        binding = ActivityLabelDesignerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        XD.setupToolbar(this, binding.appBar.toolbar, binding.getRoot());
        setTitle(getString(R.string.label_designer_v2));

        templateRepository = new LabelTemplateV2Repository(this);
        settingsRepository = new LabelFactorySettingsRepository(this);
        // Settings must exist before updateZoom runs, because updateZoom writes the zoom level
        // back into them.
        settings = settingsRepository.loadSettings();
        zoom = settings.designer.zoomLevel;

        // Load presets.
        try {
            // Any failure here, such as a missing asset or malformed JSON, is swallowed and leaves
            // presets empty. The presets button then only shows a toast, and a new template keeps
            // its constructor defaults.
            InputStream inputStream = getAssets().open("label_factory/presets.json");
            InputStreamReader reader = new InputStreamReader(inputStream);
            try {
                // The TypeToken passes Gson the full generic type, so each entry becomes a
                // LabelPreset rather than a generic map.
                Type type = new TypeToken<ArrayList<LabelPreset>>(){}.getType();
                List p = new Gson().fromJson(reader, type);
                // A null result adds nothing.
                if (p != null) {
                    presets.addAll(p);
                }
            } finally {
                reader.close();
            }
            if (inputStream != null) inputStream.close();
        } catch (Exception ignored) {
        }

        // Determine template to load.
        String id = getIntent().getStringExtra("extra_template_id");
        // With no id in the intent, or a null result from the repository, the template stays null
        // and a fresh one is created below.
        if (id != null) {
            template = templateRepository.getTemplate(id);
        }
        if (template == null) {
            template = new LabelTemplateV2();
            template.name = getString(R.string.create_label_template);
            // Apply first preset as default.
            if (!presets.isEmpty()) {
                // The first preset in file order sets the starting paper and layout of a new
                // template.
                LabelPreset p = (LabelPreset) presets.get(0);
                p.applyTo(template);
            }
        }

        binding.etTemplateName.setText(template.name);
        // Fills the dimensions line from the template's width, height and paper type.
        updateDimensionsInfo();

        // Setup element list.
        elementAdapter = new DesignerElementAdapter(new DesignerElementAdapter.OnElementActionListener() {
            @Override
            public void onElementSelected(LabelElementV2 element) {
                // Selection is mirrored in both places: the canvas highlights the element and the
                // adapter marks its row. notifyDataSetChanged rebinds every row so the old
                // highlight clears.
                binding.designerCanvas.setSelectedElement(element);
                elementAdapter.selectedElement = element;
                elementAdapter.notifyDataSetChanged();
            }

            @Override
            public void onElementEdit(LabelElementV2 element) {
                showEditElementDialog(element);
            }

            @Override
            public void onElementDelete(LabelElementV2 element) {
                removeElement(element);
            }
        });
        binding.rvElements.setLayoutManager(new LinearLayoutManager(this));
        binding.rvElements.setAdapter(elementAdapter);
        // The adapter copies the template's element list, so every add or remove hands it the list again.
        elementAdapter.setItems(template.elements);

        // Setup canvases.
        binding.designerCanvas.bindTemplate(template, null);
        binding.designerCanvas.setShowFieldPlaceholders(true);
        binding.designerPreviewCanvas.setShowFieldPlaceholders(true);
        binding.cbShowGrid.setChecked(settings.designer.showGrid);
        binding.designerCanvas.setShowGrid(settings.designer.showGrid);
        binding.designerCanvas.setSnapMm(settings.designer.snapToGridMm);
        // Sets the canvas scale and the zoom text. It also saves the starting zoom level back into
        // the settings.
        updateZoom();
        refreshPreview();

        binding.designerCanvas.setOnElementSelectionListener(new CanvasSelectionListener(this));

        // Toggles.
        binding.cbShowGrid.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.designerCanvas.setShowGrid(isChecked);
            settings.designer.showGrid = isChecked;
            settingsRepository.saveSettings(settings);
        });

        // Buttons.
        binding.btnZoomIn.setOnClickListener(v -> {
            // Clamped at the top. For example, 3.9 + 0.25 = 4.15 is cut to 4.0.
            zoom = Math.min(MAX_ZOOM, zoom + ZOOM_STEP);
            updateZoom();
        });
        binding.btnZoomOut.setOnClickListener(v -> {
            // Clamped at the bottom. For example, 0.3 − 0.25 = 0.05 is raised to 0.25.
            zoom = Math.max(MIN_ZOOM, zoom - ZOOM_STEP);
            updateZoom();
        });
        binding.btnAddElement.setOnClickListener(v -> {
            // The dialog lists raw enum constant names. The index passed to the click handler
            // points into this same types array, so each row maps back to its constant.
            ElementType[] types = ElementType.values();
            String[] names = new String[types.length];
            for (int i = 0; i < types.length; i++) names[i] = types[i].name();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_element)
                    .setItems(names, (dialog, which) -> {
                        LabelElementV2 element = new LabelElementV2();
                        // The new element stores its type as the constant's name string. All other
                        // fields keep LabelElementV2 defaults.
                        element.elementType = types[which].name();
                        template.elements.add(element);
                        elementAdapter.setItems(template.elements);
                        // Selecting the new element through the action listener highlights it on
                        // both the canvas and the list.
                        elementAdapter.actionListener.onElementSelected(element);
                        refreshPreview();
                    })
                    .show();
        });

        binding.btnPresets.setOnClickListener(v -> {
            if (presets.isEmpty()) {
                Toast.makeText(this, R.string.no_presets, Toast.LENGTH_SHORT).show();
                return;
            }
            String[] names = new String[presets.size()];
            // Dialog rows use each preset's toString, and the clicked index picks the preset from
            // the same list.
            for (int i = 0; i < names.length; i++) names[i] = presets.get(i).toString();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.presets)
                    .setItems(names, (dialog, which) -> {
                        ((LabelPreset) presets.get(which)).applyTo(template);
                        // applyTo has just rewritten the template's paper values, so the
                        // dimensions line, the canvas scale and the preview are brought up to
                        // date.
                        paperChanged();
                    })
                    .show();
        });
        binding.btnPaperSettings.setOnClickListener(v -> {
            showPaperSettingsDialog();
        });
        binding.btnSaveTemplate.setOnClickListener(v -> {
            // Copies the typed name into the template before it is stored. An empty field keeps
            // the previous name.
            readTemplateName();
            templateRepository.saveTemplate(template);
            Toast.makeText(this, R.string.template_saved, Toast.LENGTH_SHORT).show();
        });

        binding.btnPreview.setOnClickListener(v -> {
            refreshPreview();
        });

        // Back press.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }

    /** Takes the element out of the template, the list, the selection and the preview. */
    private void removeElement(LabelElementV2 element) {
        template.elements.remove(element);
        // Selection is cleared only when the removed element was the selected one, so the canvas
        // and adapter never keep pointing at an element gone from the template.
        if (binding.designerCanvas.getSelectedElement() == element) {
            binding.designerCanvas.setSelectedElement(null);
            elementAdapter.selectedElement = null;
        }
        elementAdapter.setItems(template.elements);
        binding.designerCanvas.invalidate();
        refreshPreview();
    }

    /** Shows a new paper size or type: the dimensions line, the canvas size and the preview. */
    private void paperChanged() {
        updateDimensionsInfo();
        updateZoom();
        refreshPreview();
    }

    /** Paper type, size, gaps and orientation of the template. */
    private void showPaperSettingsDialog() {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        // Sixteen density-independent pixels converted to pixels. At density 2.0 that is 32 px of
        // padding on the top and both sides.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, 0);

        PaperType[] types = PaperType.values();
        Spinner spType = new Spinner(this);
        spType.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, types));
        // The row whose enum name equals template.paperType is preselected. With no match, the
        // spinner stays on its first row.
        for (int i = 0; i < types.length; i++) {
            if (types[i].name().equals(template.paperType)) spType.setSelection(i);
        }
        box.addView(spType);

        // Holds the stored values in the same order as the localized labels below, so a spinner
        // position maps straight back to the value to store.
        String[] orientations = {"PORTRAIT", "LANDSCAPE"};
        Spinner spOrientation = new Spinner(this);
        spOrientation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{getString(R.string.orientation_portrait), getString(R.string.orientation_landscape)}));
        // Any orientation other than LANDSCAPE, null included, is shown as portrait.
        spOrientation.setSelection("LANDSCAPE".equals(template.orientation) ? 1 : 0);
        box.addView(spOrientation);

        // hints and values are paired by index. The save handler writes values[0] through
        // values[5] back to width, height and the top, bottom, left and right gaps in this same
        // order.
        int[] hints = {R.string.label_width_mm, R.string.label_height_mm, R.string.gap_top_mm,
                R.string.gap_bottom_mm, R.string.gap_left_mm, R.string.gap_right_mm};
        float[] values = {template.labelWidthMm, template.labelHeightMm, template.gapTopMm,
                template.gapBottomMm, template.gapLeftMm, template.gapRightMm};
        EditText[] inputs = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            TextInputLayout til = new TextInputLayout(this);
            til.setHint(getString(hints[i]));
            inputs[i] = new TextInputEditText(til.getContext());
            inputs[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputs[i].setText(String.valueOf(values[i]));
            til.addView(inputs[i]);
            box.addView(til);
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.paper_settings)
                .setView(box)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // Spinner positions index back into the arrays that filled the spinners.
                    template.paperType = types[spType.getSelectedItemPosition()].name();
                    template.orientation = orientations[spOrientation.getSelectedItemPosition()];
                    // A value that does not parse keeps the old one.
                    for (int i = 0; i < inputs.length; i++) {
                        try {
                            values[i] = Float.parseFloat(ViewHelper.textOf(inputs[i]));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    template.labelWidthMm = values[0];
                    template.labelHeightMm = values[1];
                    template.gapTopMm = values[2];
                    template.gapBottomMm = values[3];
                    template.gapLeftMm = values[4];
                    template.gapRightMm = values[5];
                    paperChanged();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public final void readTemplateName() {
        // A null Editable is treated as an empty name, which the check below then ignores.
        String name = binding.etTemplateName.getText() != null
                ? ViewHelper.textOf(binding.etTemplateName) : "";
        if (!TextUtils.isEmpty(name)) {
            template.name = name;
        }
    }

    /**
     * Locale.US forces a dot as the decimal separator. Width 50, height 30 and type A gives "50.0
     * × 30.0 mm (A)".
     */
    public final void updateDimensionsInfo() {
        String info = String.format(Locale.US, "%.1f \u00d7 %.1f mm (%s)",
                template.labelWidthMm, template.labelHeightMm, template.paperType);
        binding.tvDimensionsInfo.setText(info);
    }

    public final void updateZoom() {
        binding.tvZoom.setText(String.format(Locale.US, "%.0f%%", zoom * 100));
        // xdpi divided by 25.4 gives pixels per millimetre. At 254 xdpi that is 10 px/mm, so zoom
        // 1.5 gives a scale of 15 and the label reads "150%".
        float density = getResources().getDisplayMetrics().xdpi / 25.4f;
        binding.designerCanvas.setScaleFactor(density * zoom);
        // The null check lets this run before the repository and settings exist. Once they do,
        // every zoom change is saved.
        if (settings != null && settingsRepository != null) {
            settings.designer.zoomLevel = zoom;
            settingsRepository.saveSettings(settings);
        }
    }

    public final void refreshPreview() {
        if (template == null) return;
        // Sample values are built on the first call only, and the cached map is used after that.
        binding.designerPreviewCanvas.bindTemplate(template,
                sampleValues != null ? sampleValues : buildSampleValues());
        // Posting runs the redraw and re-measure after the current UI pass. This lets the preview
        // pick up the newly bound template's size and content.
        binding.designerPreviewCanvas.post(() -> {
            binding.designerPreviewCanvas.invalidate();
            binding.designerPreviewCanvas.requestLayout();
        });
    }

    private HashMap buildSampleValues() {
        // A fresh map replaces any old one. Each putFieldValue call below depends on sampleValues
        // being non-null.
        sampleValues = new HashMap();
        putFieldValue(DataField.PRODUCT_NAME, "Sample Product 1 kg");
        putFieldValue(DataField.PRODUCT_CODE, "00-12345");
        putFieldValue(DataField.CATEGORY_NAME, "Sample Category");
        putFieldValue(DataField.COMPANY_NAME, "Sample Company");
        putFieldValue(DataField.BARCODE_1, "123456789012");
        putFieldValue(DataField.BARCODE_2, "123456789012");
        putFieldValue(DataField.BARCODE_3, "123456789012");
        putFieldValue(DataField.PRICE_1_W, "9.50");
        putFieldValue(DataField.PRICE_1_S, "12.50");
        putFieldValue(DataField.PRICE_1_C, "15.00");
        putFieldValue(DataField.PRICE_2_W, "18.00");
        putFieldValue(DataField.PRICE_2_S, "20.00");
        putFieldValue(DataField.PRICE_2_C, "22.00");
        putFieldValue(DataField.PRICE_3_W, "25.00");
        putFieldValue(DataField.PRICE_3_S, "28.00");
        putFieldValue(DataField.PRICE_3_C, "30.00");
        putFieldValue(DataField.UNIT_1_NAME, "PCS");
        putFieldValue(DataField.UNIT_2_NAME, "BOX");
        putFieldValue(DataField.UNIT_3_NAME, "CARTON");
        // Only the print date comes from the clock. Every other sample value is fixed text.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        putFieldValue(DataField.PRINT_DATE, date);
        putFieldValue(DataField.EXPIRY_DATE, "2027-12-31");
        putFieldValue(DataField.SERIAL_NUMBER, "SN-0001");
        return sampleValues;
    }

    public final void putFieldValue(DataField field, String value) {
        // Writes only when the key is missing or maps to an empty string, so a non-empty value
        // already in the map is kept.
        if (sampleValues.get(field.name()) == null || ((String) sampleValues.get(field.name())).isEmpty()) {
            sampleValues.put(field.name(), value);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button finishes without the fade transition used on back press.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the dialog from the element's current values and shows only the sections for its type.
     * Save and delete are handed to separate click listeners, which report back through the
     * listener built here.
     */
    public final void showEditElementDialog(LabelElementV2 element) {
        ElementPropertiesDialog.OnElementUpdatedListener listener = new ElementPropertiesDialog.OnElementUpdatedListener() {
            @Override
            public void onElementUpdated(LabelElementV2 element) {
                // After an edit, the list rows, the editing canvas and the preview are all
                // refreshed.
                elementAdapter.notifyDataSetChanged();
                binding.designerCanvas.invalidate();
                refreshPreview();
            }

            @Override
            public void onElementDeleted(LabelElementV2 element) {
                removeElement(element);
            }
        };

        DialogEditElementV2Binding dlgBinding = DialogEditElementV2Binding.inflate(LayoutInflater.from(this), null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Data field.
        DataField[] fields = DataField.values();
        String[] fieldNames = new String[fields.length];
        // If element.dataField matches no constant name, the first field is preselected. The save
        // listener receives the same fields array, so positions map back to constants.
        int fieldSelected = 0;
        for (int i = 0; i < fields.length; i++) {
            // The visible labels come from each field's string resource, while the match uses the
            // constant's name.
            fieldNames[i] = getString(fields[i].labelResId);
            if (fields[i].name().equals(element.dataField)) fieldSelected = i;
        }
        dlgBinding.spDataField.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, fieldNames));
        dlgBinding.spDataField.setSelection(fieldSelected);

        // Text elements.
        dlgBinding.etCustomText.setText(element.customText != null ? element.customText : "");
        dlgBinding.cbShowPrefix.setChecked(element.showFieldLabel);
        dlgBinding.etPrefix.setText(element.fieldLabel != null ? element.fieldLabel : "");
        dlgBinding.etTail.setText(element.tail != null ? element.tail : "");
        dlgBinding.etPriceFormula.setText(element.priceFormula != null ? element.priceFormula : "");

        // Position.
        dlgBinding.etX.setText(String.valueOf(element.posX));
        dlgBinding.etY.setText(String.valueOf(element.posY));
        dlgBinding.etWidth.setText(String.valueOf(element.width));
        dlgBinding.etHeight.setText(String.valueOf(element.height));

        // Align.
        Alignment[] alignments = Alignment.values();
        String[] alignNames = {getString(R.string.gravity_left), getString(R.string.gravity_center), getString(R.string.gravity_right)};
        dlgBinding.spAlign.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, alignNames));
        // A null align makes valueOf throw NullPointerException, and an unknown name throws
        // IllegalArgumentException. Both are caught, and the spinner falls back to LEFT.
        Alignment alignVal = Alignment.LEFT;
        try {
            alignVal = Alignment.valueOf(element.align);
        } catch (Exception ignored) {
        }
        // The spinner position is the constant's ordinal, and the alignments array is handed to
        // the save listener to map it back.
        dlgBinding.spAlign.setSelection(alignVal.ordinal());

        // Font.
        dlgBinding.etFontSize.setText(String.valueOf(element.fontSize));

        // Font style.
        FontStyle[] styles = FontStyle.values();
        String[] styleNames = {"Normal", "Bold", "Italic", "Bold Italic"};
        dlgBinding.spFontStyle.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, styleNames));
        FontStyle fstyle = element.parseFontStyle();
        // parseFontStyle yields the element's style, and its ordinal picks the spinner row among
        // the four fixed names.
        dlgBinding.spFontStyle.setSelection(fstyle.ordinal());

        dlgBinding.cbStrikeThrough.setChecked(element.strikeThrough);

        // Barcode.
        BarcodeSymbology[] symbologies = BarcodeSymbology.values();
        String[] symNames = new String[symbologies.length];
        int symSelected = 0;
        for (int i = 0; i < symbologies.length; i++) {
            symNames[i] = symbologies[i].label;
            // Rows show each symbology's label, while the match uses the constant's name. With no
            // match, the first symbology is selected.
            if (symbologies[i].name().equals(element.barcodeSymbology)) symSelected = i;
        }
        dlgBinding.spBarcodeSymbology.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, symNames));
        dlgBinding.spBarcodeSymbology.setSelection(symSelected);
        dlgBinding.cbHumanReadable.setChecked(element.showHumanReadable);

        // QR code.
        String[] qrLevels = {"L (7%)", "M (15%)", "Q (25%)", "H (30%)"};
        dlgBinding.spQrErrorLevel.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, qrLevels));
        // The four rows are the QR error-correction levels. An unknown or null level matches none
        // of the checks, and the spinner keeps its first row.
        if ("L".equals(element.qrErrorLevel)) dlgBinding.spQrErrorLevel.setSelection(0);
        else if ("M".equals(element.qrErrorLevel)) dlgBinding.spQrErrorLevel.setSelection(1);
        else if ("Q".equals(element.qrErrorLevel)) dlgBinding.spQrErrorLevel.setSelection(2);
        else if ("H".equals(element.qrErrorLevel)) dlgBinding.spQrErrorLevel.setSelection(3);

        // Rotation.
        String[] rotations = {"0\u00b0", "90\u00b0", "180\u00b0", "270\u00b0"};
        dlgBinding.spRotation.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, rotations));
        // Only exactly 90, 180 and 270 map to their rows. Any other angle, 45 for example, shows
        // as 0°.
        if (element.rotation == 90) dlgBinding.spRotation.setSelection(1);
        else if (element.rotation == 180) dlgBinding.spRotation.setSelection(2);
        else if (element.rotation == 270) dlgBinding.spRotation.setSelection(3);
        else dlgBinding.spRotation.setSelection(0);

        // Show only the sections relevant to the element type.
        ElementType elemType = element.parseElementType();
        // The typography section shows for TEXT, PRICE and DATE. The formula field shows only for
        // PRICE, the barcode section only for BARCODE, and the QR section only for QRCODE.
        dlgBinding.secTypography.setVisibility(elemType == ElementType.TEXT || elemType == ElementType.PRICE ||
                elemType == ElementType.DATE ? View.VISIBLE : View.GONE);
        dlgBinding.tilPriceFormula.setVisibility(elemType == ElementType.PRICE ? View.VISIBLE : View.GONE);
        dlgBinding.secBarcode.setVisibility(elemType == ElementType.BARCODE ? View.VISIBLE : View.GONE);
        dlgBinding.secQr.setVisibility(elemType == ElementType.QRCODE ? View.VISIBLE : View.GONE);

        // The title shows the stored type name. The save listener receives the same arrays used to
        // fill the spinners, so it can turn selected positions back into constants.
        builder.setTitle(getString(R.string.edit_element_title_format, element.elementType))
                .setView(dlgBinding.getRoot())
                .setPositiveButton(R.string.save, new ElementSaveClickListener(element, fields, dlgBinding, alignments, styles, symbologies, listener))
                .setNeutralButton(R.string.delete, new ElementDeleteClickListener(listener, element, 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The designer's canvas selection listener. DesignerCanvasView casts its listener to this class to reach the
     * activity's element list and preview.
     */
    public static class CanvasSelectionListener implements DesignerCanvasView.OnElementSelectionListener {
        /**
         * Set once from the constructor. It gives the canvas a way back to the activity's list and
         * preview.
         */
        public final LabelDesignerActivity activity;

        public CanvasSelectionListener(LabelDesignerActivity activity) {
            this.activity = activity;
        }
    }
}
