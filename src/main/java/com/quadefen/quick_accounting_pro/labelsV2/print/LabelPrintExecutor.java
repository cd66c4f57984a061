package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.content.Context;

import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelFactorySettingsRepository;
import com.quadefen.quick_accounting_pro.printV2.IPrinterConnection;
import com.quadefen.quick_accounting_pro.printV2.PrintJobCallback;
import com.quadefen.quick_accounting_pro.printV2.PrinterConnectionCallback;

import java.util.List;

public class LabelPrintExecutor {

    public final Context appContext;

    /**
     * Holds the application context rather than the one passed in, so the executor does not keep
     * an Activity alive.
     */
    public LabelPrintExecutor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Connects, then on a background thread writes each label's commands with the settings' pause
     * between labels and disconnects. The callback (may be null) hears the start, each label sent,
     * the end, or the error.
     */
    public void print(IPrinterConnection connection, List<byte[]> labels, PrintJobCallback callback) {
        int delayMs = new LabelFactorySettingsRepository(appContext).loadSettings().print.interLabelDelayMs;
        connection.connect(new PrinterConnectionCallback() {
            boolean started;

            @Override public void onConnected() {
                started = true;
                new Thread(() -> run(connection, labels, delayMs, callback), "label-print").start();
            }

            // A link lost while writing is reported by the run itself.
            @Override public void onConnectionFailed(String error) {
                if (!started && callback != null) callback.onError(error);
            }

            @Override public void onDisconnected() {}
        });
    }

    private static void run(IPrinterConnection connection, List<byte[]> labels, int delayMs, PrintJobCallback callback) {
        try {
            if (callback != null) callback.onStarted(labels.size());
            for (int i = 0; i < labels.size(); i++) {
                if (i > 0 && delayMs > 0) Thread.sleep(delayMs);
                connection.write(labels.get(i));
                if (callback != null) callback.onProgress(i + 1);
            }
            if (callback != null) callback.onCompleted();
        } catch (Exception e) {
            if (callback != null) callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            connection.disconnect();
        }
    }
}
