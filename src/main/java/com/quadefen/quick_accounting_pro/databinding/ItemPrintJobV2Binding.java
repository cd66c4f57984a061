/*
 * Holds the card and five views of one print job row, which bind finds under a MaterialCardView
 * root. There is no inflate method, so a caller inflates the row itself and passes the root to
 * bind. bind builds the binding only when all five views are found and otherwise throws a
 * NullPointerException naming the first absent ID.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.quadefen.quick_accounting_pro.R;

/** Binding of layout item_print_job_v2, as the Android build generates it. */
public final class ItemPrintJobV2Binding {

    /**
     * Private and reached only through getRoot; the cast in bind fixes its class.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final Button btnDeleteJob;

    @NonNull
    public final Button btnEditJob;

    @NonNull
    public final Button btnPrintNow;

    @NonNull
    public final TextView tvJobDetails;

    @NonNull
    public final TextView tvJobName;

    private ItemPrintJobV2Binding(@NonNull MaterialCardView rootView, @NonNull Button btnDeleteJob,
            @NonNull Button btnEditJob, @NonNull Button btnPrintNow, @NonNull TextView tvJobDetails,
            @NonNull TextView tvJobName) {
        this.rootView = rootView;
        this.btnDeleteJob = btnDeleteJob;
        this.btnEditJob = btnEditJob;
        this.btnPrintNow = btnPrintNow;
        this.tvJobDetails = tvJobDetails;
        this.tvJobName = tvJobName;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPrintJobV2Binding bind(@NonNull View rootView) {
        // Nested ifs stand in for a labeled block: id is reassigned before each lookup, so falling
        // out at any level leaves id at the ID that came back null.
        int id = R.id.btnDeleteJob;
        Button btnDeleteJob = ViewBindings.findChildViewById(rootView, id);
        if (btnDeleteJob != null) {
            id = R.id.btnEditJob;
            // If btnDeleteJob is found but btnEditJob is not, id is R.id.btnEditJob when control
            // drops to the throw, and btnPrintNow and the two text views are never looked up.
            Button btnEditJob = ViewBindings.findChildViewById(rootView, id);
            if (btnEditJob != null) {
                id = R.id.btnPrintNow;
                Button btnPrintNow = ViewBindings.findChildViewById(rootView, id);
                if (btnPrintNow != null) {
                    id = R.id.tvJobDetails;
                    TextView tvJobDetails = ViewBindings.findChildViewById(rootView, id);
                    if (tvJobDetails != null) {
                        id = R.id.tvJobName;
                        TextView tvJobName = ViewBindings.findChildViewById(rootView, id);
                        if (tvJobName != null) {
                            return new ItemPrintJobV2Binding((MaterialCardView) rootView, btnDeleteJob, btnEditJob,
                                    btnPrintNow, tvJobDetails, tvJobName);
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; getResourceName expands id to its
        // package:id/name text for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
