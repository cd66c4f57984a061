/*
 * Holds only the callback interface through which the element dialog's save and delete buttons
 * report back to the label designer.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;

public class ElementPropertiesDialog {

    /**
     * Told by the element dialog's Save (ElementSaveClickListener) and Delete (ElementDeleteClickListener) buttons.
     */
    public interface OnElementUpdatedListener {
        void onElementUpdated(LabelElementV2 element);
        void onElementDeleted(LabelElementV2 element);
    }
}
