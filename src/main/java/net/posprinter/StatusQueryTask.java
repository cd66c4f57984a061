/*
 * A Runnable that lets a numeric TSPL query run on an executor by calling the matching static
 * TSPLPrinter method with the printer and callback.
 */
package net.posprinter;

import net.posprinter.posprinterface.IStatusCallback;

/**
 * Runs a TSPL query answered with a number: 0 the paper (sensor) type, 1 the mileage.
 */
class StatusQueryTask implements Runnable {
    private final int kind;
    private final TSPLPrinter printer;
    private final IStatusCallback callback;

    StatusQueryTask(int kind, TSPLPrinter printer, IStatusCallback callback) {
        this.kind = kind;
        this.printer = printer;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Any kind other than 0 runs the mileage query.
        if (kind == 0) {
            TSPLPrinter.callQuerySensorType(printer, callback);
        } else {
            TSPLPrinter.callQueryMileage(printer, callback);
        }
    }
}
