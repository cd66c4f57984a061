/*
 * Routes a click on a template's card or one of its buttons to one of four actions of the
 * adapter's listener. The action is picked by the kind fixed at construction, and the same
 * template is always passed.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.view.View;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

/** Kinds: 0 open (card), 1 edit, 2 delete, 3 export. */
public class TemplateClickListener implements View.OnClickListener {
    public final LabelTemplateV2Adapter.OnTemplateActionListener listener;
    public final LabelTemplateV2 item;
    public final int kind;

    public TemplateClickListener(LabelTemplateV2Adapter.OnTemplateActionListener listener, LabelTemplateV2 item, int kind) {
        this.listener = listener;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A kind outside 0 to 3 matches no case, so the click does nothing.
        switch (kind) {
            case 0: listener.onOpen(item); break;
            case 1: listener.onEdit(item); break;
            case 2: listener.onDelete(item); break;
            case 3: listener.onExport(item); break;
        }
    }
}
