package com.quadefen.quick_accounting_pro.printV2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

/**
 * Shared state of a printer connection; callbacks are delivered on the main thread.
 */
@Keep
public abstract class BasePrinterConnection implements IPrinterConnection {

    protected Context context;
    protected PrinterDevice device;
    protected PrinterConnectionCallback callback;
    protected boolean isConnected = false;

    public BasePrinterConnection(Context context, PrinterDevice device) {
        this.context = context;
        this.device = device;
    }

    @Override
    public PrinterDevice getDevice() {
        return device;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Marks the connection as connected and notifies the callback.
     */
    public void notifyConnected() {
        // The flag is set before posting, so it holds even when no callback is registered.
        isConnected = true;
        if (callback != null) {
            // Posted to the main looper, so the callback runs on the main thread whatever thread
            // reports the change.
            new Handler(Looper.getMainLooper()).post(() -> callback.onConnected());
        }
    }

    /**
     * Marks the connection as not connected and reports the failure to the callback.
     */
    public void notifyConnectionFailed(String error) {
        // Failure and disconnect both clear the flag before notifying, so write() rejects data
        // from then on.
        isConnected = false;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onConnectionFailed(error));
        }
    }

    /**
     * Marks the connection as not connected and notifies the callback.
     */
    public void notifyDisconnected() {
        isConnected = false;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onDisconnected());
        }
    }
}
