/*
 * Wraps a finished integer result so that handing it to the callback can run on an executor.
 */
package net.posprinter;

import net.posprinter.posprinterface.IStatusCallback;

/**
 * Hands a result code to the callback.
 */
class StatusResultTask implements Runnable {
    private final int result;
    private final int kind;
    private final IStatusCallback callback;

    StatusResultTask(int result, int kind, IStatusCallback callback) {
        this.result = result;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Kind 1 uses callDeliverStatus; every other kind uses callDeliverStatusCode.
        if (kind == 1) {
            TSPLPrinter.callDeliverStatus(callback, result);
        } else {
            TSPLPrinter.callDeliverStatusCode(callback, result);
        }
    }
}
