/*
 * Renders a label template and its row data into a bitmap, then sends that bitmap as raster
 * graphics to a thermal printer through the ZPL or TSPL command builder picked by the printer
 * type. Label size is converted from millimetres to printer dots at the given dpi. Both builders
 * write through an XpSdkConnection wrapped around the caller's connection. Any failure is logged
 * and reported as false, and the bitmap is recycled once the send ends either way.
 */
package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.quadefen.quick_accounting_pro.labelsV2.compiler.EscPosBitmapGenerator;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.printV2.IPrinterConnection;
import com.quadefen.quick_accounting_pro.printV2.PrinterType;
import com.quadefen.quick_accounting_pro.printV2.XpSdkConnection;

import java.util.HashMap;

import net.posprinter.TSPLPrinter;
import net.posprinter.ZPLPrinter;
import net.posprinter.model.AlgorithmType;

public abstract class XpLabelBitmapPrinter {

    private static final String TAG = "XpLabelBitmapPrinter";
    private static final int DEFAULT_DPI = 203;

    /**
     * Render the label template into a Bitmap and send it as raster data to the
     * connected XP thermal printer using the ZPL or TSPL SDK builder.
     */
    public static boolean printBitmapLabel(Context context, LabelTemplateV2 template,
                                           HashMap rowData,
                                           PrinterType printerType, int dpi, int density,
                                           int speed, IPrinterConnection connection) {
        if (context == null || template == null) return false;
        // A zero or negative dpi falls back to 203 dots per inch, and the same value is used for
        // rendering and for sizing.
        if (dpi <= 0) dpi = DEFAULT_DPI;

        Bitmap bitmap = null;
        try {
            bitmap = EscPosBitmapGenerator.renderBitmap(template, rowData, dpi);
            if (bitmap == null) return false;

            // Millimetres become dots as mm * dpi / 25.4: a 50 mm label at 203 dpi gives 399.6,
            // which rounds to 400; the floor of 1 keeps a zero size from reaching the printer.
            int widthPx = Math.max(1, Math.round(template.labelWidthMm * dpi / 25.4f));
            int heightPx = Math.max(1, Math.round(template.labelHeightMm * dpi / 25.4f));

            XpSdkConnection xpConnection = new XpSdkConnection(connection);
            // Every type other than ZPL, null included, takes the TSPL branch.
            if (printerType == PrinterType.ZPL) {
                new ZPLPrinter(xpConnection)
                        .addStart()
                        .setPrinterWidth(widthPx)
                        .setLabelLength(heightPx)
                        .printBitmap(0, 0, bitmap, widthPx)
                        .addPrintCount(1)
                        .addEnd();
            } else {
                // density is read as a percentage and scaled onto 0–15 with integer division, so
                // 50 gives 750 / 100 = 7; values over 100 clamp to 15 and negatives to 0.
                int densityVal = Math.max(0, Math.min(15, density * 15 / 100));
                int speedVal = Math.max(1, Math.min(5, speed));
                new TSPLPrinter(xpConnection)
                        .sizeMm(template.labelWidthMm, template.labelHeightMm)
                        .gapMm(template.gapTopMm, 0.0)
                        .speed(speedVal)
                        .density(densityVal)
                        .direction(0)
                        .cls()
                        .bitmap(0, 0, 0, widthPx, bitmap, AlgorithmType.Threshold)
                        .print(1);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "XP bitmap label print failed", e);
            return false;
        } finally {
            // A null render returns early and leaves nothing to recycle.
            if (bitmap != null) bitmap.recycle();
        }
    }
}
