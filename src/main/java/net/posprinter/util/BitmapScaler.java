/*
 * Scales bitmaps to a printer width and zlib-compresses packed dot data for compressed graphic
 * commands.
 */
package net.posprinter.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class BitmapScaler {
    /**
     * Scales the picture to the width, keeping its aspect ratio.
     */
    public static Bitmap scale(Bitmap bitmap, int width) {
        // Example: a 400 × 300 picture scaled to width 200 gives height 150; the height never
        // drops below 1.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Compresses packed dots with zlib (ZPL Z64 graphics, TSPL compressed bitmaps).
     */
    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            // Deflates into the 4 KB buffer again and again until all input is written out,
            // appending each chunk.
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }
}
