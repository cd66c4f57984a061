/*
 * Implemented by callers of the status queries and result tasks to receive one code.
 */
package net.posprinter.posprinterface;

/**
 * Receives a status or result code; negative values are errors (-1 no connection or reply, -2 time-out).
 */
public interface IStatusCallback {
    void receive(int status);
}
