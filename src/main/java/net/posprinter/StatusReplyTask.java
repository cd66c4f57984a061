/*
 * Runs the parsing of a printer reply as a Runnable, so it can be posted to an executor. The kind
 * picks which TSPLPrinter or ZPLPrinter parser receives the reply and callback.
 */
package net.posprinter;

import net.posprinter.posprinterface.IStatusCallback;

/**
 * Parses a reply and hands the result to the callback: 3 TSPL status, 4 mileage, 5 paper type, 6 ZPL status.
 */
class StatusReplyTask implements Runnable {
    private final byte[] reply;
    private final IStatusCallback callback;
    private final int kind;

    StatusReplyTask(byte[] reply, IStatusCallback callback, int kind) {
        this.reply = reply;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                TSPLPrinter.callParseStatusReply(callback, reply);
                break;
            case 4:
                TSPLPrinter.callParseMileageReply(callback, reply);
                break;
            case 5:
                TSPLPrinter.callParsePaperTypeReply(callback, reply);
                break;
            // Every kind other than 3, 4 and 5, not just 6, goes to the ZPL status parser.
            default:
                ZPLPrinter.deliverStatus(callback, reply);
        }
    }
}
