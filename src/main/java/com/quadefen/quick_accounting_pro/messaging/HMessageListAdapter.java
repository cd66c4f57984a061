/*
 * Shows install messages as rows in a RecyclerView, with DiffUtil matching rows by title and
 * comparing body, seen flag, hide flag and updatedAt to decide when a row must be rebound. Each
 * row layout is inflated and its three child views are found by hand and packed into an
 * ItemHMessageBinding. A missing child fails at once with that view's resource name. Hidden
 * messages collapse their whole row, and the OK button appears only on unseen messages. Taps on
 * the button go to the ClickEvents callback, which the owner stores in clickEvents.
 */
package com.quadefen.quick_accounting_pro.messaging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.databinding.ItemHMessageBinding;
import com.quadefen.quick_accounting_pro.models.network.NestedInstallMessages;
import com.google.android.material.card.MaterialCardView;

public class HMessageListAdapter extends ListAdapter<NestedInstallMessages, HMessageListAdapter.ViewHolder> {

    /**
     * Receives OK taps from every row, and the owner assigns it after construction.
     */
    public ClickEvents clickEvents;
    /**
     * Matches rows by title alone, so two messages with the same title count as one item when a
     * new list is diffed.
     */
    public static final DiffUtil.ItemCallback diffCallback = new DiffUtil.ItemCallback<NestedInstallMessages>() {
        @Override
        public final boolean areItemsTheSame(@NonNull NestedInstallMessages oldItem, @NonNull NestedInstallMessages newItem) {
            return oldItem.getTitle().equals(newItem.getTitle());
        }

        @Override
        public final boolean areContentsTheSame(@NonNull NestedInstallMessages oldItem, @NonNull NestedInstallMessages newItem) {
            // Consulted only for rows with the same title; a change in any of the four fields
            // makes DiffUtil rebind that row.
            return oldItem.getBody().equals(newItem.getBody()) &&
                    oldItem.getSeen() == newItem.getSeen() &&
                    oldItem.getHide() == newItem.getHide() &&
                    oldItem.getUpdatedAt().equals(newItem.getUpdatedAt());
        }
    };

    public HMessageListAdapter(@NonNull DiffUtil.ItemCallback<NestedInstallMessages> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_h_message, parent, false);
        // Tracks which required child view is being looked up, for the error message
        int missingId = R.id.body;
        TextView body = ViewBindings.findChildViewById(view, R.id.body);
        if (body != null) {
            // The layout root must be a MaterialCardView. It is passed to the binding both as the
            // root and as the card field, which is what the hide flag collapses.
            MaterialCardView card = (MaterialCardView) view;
            missingId = R.id.okBtn;
            Button okBtn = ViewBindings.findChildViewById(view, R.id.okBtn);
            if (okBtn != null) {
                missingId = R.id.title;
                TextView title = ViewBindings.findChildViewById(view, R.id.title);
                if (title != null) {
                    ItemHMessageBinding binding = new ItemHMessageBinding(card, body, card, okBtn, title);
                    ViewHolder holder = new ViewHolder(card);
                    holder.binding = binding;
                    return holder;
                }
            }
        }
        // missingId holds the id that failed the last lookup: if okBtn is absent, body was found
        // and missingId was set to R.id.okBtn, so the message names okBtn.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NestedInstallMessages item = getItem(position);
        holder.binding.title.setText(item.getTitle());

        holder.binding.body.setText(item.getBody());

        // A seen value of 0 shows the OK button; any other value removes it from the layout.
        holder.binding.okBtn.setVisibility(item.getSeen() == 0 ? View.VISIBLE : View.GONE);
        holder.binding.title.setVisibility(item.getHide() == 0 ? View.VISIBLE : View.GONE);
        holder.binding.body.setVisibility(item.getHide() == 0 ? View.VISIBLE : View.GONE);
        // The card is the row's root view, so a hidden message takes no height but still occupies
        // a position in the list.
        holder.binding.card.setVisibility(item.getHide() == 0 ? View.VISIBLE : View.GONE);
        // clickEvents must be assigned before a tap, or the click throws. The position reported is
        // the row's position at the time of the tap.
        holder.binding.okBtn.setOnClickListener(v -> {
            // item is the message captured when the row was bound.
            clickEvents.onClicked(item, holder.getBindingAdapterPosition());
        });

    }

    /**
     * binding is null until onCreateViewHolder sets it right after construction, and
     * onBindViewHolder relies on it being set.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ItemHMessageBinding binding;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the tapped message and the row's adapter position at the time of the tap.
     */
    public interface ClickEvents {
        void onClicked(NestedInstallMessages item, int position);
    }
}
