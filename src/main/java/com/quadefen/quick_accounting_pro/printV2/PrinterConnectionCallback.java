/*
 * Receives the outcome of connect and any later disconnection, with a failure carrying an error
 * text.
 */
package com.quadefen.quick_accounting_pro.printV2;

/**
 * Connection events of an {@link IPrinterConnection}, delivered on the main thread.
 */
public interface PrinterConnectionCallback {

    void onConnected();

    void onConnectionFailed(String error);

    void onDisconnected();
}
