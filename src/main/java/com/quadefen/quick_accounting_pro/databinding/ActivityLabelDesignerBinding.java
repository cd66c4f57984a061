/*
 * Gives typed access to the views of activity_label_designer. inflate creates the layout, and bind
 * looks up fifteen required children by id, including a nested app bar binding and two custom
 * canvas views. A binding is returned only when all of them are found; the first missing view
 * aborts bind with a NullPointerException that names it.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.labelsV2.designer.DesignerCanvasView;
import com.quadefen.quick_accounting_pro.labelsV2.preview.LabelCanvasView;

/** Binding of layout activity_label_designer, as the Android build generates it. */
public final class ActivityLabelDesignerBinding {

    /**
     * Private; callers reach the root through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding for the included app bar, built by AppBarBinding.bind.
     */
    @NonNull
    public final AppBarBinding appBar;

    @NonNull
    public final Button btnAddElement;

    @NonNull
    public final Button btnPaperSettings;

    @NonNull
    public final Button btnPresets;

    @NonNull
    public final Button btnPreview;

    @NonNull
    public final Button btnSaveTemplate;

    @NonNull
    public final Button btnZoomIn;

    @NonNull
    public final Button btnZoomOut;

    @NonNull
    public final CheckBox cbShowGrid;

    /**
     * Typed as the app's own canvas classes, so the layout must use exactly these view types under
     * these ids.
     */
    @NonNull
    public final DesignerCanvasView designerCanvas;

    @NonNull
    public final LabelCanvasView designerPreviewCanvas;

    @NonNull
    public final EditText etTemplateName;

    @NonNull
    public final RecyclerView rvElements;

    @NonNull
    public final TextView tvDimensionsInfo;

    @NonNull
    public final TextView tvZoom;

    /**
     * Private; instances come only from bind, which has checked every view first.
     */
    private ActivityLabelDesignerBinding(@NonNull LinearLayout rootView,
            @NonNull AppBarBinding appBar,
            @NonNull Button btnAddElement,
            @NonNull Button btnPaperSettings,
            @NonNull Button btnPresets,
            @NonNull Button btnPreview,
            @NonNull Button btnSaveTemplate,
            @NonNull Button btnZoomIn,
            @NonNull Button btnZoomOut,
            @NonNull CheckBox cbShowGrid,
            @NonNull DesignerCanvasView designerCanvas,
            @NonNull LabelCanvasView designerPreviewCanvas,
            @NonNull EditText etTemplateName,
            @NonNull RecyclerView rvElements,
            @NonNull TextView tvDimensionsInfo,
            @NonNull TextView tvZoom) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnAddElement = btnAddElement;
        this.btnPaperSettings = btnPaperSettings;
        this.btnPresets = btnPresets;
        this.btnPreview = btnPreview;
        this.btnSaveTemplate = btnSaveTemplate;
        this.btnZoomIn = btnZoomIn;
        this.btnZoomOut = btnZoomOut;
        this.cbShowGrid = cbShowGrid;
        this.designerCanvas = designerCanvas;
        this.designerPreviewCanvas = designerPreviewCanvas;
        this.etTemplateName = etTemplateName;
        this.rvElements = rvElements;
        this.tvDimensionsInfo = tvDimensionsInfo;
        this.tvZoom = tvZoom;
    }

    @NonNull
    public LinearLayout getRoot() {
        // Returns the inflated root, which is the view to hand to setContentView.
        return rootView;
    }

    @NonNull
    public static ActivityLabelDesignerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller attaches the root, for example with
        // setContentView.
        return bind(inflater.inflate(R.layout.activity_label_designer, null, false));
    }

    @NonNull
    public static ActivityLabelDesignerBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the view that was missing.
        int id;
        // Every break leaves this labelled block and skips the return, landing on the throw below;
        // the block completes only by returning.
        missingId: {
            id = R.id.appBar;
            // findChildViewById searches the views below rootView, not rootView itself, and
            // returns null when none has the id.
            View appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            // The app bar is wrapped in its own binding before the remaining lookups.
            AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

            // The lookups run in this fixed order, so when several views are missing, only the
            // first is reported.
            id = R.id.btnAddElement;
            Button btnAddElement = ViewBindings.findChildViewById(rootView, id);
            if (btnAddElement == null) {
                break missingId;
            }

            // Each remaining lookup repeats the same step: set id, search, and break on null.
            id = R.id.btnPaperSettings;
            Button btnPaperSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnPaperSettings == null) {
                break missingId;
            }

            id = R.id.btnPresets;
            Button btnPresets = ViewBindings.findChildViewById(rootView, id);
            if (btnPresets == null) {
                break missingId;
            }

            id = R.id.btnPreview;
            Button btnPreview = ViewBindings.findChildViewById(rootView, id);
            if (btnPreview == null) {
                break missingId;
            }

            id = R.id.btnSaveTemplate;
            Button btnSaveTemplate = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveTemplate == null) {
                break missingId;
            }

            id = R.id.btnZoomIn;
            Button btnZoomIn = ViewBindings.findChildViewById(rootView, id);
            if (btnZoomIn == null) {
                break missingId;
            }

            id = R.id.btnZoomOut;
            Button btnZoomOut = ViewBindings.findChildViewById(rootView, id);
            if (btnZoomOut == null) {
                break missingId;
            }

            id = R.id.cbShowGrid;
            CheckBox cbShowGrid = ViewBindings.findChildViewById(rootView, id);
            if (cbShowGrid == null) {
                break missingId;
            }

            // The result type comes from generic inference, so a view of another class under this
            // id fails with a ClassCastException at this assignment rather than returning null.
            id = R.id.designerCanvas;
            DesignerCanvasView designerCanvas = ViewBindings.findChildViewById(rootView, id);
            if (designerCanvas == null) {
                break missingId;
            }

            // The same applies to the preview canvas, which must be a LabelCanvasView.
            id = R.id.designerPreviewCanvas;
            LabelCanvasView designerPreviewCanvas = ViewBindings.findChildViewById(rootView, id);
            if (designerPreviewCanvas == null) {
                break missingId;
            }

            id = R.id.etTemplateName;
            EditText etTemplateName = ViewBindings.findChildViewById(rootView, id);
            if (etTemplateName == null) {
                break missingId;
            }

            id = R.id.rvElements;
            RecyclerView rvElements = ViewBindings.findChildViewById(rootView, id);
            if (rvElements == null) {
                break missingId;
            }

            id = R.id.tvDimensionsInfo;
            TextView tvDimensionsInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvDimensionsInfo == null) {
                break missingId;
            }

            id = R.id.tvZoom;
            TextView tvZoom = ViewBindings.findChildViewById(rootView, id);
            if (tvZoom == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the cast assumes the layout's root
            // is a LinearLayout.
            return new ActivityLabelDesignerBinding((LinearLayout) rootView, binding_appBar, btnAddElement, btnPaperSettings, btnPresets, btnPreview, btnSaveTemplate, btnZoomIn, btnZoomOut, cbShowGrid, designerCanvas, designerPreviewCanvas, etTemplateName, rvElements, tvDimensionsInfo, tvZoom);
        }
        // getResourceName gives the full package:type/entry name of the missing id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view surfaces as a NullPointerException, with its name appended to the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
