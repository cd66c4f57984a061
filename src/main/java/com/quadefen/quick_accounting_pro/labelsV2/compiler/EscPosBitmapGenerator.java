/*
 * Turns a label template into ESC/POS bytes for receipt printers by drawing every visible element
 * onto one white ARGB bitmap and sending that image as raster data. generate calls renderBitmap,
 * which resolves each element's text and passes it to drawElement along with a dots-per-millimetre
 * scale. drawElement paints text, ZXing-encoded barcodes and QR codes, lines, boxes and image
 * files onto the shared canvas. The finished bitmap is converted to monochrome and encoded using
 * the stored printer settings. The output is framed by initialize and density commands and
 * followed by a feed and an optional cut.
 */
package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quadefen.quick_accounting_pro.labelsV2.model.Alignment;
import com.quadefen.quick_accounting_pro.labelsV2.model.BarcodeSymbology;
import com.quadefen.quick_accounting_pro.labelsV2.model.ElementType;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.printV2.EscPosCommands;
import com.quadefen.quick_accounting_pro.printV2.EscPosEncoder;
import com.quadefen.quick_accounting_pro.printV2.PrinterSettings;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Generates ESC/POS commands for thermal receipt printers.
 *
 * Strategy: Composite render — renders the full label as a single bitmap,
 * then converts to ESC/POS raster image format.
 *
 * ESC/POS output:
 *   - initialize
 *   - set density
 *   - raster image
 *   - feed, then cut paper if auto-cut is enabled
 */
public class EscPosBitmapGenerator implements LabelCommandGenerator {

    private static final String TAG = "EscPosGen";
    /**
     * Application context, used to build PrinterSettings on each generate call;
     * getApplicationContext keeps the generator from holding a shorter-lived context such as an
     * Activity.
     */
    public final Context appContext;

    public EscPosBitmapGenerator(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final byte[] generate(LabelTemplateV2 template, HashMap<String, String> data, int dpi, int density, int speed) {
        try {
            // Render the label to a bitmap
            Bitmap bitmap = renderBitmap(template, data, dpi);
            // renderBitmap returns null for a zero-size label or a drawing failure, and an empty
            // array then means nothing is sent.
            if (bitmap == null) return new byte[0];

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Initialize
            out.write(EscPosCommands.INIT);

            // Set density
            out.write(EscPosCommands.setPrintDensity(density));

            // Convert bitmap to raster image
            PrinterSettings settings = new PrinterSettings(appContext);
            // The bitmap is converted to monochrome before encodeRaster24 sees it, and the encoder
            // gets that converted copy together with the stored printer settings.
            Bitmap monoBitmap = EscPosEncoder.convertToMonochrome(bitmap);
            byte[] rasterData = EscPosEncoder.encodeRaster24(monoBitmap, settings);
            out.write(rasterData);

            // Feed some lines to tear off the label
            out.write(new byte[]{0x1B, 0x64, 0x02}); // ESC d 2

            // The cut comes after the feed, so it falls below the printed image; whether it is
            // sent depends only on the stored auto-cut setting.
            if (settings.isAutoCut()) {
                out.write(EscPosCommands.CUT_PAPER);
            }

            return out.toByteArray();
        } catch (Exception e) {
            android.util.Log.e(TAG, "ESC/POS generation error", e);
            // Encoding or write errors are logged and swallowed, so the caller sees an empty
            // result and never a partial command stream.
            return new byte[0];
        }
    }

    /**
     * Renders a LabelTemplateV2 to a bitmap at the given DPI.
     */
    public static Bitmap renderBitmap(LabelTemplateV2 template, HashMap<String, String> data, int dpi) {
        // Dots per millimetre: at 203 dpi this is 203 / 25.4 ≈ 7.99, so a 50 mm wide label becomes
        // round(399.6) = 400 pixels.
        float scale = dpi / 25.4f;

        try {
            int w = Math.round(template.labelWidthMm * scale);
            int h = Math.round(template.labelHeightMm * scale);
            // A zero or negative size would make createBitmap throw, so null is returned instead.
            if (w <= 0 || h <= 0) return null;

            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);

            for (LabelElementV2 el : template.elements) {
                if (!el.visible) continue;

                // Value resolution follows the EPL generator: a formula result wins, then custom
                // text for CUSTOM_TEXT or NONE fields, else the bound data value; a missing or
                // null value becomes an empty string.
                String value = "";
                String formulaResult = LabelFormulaEvaluator.evaluateFormula(el, data);
                if (formulaResult != null) {
                    value = formulaResult;
                } else if ("CUSTOM_TEXT".equals(el.dataField)
                        || "NONE".equals(el.dataField)) {
                    value = el.customText != null ? el.customText : "";
                } else {
                    value = data.containsKey(el.dataField) ? data.get(el.dataField) : "";
                    if (value == null) value = "";
                }
                // Unlike the EPL path, empty values are not filtered here. drawElement skips empty
                // text and codes itself, while lines, boxes and images are drawn regardless.
                drawElement(c, el, value, scale);
            }

            return bmp;
        } catch (Exception e) {
            android.util.Log.e(TAG, "Render failed", e);
            return null;
        }
    }

