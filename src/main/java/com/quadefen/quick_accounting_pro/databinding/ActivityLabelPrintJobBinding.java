/*
 * Holds typed references to the views of the label print job screen: an app bar, four buttons, a
 * job name field, a preview canvas, a product list, a template spinner and a total count text.
 * inflate builds the view tree from the layout and passes its root to bind. bind finds each
 * required child by ID, hands the app bar subtree to AppBarBinding.bind, and builds the binding
 * only once all ten views are found. A missing view ends bind with a NullPointerException naming
 * the first absent ID, so a binding that exists always has every field filled.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.labelsV2.preview.LabelCanvasView;

/** Binding of layout activity_label_print_job, as the Android build generates it. */
public final class ActivityLabelPrintJobBinding {

    /**
     * Kept private and cast to LinearLayout in bind; callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding rather than a view: AppBarBinding.bind has already found its toolbar, and
     * its own root is the view found under R.id.appBar.
     */
    @NonNull
    public final AppBarBinding appBar;

    @NonNull
    public final Button btnAddCategory;

    @NonNull
    public final Button btnAddProduct;

    @NonNull
    public final Button btnPrintLabels;

    @NonNull
    public final Button btnSaveJob;

    @NonNull
    public final EditText etJobName;

    /**
     * Typed as LabelCanvasView, so the view with this ID must be of that class, or the assignment
     * in bind throws a ClassCastException.
     */
    @NonNull
    public final LabelCanvasView previewCanvas;

    @NonNull
    public final RecyclerView rvProducts;

    @NonNull
    public final Spinner spTemplates;

    @NonNull
    public final TextView tvTotalLabelsCount;

    /**
     * Private so that instances come only from bind, after every lookup has succeeded.
     */
    private ActivityLabelPrintJobBinding(@NonNull LinearLayout rootView,
            @NonNull AppBarBinding appBar,
            @NonNull Button btnAddCategory,
            @NonNull Button btnAddProduct,
            @NonNull Button btnPrintLabels,
            @NonNull Button btnSaveJob,
            @NonNull EditText etJobName,
            @NonNull LabelCanvasView previewCanvas,
            @NonNull RecyclerView rvProducts,
            @NonNull Spinner spTemplates,
            @NonNull TextView tvTotalLabelsCount) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnAddCategory = btnAddCategory;
        this.btnAddProduct = btnAddProduct;
        this.btnPrintLabels = btnPrintLabels;
        this.btnSaveJob = btnSaveJob;
        this.etJobName = etJobName;
        this.previewCanvas = previewCanvas;
        this.rvProducts = rvProducts;
        this.spTemplates = spTemplates;
        this.tvTotalLabelsCount = tvTotalLabelsCount;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attachToParent false, so the root's layout_ attributes get no
     * LayoutParams from the XML until a container adds it; any exception from bind passes straight
     * through.
     */
    @NonNull
    public static ActivityLabelPrintJobBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_label_print_job, null, false));
    }

    @NonNull
    public static ActivityLabelPrintJobBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump past the constructor call; id is written
        // before every lookup, so after a break it holds the ID that was not found.
        missingId: {
            id = R.id.appBar;
            View appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            // Binding the app bar here means a missing toolbar throws from AppBarBinding.bind with
            // the toolbar's name, before any of the buttons below are checked.
            AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

            id = R.id.btnAddCategory;
            Button btnAddCategory = ViewBindings.findChildViewById(rootView, id);
            if (btnAddCategory == null) {
                break missingId;
            }

            id = R.id.btnAddProduct;
            Button btnAddProduct = ViewBindings.findChildViewById(rootView, id);
            if (btnAddProduct == null) {
                break missingId;
            }

            id = R.id.btnPrintLabels;
            Button btnPrintLabels = ViewBindings.findChildViewById(rootView, id);
            if (btnPrintLabels == null) {
                break missingId;
            }

            id = R.id.btnSaveJob;
            Button btnSaveJob = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveJob == null) {
                break missingId;
            }

            id = R.id.etJobName;
            EditText etJobName = ViewBindings.findChildViewById(rootView, id);
            if (etJobName == null) {
                break missingId;
            }

            id = R.id.previewCanvas;
            LabelCanvasView previewCanvas = ViewBindings.findChildViewById(rootView, id);
            if (previewCanvas == null) {
                break missingId;
            }

            id = R.id.rvProducts;
            RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
            if (rvProducts == null) {
                break missingId;
            }

            id = R.id.spTemplates;
            Spinner spTemplates = ViewBindings.findChildViewById(rootView, id);
            if (spTemplates == null) {
                break missingId;
            }

            id = R.id.tvTotalLabelsCount;
            TextView tvTotalLabelsCount = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalLabelsCount == null) {
                break missingId;
            }

            // Reached only when all ten lookups returned non-null; the cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new ActivityLabelPrintJobBinding((LinearLayout) rootView, binding_appBar, btnAddCategory, btnAddProduct,
                    btnPrintLabels, btnSaveJob, etJobName, previewCanvas, rvProducts, spTemplates, tvTotalLabelsCount);
        }
        // getResourceName gives the full package:type/entry form, so a missing btnSaveJob yields a
        // message ending in :id/btnSaveJob after the package name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
