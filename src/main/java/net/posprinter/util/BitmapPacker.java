/*
 * Turns a bitmap into the 1-bit raster that printer graphic commands carry, reading one row of
 * pixels at a time into a reused buffer.
 */
package net.posprinter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import net.posprinter.model.AlgorithmType;

public class BitmapPacker {
    /**
     * Packs the picture into one bit per dot, (width + 7) / 8 bytes per row, the leftmost dot in the
     * highest bit. A printing dot is a 1 bit, or a 0 bit when invert is set (TSPL).
     */
    public static byte[] pack(Bitmap bitmap, AlgorithmType type, boolean invert) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerLine = (width + 7) / 8;
        byte[] data = new byte[bytesPerLine * height];
        // With invert set, every bit starts at 1, so the XOR below clears printing dots to 0;
        // without it, bits start at 0 and are set.
        if (invert) Arrays.fill(data, (byte) 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                // Plain average of red, green and blue; alpha is not read, so a fully transparent
                // black pixel still prints.
                int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                // Example: x = 10 falls in byte 1 of the row, with mask 0x80 >> 2 = 0x20.
                if (gray < 128) data[y * bytesPerLine + x / 8] ^= (byte) (0x80 >> (x % 8));
            }
        }
        return data;
    }
}
