/*
 * A dialog button handler that reports the element as deleted, but only when it was built with
 * kind 0.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.content.DialogInterface;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;

/** The element dialog's Delete button (kind 0): tells the listener the element is to be deleted. */
public class ElementDeleteClickListener implements DialogInterface.OnClickListener {
    public final ElementPropertiesDialog.OnElementUpdatedListener listener;
    public final LabelElementV2 element;
    public final int kind;

    public ElementDeleteClickListener(ElementPropertiesDialog.OnElementUpdatedListener listener, LabelElementV2 element, int kind) {
        this.listener = listener;
        this.element = element;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For any other kind, the click does nothing, and the which argument is never read.
        if (kind == 0) listener.onElementDeleted(element);
    }
}
