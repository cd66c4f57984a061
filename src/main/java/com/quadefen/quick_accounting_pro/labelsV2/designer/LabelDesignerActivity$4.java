package com.quadefen.quick_accounting_pro.labelsV2.designer;

/**
 * The designer's canvas selection listener. DesignerCanvasView casts its listener to this class to reach the
 * activity's element list and preview.
 */
public class LabelDesignerActivity$4 implements DesignerCanvasView.OnElementSelectionListener {
    public final LabelDesignerActivity activity;

    public LabelDesignerActivity$4(LabelDesignerActivity activity) {
        this.activity = activity;
    }
}
