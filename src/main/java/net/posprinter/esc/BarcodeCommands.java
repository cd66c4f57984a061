/*
 * Builds raw ESC/POS byte sequences for barcode layout and printing, each method returning a fresh
 * array for the caller to send. The alignment, text position, width and height settings apply to
 * barcodes printed after them, so they are sent before printBarcode.
 */
package net.posprinter.esc;

import java.nio.charset.Charset;

/**
 * Receipt-printer (ESC/POS) barcode commands.
 */
public class BarcodeCommands {
    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] setAlignment(int alignment) {
        // The int is cast to byte, so only its low 8 bits are sent.
        return new byte[]{0x1B, 0x61, (byte) alignment};
    }

    /** GS H n: barcode text 0 none, 1 above, 2 below, 3 both. */
    public static byte[] setTextPosition(int position) {
        return new byte[]{0x1D, 0x48, (byte) position};
    }

    /** GS w n: module width in dots. */
    public static byte[] setBarcodeWidth(int width) {
        return new byte[]{0x1D, 0x77, (byte) width};
    }

    /** GS h n: barcode height in dots. */
    public static byte[] setBarcodeHeight(int height) {
        return new byte[]{0x1D, 0x68, (byte) height};
    }

    /** GS k m n d1..dn: prints a barcode of type m (65..73) with n bytes of data. */
    public static byte[] printBarcode(int codeType, int length, String data, String charset) {
        byte[] content = data.getBytes(Charset.forName(charset));
        // Four header bytes, then the data: for "12345" in ASCII the array is 9 bytes long.
        byte[] command = new byte[4 + content.length];
        command[0] = 0x1D;
        command[1] = 0x6B;
        command[2] = (byte) codeType;
        // The caller must pass the data's byte count here; values above 255 keep only their low 8
        // bits.
        command[3] = (byte) length;
        // Copies the encoded data after the four-byte header.
        System.arraycopy(content, 0, command, 4, content.length);
        return command;
    }
}
