/*
 * Packs the arguments of TSPLPrinter.callAwaitResponse so the wait can run on an executor. run
 * makes that one call with the values fixed at construction.
 */
package net.posprinter;

import net.posprinter.posprinterface.IStatusCallback;

/**
 * Waits for the printer's answer to a print with response and hands the result to the callback.
 */
public class PrintResultTask implements Runnable {
    private final TSPLPrinter printer;
    private final int responseId;
    private final long startTime;
    private final int timeoutMs;
    private final IStatusCallback callback;

    public PrintResultTask(TSPLPrinter printer, int responseId, long startTime, int timeoutMs, IStatusCallback callback) {
        this.printer = printer;
        this.responseId = responseId;
        this.startTime = startTime;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Passes the stored values unchanged; all waiting and callback delivery happen in
        // TSPLPrinter.
        TSPLPrinter.callAwaitResponse(printer, responseId, startTime, timeoutMs, callback);
    }
}
