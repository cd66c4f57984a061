package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.content.Context;

public class LabelPrintExecutor {

    public final Context appContext;

    /**
     * Holds the application context rather than the one passed in, so the executor does not keep
     * an Activity alive.
     */
    public LabelPrintExecutor(Context context) {
        this.appContext = context.getApplicationContext();
    }

}
