/*
 * Records outgoing bytes in one buffer and serves reads from a queue of scripted replies, each
 * computed from the text sent so far, so a test can check commands and answer with values that
 * depend on them.
 */
package net.posprinter;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.function.Function;

import net.posprinter.posprinterface.IDataCallback;

/**
 * Test stand-in for the printer link: records every byte sent and answers reads from a script. A scripted
 * reply sees the text sent so far; with no reply left a read times out (empty array).
 */
public class RecordingConnection implements IDeviceConnection {
    public final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * Consumed head first, one per read; a reply may return null, which readSync passes on
     * unchanged.
     */
    public final LinkedList<Function<String, byte[]>> replies = new LinkedList<>();

    public RecordingConnection reply(byte[] data) {
        replies.add(s -> data);
        return this;
    }

    /**
     * Decodes with the platform default charset.
     */
    public String sentText() {
        return new String(sent.toByteArray());
    }

    @Override
    public int sendSync(byte[] data) {
        sent.write(data, 0, data.length);
        return data.length;
    }

    @Override
    public byte[] readSync(int timeoutMs) {
        // poll removes the reply, so each scripted answer serves one read only; the timeout
        // argument is ignored.
        return replies.isEmpty() ? new byte[0] : replies.poll().apply(sentText());
    }

    @Override
    public void readData(IDataCallback callback) {
        // Calls back on the calling thread before returning.
        callback.receive(readSync(1000));
    }

    @Override
    public void readData(int timeoutMs, IDataCallback callback) {
        callback.receive(readSync(timeoutMs));
    }
}
