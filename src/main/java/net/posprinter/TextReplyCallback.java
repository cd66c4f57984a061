/*
 * Adapts an IStrCallback to the byte callback that readData takes, passing each reply to
 * TSPLPrinter's text parser.
 */
package net.posprinter;

import net.posprinter.posprinterface.IDataCallback;
import net.posprinter.posprinterface.IStrCallback;

/**
 * Hands a text reply read from the printer to the callback (kind 2: the model name).
 */
class TextReplyCallback implements IDataCallback {
    private final IStrCallback callback;

    TextReplyCallback(int kind, IStrCallback callback) {
        this.callback = callback;
    }

    @Override
    public void receive(byte[] data) {
        // Called with the bytes read; parsing and delivery happen in TSPLPrinter.
        TSPLPrinter.callParseTextReply(callback, data);
    }
}
