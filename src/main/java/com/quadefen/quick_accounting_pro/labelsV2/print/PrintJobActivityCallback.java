package com.quadefen.quick_accounting_pro.labelsV2.print;

import com.quadefen.quick_accounting_pro.printV2.PrintJobCallback;

/**
 * Posts every print event onto the activity's main-looper handler, so any work in these bodies
 * runs on the main thread whatever thread reports it.
 */
class PrintJobActivityCallback implements PrintJobCallback {

    private final LabelPrintJobActivity activity;

    PrintJobActivityCallback(LabelPrintJobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int current) {
        activity.mainHandler.post(() -> {

        });
    }
    @Override
    public void onStarted(int total) {
        activity.mainHandler.post(() -> {

        });
    }

    @Override
    public void onCompleted() {
        activity.mainHandler.post(() -> {

        });
    }

    @Override
    public void onError(String error) {
        activity.mainHandler.post(() -> {

        });
    }
}
