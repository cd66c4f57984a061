/*
 * The connection contract the printer classes use: blocking writes and reads, plus callback-based
 * reads for replies that arrive later.
 */
package net.posprinter;

import net.posprinter.posprinterface.IDataCallback;

/**
 * The link to the printer (USB, Bluetooth, network, serial). The printers send through it and read the
 * printer's replies from it.
 */
public interface IDeviceConnection {
    /**
     * Sends the bytes and returns the number written, or a value of 0 or less on failure.
     */
    int sendSync(byte[] data);

    /**
     * Reads what the printer sent within the time: null when the link failed, an empty array when
     * nothing came.
     */
    byte[] readSync(int timeoutMs);

    /**
     * Reads the printer's reply in the background and hands it to the callback.
     */
    void readData(IDataCallback callback);

    /**
     * Same as the other readData, with a read time limit in milliseconds.
     */
    void readData(int timeoutMs, IDataCallback callback);
}
