/*
 * A Runnable that moves a status query with a time limit onto an executor, calling the TSPL or ZPL
 * query method chosen by kind.
 */
package net.posprinter.internal;

import net.posprinter.BasePrinter;
import net.posprinter.TSPLPrinter;
import net.posprinter.ZPLPrinter;
import net.posprinter.posprinterface.IStatusCallback;

/**
 * Runs a printer-status query with a time-out: 15 on a TSPL printer, 16 on a ZPL printer.
 */
public class StatusTask implements Runnable {
    private final BasePrinter printer;
    private final int timeout;
    private final IStatusCallback callback;
    private final int kind;

    public StatusTask(BasePrinter printer, int timeout, IStatusCallback callback, int kind) {
        this.printer = printer;
        this.timeout = timeout;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 15 casts to ZPLPrinter, so the printer must match the kind or the
        // cast throws ClassCastException.
        if (kind == 15) {
            TSPLPrinter.callQueryStatus(timeout, (TSPLPrinter) printer, callback);
        } else {
            ZPLPrinter.runStatusQuery((ZPLPrinter) printer, timeout, callback);
        }
    }
}
