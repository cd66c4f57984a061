/*
 * Shows bonus report rows in a RecyclerView as cards with product, source and direction, a details
 * line, quantity and value figures, and an optional note. The diff callback is supplied by the
 * caller through the constructor, and the static diffCallback is one that can be passed in.
 * onCreateViewHolder looks up the card's five text views and wraps them in a binding, and
 * onBindViewHolder builds each text from one BonusReportRow, passing dates and numbers through XD
 * and taking labels from string resources.
 */
package com.quadefen.quick_accounting_pro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.dataModels.BonusReportRow;
import com.quadefen.quick_accounting_pro.databinding.ItemBonusReportBinding;
import com.quadefen.quick_accounting_pro.helpers.XD;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public class BonusReportAdapter extends ListAdapter<BonusReportRow, BonusReportAdapter.ViewHolder> {

    public static final DiffUtil.ItemCallback<BonusReportRow> diffCallback = new DiffUtil.ItemCallback<BonusReportRow>() {
        @Override
        public boolean areItemsTheSame(@NonNull BonusReportRow oldItem, @NonNull BonusReportRow newItem) {
            // A row with a null id never matches anything, so DiffUtil treats it as removed and
            // re-added rather than updated.
            return oldItem.id != null && oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull BonusReportRow oldItem, @NonNull BonusReportRow newItem) {
            // Only quantity, date and source type are compared, each with ==; rows equal in these
            // three count as unchanged and are not rebound.
            return oldItem.quantity == newItem.quantity && oldItem.date == newItem.date
                    && oldItem.sourceType == newItem.sourceType;
        }
    };

    /**
     * The caller chooses the diff callback, which goes straight to ListAdapter.
     */
    public BonusReportAdapter(DiffUtil.ItemCallback<BonusReportRow> diffCallback) {
        super(diffCallback);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemBonusReportBinding binding;

        public ViewHolder(ItemBonusReportBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bonus_report, parent, false);
        // missingId tracks the view being looked up, so the thrown message names the first of the
        // five that is absent; once all are found the root is cast to MaterialCardView, so the
        // layout root must be one.
        int missingId = R.id.tvAmounts;
        MaterialTextView tvAmounts = ViewBindings.findChildViewById(view, R.id.tvAmounts);
        if (tvAmounts != null) {
            missingId = R.id.tvDetails;
            MaterialTextView tvDetails = ViewBindings.findChildViewById(view, R.id.tvDetails);
            if (tvDetails != null) {
                missingId = R.id.tvKind;
                MaterialTextView tvKind = ViewBindings.findChildViewById(view, R.id.tvKind);
                if (tvKind != null) {
                    missingId = R.id.tvNote;
                    MaterialTextView tvNote = ViewBindings.findChildViewById(view, R.id.tvNote);
                    if (tvNote != null) {
                        missingId = R.id.tvProduct;
                        MaterialTextView tvProduct = ViewBindings.findChildViewById(view, R.id.tvProduct);
                        if (tvProduct != null) {
                            MaterialCardView card = (MaterialCardView) view;
                            return new ViewHolder(new ItemBonusReportBinding(card, tvAmounts, tvDetails, tvKind,
                                    tvNote, tvProduct));
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BonusReportRow row = getItem(position);
        ItemBonusReportBinding b = holder.binding;
        Context context = b.rootView.getContext();
        // Falls back to the product id when the row has no product name.
        b.tvProduct.setText(row.productName != null ? row.productName : row.productId);
        // A source type of 1 is labelled manual; every other value, including unknown ones, is
        // labelled auto.
        String source = row.sourceType == 1 ? context.getString(R.string.bonus_report_manual) : context.getString(R.string.bonus_report_auto);
        // Movement types counted as incoming
        boolean in = row.movementType == 1 || row.movementType == 3 || row.movementType == 2 || row.movementType == 8
                || row.movementType == 10 || row.movementType == 0;
        // Movement types 0, 1, 2, 3, 8 and 10 read as incoming and any other code reads as
        // outgoing; tvKind then joins the source and direction labels with a middle dot.
        String direction = in
                ? context.getString(R.string.bonus_report_in)
                : context.getString(R.string.bonus_report_out);
        b.tvKind.setText(source + " · " + direction);

        // The date always comes first; invoice number and extra detail are appended, each after "
        // · ", only when non-null and non-empty, so a row with neither shows the date alone.
        StringBuilder details = new StringBuilder();
        details.append(XD.formatDate(context, row.date));
        if (row.invoiceNumber != null && !row.invoiceNumber.isEmpty()) {
            details.append(" · ").append(context.getString(R.string.bonus_report_invoice)).append(": ").append(row.invoiceNumber);
        }
        if (row.extraDetail != null && !row.extraDetail.isEmpty()) details.append(" · ").append(row.extraDetail);
        b.tvDetails.setText(details.toString());

        // All three figures share one line: quantity followed by its unit (blank when unitName is
        // null), then unit cost, then reference value, each number passed through
        // XD.formatPlainNumber.
        StringBuilder values = new StringBuilder()
                .append(context.getString(R.string.quantity)).append(": ")
                .append(XD.formatPlainNumber(context, row.quantity)).append(" ").append(row.unitName != null ? row.unitName : "")
                .append(" · ").append(context.getString(R.string.bonus_report_unit_cost)).append(": ")
                .append(XD.formatPlainNumber(context, row.unitCost)).append(" · ")
                .append(context.getString(R.string.bonus_report_reference_value)).append(": ")
                .append(XD.formatPlainNumber(context, row.referenceValue));
        b.tvAmounts.setText(values.toString());

        // A null or whitespace-only note hides the view; both branches set visibility so a
        // recycled card never keeps the last row's note or visibility.
        if (row.note == null || row.note.trim().isEmpty()) {
            b.tvNote.setVisibility(View.GONE);
        } else {
            b.tvNote.setText(row.note);
            b.tvNote.setVisibility(View.VISIBLE);
        }
    }
}
