/*
 * Prepares bitmaps for ESC/POS printers. convertToMonochrome thresholds a bitmap to pure black and
 * white, and encodeRaster24 packs such a bitmap into raster commands, so the output of the first
 * is meant as the input of the second.
 */
package com.quadefen.quick_accounting_pro.printV2;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into ESC/POS raster image commands.
 */
public abstract class EscPosEncoder {

    /** Black where the luminance is below half, white elsewhere; transparent counts as white. */
    public static Bitmap convertToMonochrome(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Weighted luminance in thousandths: mid-grey 0x808080 gives 128 and turns white,
            // while 0x7F7F7F gives 127 and turns black.
            int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            px[i] = Color.alpha(c) >= 128 && lum < 128 ? Color.BLACK : Color.WHITE;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * GS v 0 raster images in bands of 24 rows (the last may be shorter), one bit per dot, most
     * significant bit leftmost, rows padded to whole bytes. Black pixels print.
     */
    public static byte[] encodeRaster24(Bitmap mono, PrinterSettings settings) {
        int w = mono.getWidth();
        int h = mono.getHeight();
        // Rounds the width up to whole bytes: 100 pixels need 13 bytes, the last holding x 96 to
        // 99 plus four zero padding bits that do not print.
        int bytesPerRow = (w + 7) / 8;
        int[] row = new int[w];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int top = 0; top < h; top += 24) {
            // A height of 50 gives bands of 24, 24 and 2 rows, each with its own header.
            int rows = Math.min(24, h - top);
            // The header is GS v 0, mode 0, then the width in bytes and the band height, each
            // written low byte first.
            out.write(0x1D);
            out.write(0x76);
            out.write(0x30);
            out.write(0x00);
            out.write(bytesPerRow & 0xFF);
            out.write((bytesPerRow >> 8) & 0xFF);
            out.write(rows & 0xFF);
            out.write((rows >> 8) & 0xFF);
            for (int y = top; y < top + rows; y++) {
                mono.getPixels(row, 0, w, 0, y, w, 1);
                for (int b = 0; b < bytesPerRow; b++) {
                    int v = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int x = b * 8 + bit;
                        // Only pixels whose RGB is exactly zero print, whatever their alpha, so
                        // the bitmap should pass through convertToMonochrome first.
                        if (x < w && (row[x] & 0xFFFFFF) == 0) v |= 0x80 >> bit;
                    }
                    out.write(v);
                }
            }
        }
        return out.toByteArray();
    }
}
