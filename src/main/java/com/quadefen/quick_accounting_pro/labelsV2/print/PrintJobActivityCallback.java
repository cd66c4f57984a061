/*
 * Passes print job events from the printing thread to the activity's UI by posting each update to
 * the activity's main handler. While a job runs, the print button is disabled and the count text
 * shows progress as current of total. On completion or error, the button is re-enabled and the
 * normal label total is restored.
 */
package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.widget.Toast;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.printV2.PrintJobCallback;

class PrintJobActivityCallback implements PrintJobCallback {

    private final LabelPrintJobActivity activity;
    /** The job's label count, shown with the progress. */
    private int total;

    PrintJobActivityCallback(LabelPrintJobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int current) {
        activity.mainHandler.post(() -> {
            activity.binding.tvTotalLabelsCount.setText(activity.getString(R.string.printing_progress_format, current, total));
        });
    }
    @Override
    public void onStarted(int total) {
        // Stored before any progress arrives, because the print run reports onStarted before its
        // first onProgress.
        this.total = total;
        activity.mainHandler.post(() -> {
            activity.binding.btnPrintLabels.setEnabled(false);
            activity.binding.tvTotalLabelsCount.setText(activity.getString(R.string.printing_progress_format, 0, total));
        });
    }

    @Override
    public void onCompleted() {
        activity.mainHandler.post(() -> {
            activity.binding.btnPrintLabels.setEnabled(true);
            // Puts the quantity total back in place of the progress text.
            activity.updateLabelCount();
            Toast.makeText(activity, R.string.labels_printed, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onError(String error) {
        activity.mainHandler.post(() -> {
            activity.binding.btnPrintLabels.setEnabled(true);
            activity.updateLabelCount();
            Toast.makeText(activity, activity.getString(R.string.print_error, error), Toast.LENGTH_LONG).show();
        });
    }
}