    /**
     * Draws a single element.
     */
    public static void drawElement(Canvas c, LabelElementV2 el, String value, float scale) {
        // Element geometry is stored in millimetres and scaled to pixels; w and h are also the
        // target size for barcodes and images.
        float x = el.posX * scale;
        float y = el.posY * scale;
        float w = el.width * scale;
        float h = el.height * scale;

        android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);

        // Element types without a case below draw nothing.
        switch (el.parseElementType()) {
            case TEXT:
            case PRICE:
            case DATE: {
                // Text elements
                if (value.isEmpty()) break;
                // fontSize is in points, and 0.352 mm per point converts it to millimetres before
                // scaling, so 10 pt at 203 dpi gives 10 × 7.99 × 0.352 ≈ 28 px.
                float textSize = el.fontSize * scale * 0.352f;
                p.setTextSize(textSize);
                p.setStrikeThruText(el.strikeThrough);
                switch (el.parseFontStyle()) {
                    case BOLD:        p.setTypeface(android.graphics.Typeface.DEFAULT_BOLD); break;
                    case ITALIC:      p.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.ITALIC)); break;
                    case BOLD_ITALIC: p.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD_ITALIC)); break;
                    default:          p.setTypeface(android.graphics.Typeface.DEFAULT); break;
                }
                Alignment alignment;
                // An unknown or null align string falls back to LEFT instead of failing the
                // element.
                try { alignment = Alignment.valueOf(el.align); } catch (Exception e) { alignment = Alignment.LEFT; }
                switch (alignment) {
                    case CENTER: p.setTextAlign(Paint.Align.CENTER); break;
                    case RIGHT:  p.setTextAlign(Paint.Align.RIGHT); break;
                    default:     p.setTextAlign(Paint.Align.LEFT); break;
                }
                String prefix = el.showFieldLabel && el.fieldLabel != null ? el.fieldLabel : "";
                String suffix = el.tail != null ? el.tail : "";
                float tx;
                // The anchor x must match the Paint alignment set above: the left edge for LEFT,
                // the middle of the box for CENTER and the right edge for RIGHT.
                switch (alignment) {
                    case CENTER: tx = x + w / 2; break;
                    case RIGHT:  tx = x + w; break;
                    default:     tx = x; break;
                }
                android.graphics.Paint.FontMetrics fm = p.getFontMetrics();
                // Centres the text vertically in the box. Ascent is negative, so with h = 40,
                // ascent = -22 and descent = 6 the baseline sits 28 px down, leaving 6 px above
                // and below the glyphs.
                float ty = y + (h - (fm.ascent + fm.descent)) / 2;
                c.drawText(prefix + value + suffix, tx, ty, p);
                break;
            }
            case BARCODE:
            case QRCODE: {
                // Barcode and QR code
                if (value.isEmpty()) break;
                try {
                    com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
                    com.google.zxing.BarcodeFormat format;
                    if (el.parseElementType() == ElementType.QRCODE) {
                        format = com.google.zxing.BarcodeFormat.QR_CODE;
                    } else {
                        BarcodeSymbology sym;
                        try { sym = BarcodeSymbology.valueOf(el.barcodeSymbology); } catch (Exception e) { sym = BarcodeSymbology.CODE_128; }
                        switch (sym) {
                            case CODE_39: format = com.google.zxing.BarcodeFormat.CODE_39; break;
                            case EAN_13:  format = com.google.zxing.BarcodeFormat.EAN_13; break;
                            case EAN_8:   format = com.google.zxing.BarcodeFormat.EAN_8; break;
                            case UPC_A:   format = com.google.zxing.BarcodeFormat.UPC_A; break;
                            case ITF:     format = com.google.zxing.BarcodeFormat.ITF; break;
                            default:      format = com.google.zxing.BarcodeFormat.CODE_128; break;
                        }
                    }
                    // Encoding throws for content the chosen format rejects, such as letters for
                    // EAN-13, and that case lands in the catch below.
                    com.google.zxing.common.BitMatrix matrix = writer.encode(value, format, (int) w, (int) h, null);
                    Bitmap codeBitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
                    // Copies the module matrix pixel by pixel into a bitmap of the element's size,
                    // black where a module is set.
                    for (int bx = 0; bx < (int) w; bx++)
                        for (int by = 0; by < (int) h; by++)
                            codeBitmap.setPixel(bx, by, matrix.get(bx, by) ? Color.BLACK : Color.WHITE);
                    c.drawBitmap(codeBitmap, x, y, null);
                    // The code bitmap can be recycled at once because its pixels have already been
                    // drawn onto the label canvas.
                    codeBitmap.recycle();
                    if (el.parseElementType() == ElementType.BARCODE && el.showHumanReadable) {
                        android.graphics.Paint tp = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                        tp.setColor(Color.BLACK);
                        tp.setTextSize(Math.max(8f, 2f * scale));
                        tp.setTextAlign(Paint.Align.CENTER);
                        // The human-readable line is centred under the code, with its baseline one
                        // text height below the bottom edge, so it lies outside the element's
                        // height. Its size is at least 8 px, or 2 mm once scaled if that is
                        // larger.
                        c.drawText(value, x + w / 2, y + h + tp.getTextSize(), tp);
                    }
                } catch (Exception e) {
                    android.util.Log.w(TAG, "Barcode render failed for: " + value, e);
                    // On any encoding failure an outlined rectangle marks where the code belongs
                    // instead of leaving the area blank.
                    p.setStyle(android.graphics.Paint.Style.STROKE);
                    c.drawRect(x, y, x + w, y + h, p);
                }
                break;
            }
            case LINE: {
                // Line
                p.setStrokeWidth(el.strokeWidthMm * scale);
                // Lines are always horizontal: only the width is used, and the stroke is centred
                // on y, so half its thickness lies above the element's top.
                c.drawLine(x, y, x + w, y, p);
                break;
            }
            case BOX: {
                // Box
                p.setStyle(android.graphics.Paint.Style.STROKE);
                p.setStrokeWidth(el.strokeWidthMm * scale);
                // The outline stroke is centred on the rectangle edges, so a thick border extends
                // half its width outside the element's bounds.
                c.drawRect(x, y, x + w, y + h, p);
                break;
            }
            case IMAGE: {
                // Image
                if (el.imagePath != null && !el.imagePath.isEmpty()) {
                    Bitmap imgBitmap = android.graphics.BitmapFactory.decodeFile(el.imagePath);
                    if (imgBitmap != null) {
                        android.graphics.Rect dst = new android.graphics.Rect(
                                (int) x, (int) y, (int) (x + w), (int) (y + h));
                        // A null source rectangle draws the whole image stretched to the
                        // destination, without keeping its aspect ratio.
                        c.drawBitmap(imgBitmap, null, dst, null);
                    }
                }
                break;
            }
        }
    }
}
