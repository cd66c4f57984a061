/*
 * Holds the device connection and charset that concrete printers build on. Commands are encoded
 * with the charset, and every send goes straight to the connection's sendSync, one call per array,
 * with the printer returned for chaining.
 */
package net.posprinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * What the command builders share: the link to the printer and the sending of commands through it.
 */
public abstract class BasePrinter {
    protected IDeviceConnection connection;
    /** Charset of the command text. */
    protected String charset = "UTF-8";

    public BasePrinter(IDeviceConnection connection) {
        this.connection = connection;
    }

    /**
     * Sends the bytes to the printer at once.
     */
    public BasePrinter sendData(byte[] data) {
        connection.sendSync(data);
        return this;
    }

    /**
     * Sends each array in list order as its own write.
     */
    public BasePrinter sendData(List<byte[]> datas) {
        for (byte[] data : datas) {
            connection.sendSync(data);
        }
        return this;
    }

    /**
     * Nothing is held back: sendData sends at once.
     */
    public void flush() {
    }

    public void sendEmptyData() {
        // Writes a zero-length array through the connection.
        sendData(new byte[]{});
    }

    public byte[] encode(String command) {
        // Charset.forName throws for an unknown charset name.
        return command.getBytes(Charset.forName(charset));
    }

    public void writeTo(ByteArrayOutputStream bos, byte[] data) {
        // Appends the whole array to the stream.
        bos.write(data, 0, data.length);
    }
}
