/*
 * Handles a designer row's delete button and reports the element that was captured when the row
 * was bound.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;

/** The row's delete button; a row no longer in the list (mid-removal) is ignored. */
public class DeleteElementClickListener implements View.OnClickListener {
    public final DesignerElementAdapter.ViewHolder holder;
    public final DesignerElementAdapter.OnElementActionListener listener;
    public final LabelElementV2 element;

    public DeleteElementClickListener(DesignerElementAdapter.ViewHolder holder,
                                      DesignerElementAdapter.OnElementActionListener listener, LabelElementV2 element) {
        this.holder = holder;
        this.listener = listener;
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        // getBindingAdapterPosition is NO_POSITION once the holder no longer stands for an adapter
        // item, as during removal. A tap on a row that is being removed is then not reported
        // again.
        if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) listener.onElementDelete(element);
    }
}
