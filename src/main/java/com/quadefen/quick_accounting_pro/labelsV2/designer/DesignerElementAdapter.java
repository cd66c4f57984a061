/*
 * Lists a label template's elements in a RecyclerView, one row each with a title, a millimetre
 * position and size summary, and edit and delete buttons. The adapter keeps its own list, filled
 * by setItems. Which row is highlighted comes from selectedElement, which is compared by identity
 * and can be written from outside; the canvas view does this on touch before calling
 * notifyDataSetChanged. Row taps and button taps go to the OnElementActionListener through per-row
 * click listener objects created each time a row is bound.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.databinding.ItemDesignerElementBinding;
import com.quadefen.quick_accounting_pro.labelsV2.model.DataField;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DesignerElementAdapter extends RecyclerView.Adapter<DesignerElementAdapter.ViewHolder> {

    public interface OnElementActionListener {
        void onElementSelected(LabelElementV2 element);
        void onElementEdit(LabelElementV2 element);
        void onElementDelete(LabelElementV2 element);
    }

    public final ArrayList<LabelElementV2> items = new ArrayList<>();
    /**
     * Compared with == in onBindViewHolder; the canvas sets this field directly and then notifies
     * the adapter.
     */
    public LabelElementV2 selectedElement;

    public final OnElementActionListener actionListener;

    public DesignerElementAdapter(OnElementActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Copies the given element references into this adapter's own list, so later changes to the
     * caller's list are not seen. Null leaves the list empty; every row is then rebound.
     */
    public final void setItems(List<LabelElementV2> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer_element, parent, false);
        // missingId always holds the id being checked, so the exception names the first absent
        // child. The order is btnDelete, btnEdit, ivTypeIcon, tvElementSubtitle, then
        // tvElementTitle; ivTypeIcon must exist but is not stored in the binding.
        int missingId = R.id.btnDelete;
        ImageButton btnDelete = ViewBindings.findChildViewById(view, R.id.btnDelete);
        if (btnDelete != null) {
            missingId = R.id.btnEdit;
            ImageButton btnEdit = ViewBindings.findChildViewById(view, R.id.btnEdit);
            if (btnEdit != null) {
                missingId = R.id.ivTypeIcon;
                if (ViewBindings.findChildViewById(view, R.id.ivTypeIcon) != null) {
                    missingId = R.id.tvElementSubtitle;
                    TextView tvElementSubtitle = ViewBindings.findChildViewById(view, R.id.tvElementSubtitle);
                    if (tvElementSubtitle != null) {
                        missingId = R.id.tvElementTitle;
                        TextView tvElementTitle = ViewBindings.findChildViewById(view, R.id.tvElementTitle);
                        if (tvElementTitle != null) {
                            // The root is cast to LinearLayout, so the row layout's root must be
                            // that type.
                            ItemDesignerElementBinding b = new ItemDesignerElementBinding((LinearLayout) view,
                                    btnDelete, btnEdit, tvElementSubtitle, tvElementTitle);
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
        LabelElementV2 el = items.get(position);
        // Identity comparison: a different object with the same content is not highlighted.
        boolean selected = el == selectedElement;

        ItemDesignerElementBinding b = holder.binding;
        b.tvElementTitle.setText(getElementLabel(el, b.rootView.getContext()));
        // Locale.US keeps a dot as the decimal separator on any device, for example "Pos: (12.0,
        // 5.5) mm · Size: 20.0×8.0 mm".
        b.tvElementSubtitle.setText(String.format(Locale.US,
                "Pos: (%.1f, %.1f) mm · Size: %.1f×%.1f mm",
                el.posX, el.posY, el.width, el.height));

        b.rootView.setSelected(selected);
        // Dims every row except the selected one, in addition to its selected state.
        b.rootView.setAlpha(selected ? 1.0f : 0.85f);

        // New listeners are created on each bind, so a recycled row always acts on the element it
        // now shows; codes 0 and 1 tell a row tap from the edit button.
        b.rootView.setOnClickListener(new ElementClickListener(actionListener, el, 0));
        b.btnEdit.setOnClickListener(new ElementClickListener(actionListener, el, 1));
        b.btnDelete.setOnClickListener(new DeleteElementClickListener(holder, actionListener, el));
    }

    @Override public final int getItemCount() { return items.size(); }

    // Data-bound elements show their field's label; others show custom text if present, else the type.
    private String getElementLabel(LabelElementV2 el, Context ctx) {
        // Falls back to the element type when neither a field label nor custom text applies.
        String label = el.elementType;
        DataField df;
        try {
            // Enum.valueOf throws for an unknown name or for null, and any exception maps to NONE.
            df = DataField.valueOf(el.dataField);
        } catch (Exception e) {
            df = DataField.NONE;
        }
        // Data-bound fields take priority, and a failed resource lookup leaves the type label.
        // NONE and CUSTOM_TEXT use customText only when it is non-empty; customText is
        // dereferenced here, so it must not be null.
        if (df != DataField.NONE && df != DataField.CUSTOM_TEXT) {
            try {
                label = ctx.getString(df.labelResId);
            } catch (Exception ignored) {
            }
        } else if (!el.customText.isEmpty()) {
            label = el.customText;
        }
        return label;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_VIEW_TYPE = 0;
        public final ItemDesignerElementBinding binding;
        public ViewHolder(ItemDesignerElementBinding b) { super(b.rootView); binding = b; }
    }
}
