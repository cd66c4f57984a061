/*
 * Used by IDeviceConnection.readData to hand raw reply bytes to the caller.
 */
package net.posprinter.posprinterface;

/**
 * Receives the bytes read from the printer.
 */
public interface IDataCallback {
    void receive(byte[] data);
}
