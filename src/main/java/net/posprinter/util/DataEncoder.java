/*
 * Byte helpers for building printer commands: joining arrays, encoding text, hex text, and the CRC
 * trailer that ZPL needs after Base64 graphic data.
 */
package net.posprinter.util;

import java.nio.charset.Charset;

public class DataEncoder {
    public static byte[] concat(byte[] a, byte[] b) {
        // Returns a new array holding a followed by b; neither input is changed.
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static byte[] toBytes(String text, String charset) {
        return text.getBytes(Charset.forName(charset));
    }

    /**
     * The bytes as upper-case hex digits, two per byte, as graphic commands carry them.
     */
    public static String toText(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        // Masking with 0xFF keeps negative bytes positive, so -1 gives FF, not FFFFFFFF.
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    /**
     * The bytes as hex separated by spaces, for logs and messages.
     */
    public static String bytesToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X ", b & 0xFF));
        return sb.toString().trim();
    }

    /**
     * The trailer of ZPL Base64 data: a colon and the CRC-16 (CCITT, initial 0) of the encoded text in
     * four hex digits. Line breaks in the text do not count.
     */
    public static byte[] checksum(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            // Skipping CR and LF lets the data be split into lines without changing the checksum.
            if (b == '\r' || b == '\n') continue;
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // Shifts the polynomial 0x1021 in bit by bit, high bit first.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // Masks to 16 bits because the shifts leave higher bits set; the format pads to four
        // digits, so 0x3A gives :003A.
        return String.format(":%04X", crc & 0xFFFF).getBytes();
    }
}
