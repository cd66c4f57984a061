/*
 * Wraps a text result so that handing it to the callback can run on an executor; the kind picks
 * the TSPLPrinter method used.
 */
package net.posprinter;

import net.posprinter.posprinterface.IStrCallback;

/**
 * Hands a text result to the callback.
 */
class TextResultTask implements Runnable {
    private final IStrCallback callback;
    private final String value;
    private final int kind;

    TextResultTask(IStrCallback callback, String value, int kind) {
        this.callback = callback;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 delivers through callDeliverText; any other kind through callPostText.
        if (kind == 0) {
            TSPLPrinter.callDeliverText(callback, value);
        } else {
            TSPLPrinter.callPostText(callback, value);
        }
    }
}
