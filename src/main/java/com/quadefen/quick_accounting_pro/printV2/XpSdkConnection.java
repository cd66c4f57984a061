/*
 * Adapts an IPrinterConnection to the printer SDK's IDeviceConnection, so the SDK's command
 * builders send through it.
 */
package com.quadefen.quick_accounting_pro.printV2;

import net.posprinter.IDeviceConnection;
import net.posprinter.posprinterface.IDataCallback;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The SDK printers' link over a connected {@link IPrinterConnection}: their commands go to its
 * write; a failed write throws, so the builder's call fails. The connection reads nothing back, so
 * a read gets an empty array while it is connected.
 */
public class XpSdkConnection implements IDeviceConnection {

    private final IPrinterConnection connection;

    public XpSdkConnection(IPrinterConnection connection) {
        this.connection = connection;
    }

    @Override
    public int sendSync(byte[] data) {
        try {
            connection.write(data);
            // Reports the whole length as sent once write returns without throwing.
            return data.length;
        } catch (IOException e) {
            // The overriding sendSync cannot throw a checked IOException, so the exception is
            // wrapped.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public byte[] readSync(int timeoutMs) {
        return connection.isConnected() ? new byte[0] : null;
    }

    @Override
    public void readData(IDataCallback callback) {
        // Both readData forms hand the callback the same result readSync gives at once.
        callback.receive(readSync(0));
    }

    @Override
    public void readData(int timeoutMs, IDataCallback callback) {
        callback.receive(readSync(timeoutMs));
    }
}
