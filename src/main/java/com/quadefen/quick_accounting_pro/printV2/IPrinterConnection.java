/*
 * Abstracts one printer link so that senders such as XpSdkConnection can write bytes without
 * knowing the transport.
 */
package com.quadefen.quick_accounting_pro.printV2;

import java.io.IOException;

/**
 * A link to one printer: connect, send bytes, disconnect.
 */
public interface IPrinterConnection {

    PrinterDevice getDevice();

    boolean isConnected();

    /** Connects in the background and reports the outcome to the callback. */
    void connect(PrinterConnectionCallback callback);

    void disconnect();

    /**
     * Throws IOException when the bytes cannot be sent.
     */
    void write(byte[] data) throws IOException;
}
