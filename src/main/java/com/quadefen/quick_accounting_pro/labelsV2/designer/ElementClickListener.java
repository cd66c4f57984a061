/*
 * One click handler for two buttons of a designer row; kind, fixed at construction, picks the
 * callback.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.view.View;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;

/** A row tap (kind 0) selects the element, the edit button (kind 1) edits it. */
public class ElementClickListener implements View.OnClickListener {
    public final DesignerElementAdapter.OnElementActionListener listener;
    public final LabelElementV2 element;
    public final int kind;

    public ElementClickListener(DesignerElementAdapter.OnElementActionListener listener, LabelElementV2 element, int kind) {
        this.listener = listener;
        this.element = element;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 0 leads to an edit, not only 1.
        if (kind == 0) listener.onElementSelected(element);
        else listener.onElementEdit(element);
    }
}
