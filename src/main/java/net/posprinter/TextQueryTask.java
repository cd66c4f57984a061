/*
 * A Runnable that lets a text TSPL query run on an executor, calling the static TSPLPrinter method
 * chosen by kind with the printer and callback.
 */
package net.posprinter;

import net.posprinter.posprinterface.IStrCallback;

/**
 * Runs a TSPL query answered with text: 0 the serial number, 1 the firmware version.
 */
class TextQueryTask implements Runnable {
    private final TSPLPrinter printer;
    private final IStrCallback callback;
    private final int kind;

    TextQueryTask(TSPLPrinter printer, IStrCallback callback, int kind) {
        this.printer = printer;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 runs the firmware-version query.
        if (kind == 0) {
            TSPLPrinter.callQuerySerialNumber(printer, callback);
        } else {
            TSPLPrinter.callQueryFirmwareVersion(printer, callback);
        }
    }
}
