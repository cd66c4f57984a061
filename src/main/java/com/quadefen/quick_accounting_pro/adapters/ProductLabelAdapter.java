/*
 * Shows ProductLabelData rows and reports taps, removals and copy-count changes to an
 * OnInteraction listener. Copy counts are changed directly on the shared data objects, and the
 * row's text is updated in place without rebinding; only then is the listener told.
 */
package com.quadefen.quick_accounting_pro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadefen.quick_accounting_pro.dataModels.ProductLabelData;
import com.quadefen.quick_accounting_pro.databinding.ItemProductLabelBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a print job, each with its copy count (at least 1), changed in place with the
 * minus and plus buttons.
 */
public class ProductLabelAdapter extends RecyclerView.Adapter<ProductLabelAdapter.ViewHolder> {

    public interface OnInteraction {
        void onRemoveClicked(ProductLabelData data);
        void onItemClicked(ProductLabelData data);
        /** A row's quantity was changed in its ProductLabelData. */
        void onQuantityChanged();
    }

    public final Context context;
    public final OnInteraction listener;
    /** A copy of the list last given to setItems. */
    public final ArrayList<ProductLabelData> items = new ArrayList<>();

    public ProductLabelAdapter(Context context, OnInteraction listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<ProductLabelData> list) {
        items.clear();
        // Only the list is copied. Its ProductLabelData objects are shared with the caller, so
        // copy-count changes made here also show in the caller's objects.
        items.addAll(list);
        // Every row is rebound, since no finer-grained change is reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemProductLabelBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductLabelData data = items.get(position);
        ItemProductLabelBinding b = holder.binding;
        // When no product is loaded, the row falls back to the raw product id.
        b.tvProductName.setText(data.product != null ? data.product.getName() : data.productId);
        b.tvProductDetails.setText(data.categoryName);
        b.tvCopies.setText(String.valueOf(data.quantity));
        // Listeners are set again on every bind, so a recycled row always acts on the data it now
        // shows.
        b.getRoot().setOnClickListener(v -> listener.onItemClicked(data));
        b.btnRemove.setOnClickListener(v -> listener.onRemoveClicked(data));
        b.btnLess.setOnClickListener(v -> changeCopies(b, data, -1));
        b.btnMore.setOnClickListener(v -> changeCopies(b, data, 1));
    }

    private void changeCopies(ItemProductLabelBinding b, ProductLabelData data, int by) {
        // A change that would take the count below 1 is ignored: at 1, minus does nothing; at 3,
        // it gives 2.
        if (data.quantity + by < 1) return;
        data.quantity += by;
        // Only this row's text is updated and the adapter isn't notified, because the count
        // already lives in the data object.
        b.tvCopies.setText(String.valueOf(data.quantity));
        listener.onQuantityChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemProductLabelBinding binding;

        public ViewHolder(ItemProductLabelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
