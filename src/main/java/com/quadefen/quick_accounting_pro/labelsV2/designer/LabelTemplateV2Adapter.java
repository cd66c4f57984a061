/*
 * Shows saved label templates in a RecyclerView. Each row gives the name and a summary of size,
 * paper type and element count, and has open, edit, export and delete controls. onCreateViewHolder
 * builds the row binding by hand and fails fast, naming the first missing child view.
 * onBindViewHolder fills the texts and attaches a TemplateClickListener to each control with its
 * own integer code, so that one listener type can pass the item on to OnTemplateActionListener.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.databinding.ItemLabelTemplateV2Binding;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Locale;

public class LabelTemplateV2Adapter extends RecyclerView.Adapter<LabelTemplateV2Adapter.ViewHolder> {

    /**
     * There is no setter here; after this list changes, the adapter must be notified before rows
     * update.
     */
    public final ArrayList<LabelTemplateV2> items = new ArrayList<>();
    public final OnTemplateActionListener actionListener;

    public interface OnTemplateActionListener {
        void onOpen(LabelTemplateV2 item);
        void onEdit(LabelTemplateV2 item);
        void onExport(LabelTemplateV2 item);
        void onDelete(LabelTemplateV2 item);
    }

    public LabelTemplateV2Adapter(OnTemplateActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_template_v2, parent, false);
        // missingId follows the child being checked, so the exception names the first absent one,
        // in the order btnDelete, btnEdit, btnExport, tvDimensions, tvTemplateName. The root must
        // be a MaterialCardView for the cast below.
        int missingId = R.id.btnDelete;
        ImageButton btnDelete = ViewBindings.findChildViewById(view, R.id.btnDelete);
        if (btnDelete != null) {
            missingId = R.id.btnEdit;
            ImageButton btnEdit = ViewBindings.findChildViewById(view, R.id.btnEdit);
            if (btnEdit != null) {
                missingId = R.id.btnExport;
                ImageButton btnExport = ViewBindings.findChildViewById(view, R.id.btnExport);
                if (btnExport != null) {
                    missingId = R.id.tvDimensions;
                    TextView tvDimensions = ViewBindings.findChildViewById(view, R.id.tvDimensions);
                    if (tvDimensions != null) {
                        missingId = R.id.tvTemplateName;
                        TextView tvTemplateName = ViewBindings.findChildViewById(view, R.id.tvTemplateName);
                        if (tvTemplateName != null) {
                            ItemLabelTemplateV2Binding b = new ItemLabelTemplateV2Binding((MaterialCardView) view,
                                    btnDelete, btnEdit, btnExport, tvDimensions, tvTemplateName);
                            return new ViewHolder(b);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LabelTemplateV2 item = items.get(position);
        ItemLabelTemplateV2Binding b = holder.binding;

        b.tvTemplateName.setText(item.name);
        
        // A template whose element list is null is shown as having 0 elements rather than failing.
        int elementCount = item.elements != null ? item.elements.size() : 0;
        // Locale.US keeps a dot as the decimal separator. For example, a 50 by 25 mm template with
        // three elements reads "50.0 × 25.0 mm", then its paper type as stored, then "3 elements".
        b.tvDimensions.setText(String.format(Locale.US, "%.1f × %.1f mm · %s · %d elements",
                item.labelWidthMm,
                item.labelHeightMm,
                item.paperType,
                elementCount));

        // The row and each of the three buttons get their own listener with a distinct code from 0
        // to 3. They are rebuilt on every bind, so recycled rows act on the template they now
        // show.
        b.rootView.setOnClickListener(new TemplateClickListener(actionListener, item, 0));
        b.btnEdit.setOnClickListener(new TemplateClickListener(actionListener, item, 1));
        b.btnDelete.setOnClickListener(new TemplateClickListener(actionListener, item, 2));
        b.btnExport.setOnClickListener(new TemplateClickListener(actionListener, item, 3));
    }

    @Override public final int getItemCount() { return items.size(); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_VIEW_TYPE = 0;
        public final ItemLabelTemplateV2Binding binding;
        public ViewHolder(ItemLabelTemplateV2Binding b) { super(b.rootView); binding = b; }
    }
}
