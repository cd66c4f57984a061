/*
 * Shows saved label print jobs in a RecyclerView, one row per entry in items, with each job's name
 * and a tally of its products and labels. A tap on the row and each of the print, edit and delete
 * buttons pass that row's job to the listener; with a null listener they do nothing.
 */
package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.databinding.ItemPrintJobV2Binding;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelPrintJobV2;

import java.util.ArrayList;

public class LabelPrintJobV2Adapter extends RecyclerView.Adapter<LabelPrintJobV2Adapter.ViewHolder> {

    public interface OnJobActionListener {
        void onJobOpened(LabelPrintJobV2 job);
        void onJobEdited(LabelPrintJobV2 job);
        void onJobPrinted(LabelPrintJobV2 job);
        void onJobDeleted(LabelPrintJobV2 job);
    }

    public final OnJobActionListener listener;
    /**
     * Callers fill this list directly and must notify the adapter themselves. getItemCount reads
     * its size.
     */
    public final ArrayList<LabelPrintJobV2> items = new ArrayList<>();

    public LabelPrintJobV2Adapter(OnJobActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPrintJobV2Binding binding = ItemPrintJobV2Binding.bind(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_print_job_v2, parent, false));
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LabelPrintJobV2 job = items.get(position);
        ItemPrintJobV2Binding b = holder.binding;

        b.tvJobName.setText(job.name);

        // The product count is the number of entries, and the label total is the sum of their
        // quantities. For example, entries of 2 and 3 show "2 product(s) · 5 total label(s)". A
        // null product list shows zeros.
        int productCount = job.products != null ? job.products.size() : 0;
        int totalLabels = 0;
        if (job.products != null) {
            for (LabelPrintJobV2.ProductEntry entry : job.products)
                totalLabels += entry.quantity;
        }
        b.tvJobDetails.setText(productCount + " product(s) \u00b7 " + totalLabels + " total label(s)");

        // Click listeners are set again on every bind, so a recycled row acts on the job it
        // currently shows.
        b.getRoot().setOnClickListener(v -> { if (listener != null) listener.onJobOpened(job); });
        b.btnPrintNow.setOnClickListener(v -> { if (listener != null) listener.onJobPrinted(job); });
        b.btnEditJob.setOnClickListener(v -> { if (listener != null) listener.onJobEdited(job); });
        b.btnDeleteJob.setOnClickListener(v -> { if (listener != null) listener.onJobDeleted(job); });
    }

    @Override
    public int getItemCount() { return items.size(); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemPrintJobV2Binding binding;

        public ViewHolder(ItemPrintJobV2Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
