/*
 * Turns a label template and a map of field values into one TSPL byte stream for a thermal
 * printer. generate writes the header from generateHeader (size, gap, direction, speed, density,
 * buffer clear), then one command per visible element from generateElement, then a PRINT line.
 * Element geometry is converted from millimetres to dots at the given dpi by mmToDots. Each
 * element's text comes from a price formula result, its own custom text, or the data map, tried in
 * that order. Image elements are decoded from file, scaled and packed by bitmapToCommand into a
 * binary BITMAP command.
 */
package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quadefen.quick_accounting_pro.labelsV2.model.BarcodeSymbology;
import com.quadefen.quick_accounting_pro.labelsV2.model.ElementType;
import com.quadefen.quick_accounting_pro.labelsV2.model.FontStyle;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

import net.posprinter.model.AlgorithmType;
import net.posprinter.util.BitmapPacker;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * Generates TSPL (TSC Printer Language) commands from a LabelTemplateV2.
 */
public class TsplCommandGenerator implements LabelCommandGenerator {

    /**
     * Generate TSPL command bytes for an entire label template.
     *
     * @param template the label to render
     * @param data     data field → value map
     * @param dpi      printer resolution in dots per inch
     * @param density  print density 0-100
     * @param speed    print speed level
     * @return raw TSPL bytes
     */
    @Override
    public final byte[] generate(LabelTemplateV2 template, HashMap data, int dpi, int density, int speed) {
        // Header, element commands and the PRINT line are appended here in that order; PRINT has
        // to come after every drawing command so the whole label is in the buffer when it prints.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Header
            byte[] header = generateHeader(template, density, speed);
            if (header != null) out.write(header, 0, header.length);

            for (LabelElementV2 el : template.elements) {
                if (!el.visible) continue;

                // Resolve text for this element
                String text;
                // Non-null only for PRICE elements with a non-blank priceFormula that evaluates to
                // a finite number; every other case falls through to custom text or the data map.
                String formulaResult = LabelFormulaEvaluator.evaluateFormula(el, data);
                if (formulaResult != null) {
                    text = formulaResult;
                } else if ("CUSTOM_TEXT".equals(el.dataField) || "NONE".equals(el.dataField)) {
                    text = el.customText != null ? el.customText : "";
                } else {
                    String val = (String) data.get(el.dataField);
                    text = val != null ? val : "";
                }

                // Text-bearing elements with nothing to show are left out, while lines, boxes and
                // images are drawn regardless because they do not use the text.
                if (text.isEmpty()
                        && el.parseElementType() != ElementType.LINE
                        && el.parseElementType() != ElementType.BOX
                        && el.parseElementType() != ElementType.IMAGE) {
                    continue;
                }

                // A null command (unsupported type, empty barcode or QR data, unreadable image or
                // a build error) is simply omitted, and the remaining elements still print.
                byte[] cmd = generateElement(el, text, dpi);
                if (cmd != null) out.write(cmd, 0, cmd.length);
            }

            // PRINT command: PRINT qty, copies
            String printCmd = "PRINT " + 1 + ",1\r\n";
            // Produces "PRINT 1,1": one label set, one copy.
            byte[] printBytes = printCmd.getBytes("UTF-8");
            if (printBytes != null) out.write(printBytes, 0, printBytes.length);

        } catch (Exception e) {
            // Any exception here ends generation early; the bytes already written, possibly
            // without the PRINT line, are still returned.
            Log.e("TsplGen", "TSPL generation error", e);
        }
        return out.toByteArray();
    }

    /** Build a single element as a TSPL command string. */
    public static byte[] generateElement(LabelElementV2 el, String text, int dpi) {
        try {
            // Positions and sizes are stored in millimetres; at 203 dpi a posX of 10 mm gives
            // round(10*203/25.4) = round(79.92) = 80 dots.
            int x = mmToDots(el.posX, dpi);
            int y = mmToDots(el.posY, dpi);
            int w = mmToDots(el.width, dpi);
            int h = mmToDots(el.height, dpi);
            StringBuilder sb = new StringBuilder();

            switch (el.parseElementType()) {
                case TEXT:
                case PRICE:
                case DATE: // text elements
                    // Font sizes map to three built-in fonts plus magnification: up to 7 gives
                    // TSS12, up to 9 TSS16, up to 12 TSS24 at 1x, then TSS24 at 2x, 3x and 4x for
                    // sizes up to 16, up to 20 and above 20.
                    String textFont = "TSS12.BF2";  // TSPL built-in font
                    int widthMul = 1;
                    int heightMul = 1;
                    FontStyle style = el.parseFontStyle();

                    // Map element font size to TSPL magnification
                    if (el.fontSize <= 7) {
                        textFont = "TSS12.BF2";
                        widthMul = 1;
                        heightMul = 1;
                    } else if (el.fontSize <= 9) {
                        textFont = "TSS16.BF2";
                        widthMul = 1;
                        heightMul = 1;
                    } else if (el.fontSize <= 12) {
                        textFont = "TSS24.BF2";
                        widthMul = 1;
                        heightMul = 1;
                    } else if (el.fontSize <= 16) {
                        textFont = "TSS24.BF2";
                        widthMul = 2;
                        heightMul = 2;
                    } else if (el.fontSize <= 20) {
                        textFont = "TSS24.BF2";
                        widthMul = 3;
                        heightMul = 3;
                    } else {
                        textFont = "TSS24.BF2";
                        widthMul = 4;
                        heightMul = 4;
                    }

                    // Bold is imitated by one more step of magnification on both axes, capped at
                    // 8, so a size-14 bold element prints at 3x3 instead of 2x2; italic alone
                    // changes nothing here.
                    if (style == FontStyle.BOLD || style == FontStyle.BOLD_ITALIC) {
                        widthMul = Math.min(widthMul + 1, 8);
                        heightMul = widthMul;
                    }

                    // Build combined label+data string
                    String combined = (el.showFieldLabel && el.fieldLabel != null ? el.fieldLabel : "")
                            + text
                            + (el.tail != null ? el.tail : "");

                    // TEXT x,y,"font",rotation,width_multiplication,height_multiplication,"content"
                    // Embedded double quotes are written as TSPL's \["], so they do not end the
                    // quoted content.
                    sb.append(String.format(Locale.US, "TEXT %d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n",
                            x, y, textFont,
                            el.rotation, widthMul, heightMul,
                            combined != null ? combined.replace("\"", "\\[\"]") : ""));
                    break;

                case BARCODE:
                    if (text.isEmpty()) return null;
                    BarcodeSymbology sym;
                    // A null or unrecognised symbology name falls back to Code 128; shortName
                    // supplies the code type string written into the command.
                    try { sym = BarcodeSymbology.valueOf(el.barcodeSymbology); }
                    catch (Exception e) { sym = BarcodeSymbology.CODE_128; }

                    // Narrow bar width is at least one dot; 0.25 mm at 203 dpi gives round(1.998)
                    // = 2 dots and a 4-dot wide bar, and the element height becomes the bar
                    // height.
                    int narrowDots = Math.max(1, mmToDots(el.barcodeNarrowBarMm, dpi));
                    int wideDots = narrowDots * 2;
                    int readable = el.showHumanReadable ? 1 : 0;

                    // BARCODE x,y,"code_type",height,human_readable,rotation,narrow_width,wide_width,"data"
                    sb.append(String.format(Locale.US, "BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,\"%s\"\r\n",
                            x, y,
                            sym.shortName,
                            h, readable,
                            el.rotation,
                            narrowDots, wideDots,
                            text.replace("\"", "\\[\"]")));
                    break;

                case QRCODE:
                    if (text.isEmpty()) return null;
                    // QR cell size is at least one dot; qrErrorLevel is written unquoted as the
                    // error-correction field and A selects automatic encoding mode.
                    int qrCellDots = Math.max(1, mmToDots(el.qrCellSizeMm, dpi));
                    // QRCODE x,y,ecc,cell_width,mode,rotation,"data"
                    sb.append(String.format(Locale.US, "QRCODE %d,%d,%s,%d,A,%d,\"%s\"\r\n",
                            x, y, el.qrErrorLevel, qrCellDots, el.rotation,
                            text.replace("\"", "\\[\"]")));
                    break;

                case LINE:
                    // A line is a filled BAR as wide as the element and as tall as the stroke
                    // width, at least one dot; the element's height is not used.
                    int lineH = Math.max(1, mmToDots(el.strokeWidthMm, dpi));
                    // BAR x,y,width,height
                    sb.append(String.format(Locale.US, "BAR %d,%d,%d,%d\r\n",
                            x, y, w, lineH));
                    break;

                case BOX:
                    // BOX takes end coordinates rather than a size, so width and height are added
                    // to the start point: x 80 with w 160 gives an end x of 240.
                    int boxT = Math.max(1, mmToDots(el.strokeWidthMm, dpi));
                    // BOX x,y,x_end,y_end,thickness
                    sb.append(String.format(Locale.US, "BOX %d,%d,%d,%d,%d\r\n",
                            x, y, x + w, y + h, boxT));
                    break;

                case IMAGE:
                    if (el.imagePath == null || el.imagePath.isEmpty()) return null;
                    // decodeFile returns null for a missing or unreadable file, and the element is
                    // then skipped.
                    Bitmap bmp = BitmapFactory.decodeFile(el.imagePath);
                    if (bmp == null) return null;
                    // The image is stretched to the element's size in dots; a zero width or height
                    // makes createScaledBitmap throw, which the catch below turns into a skipped
                    // element.
                    Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
                    // The BITMAP command carries binary data, so it is returned directly instead
                    // of going through the UTF-8 text encoding below.
                    return bitmapToCommand(scaled, x, y);

                default:
                    return null;
            }
            return sb.toString().getBytes("UTF-8");
        } catch (Exception e) {
            // Returning null lets generate skip this element and continue with the rest.
            Log.w("TsplGen", "Failed to build element: " + el.elementType, e);
            return null;
        }
    }

    /** TSPL opening commands: SIZE, GAP, DIRECTION, SPEED, DENSITY, CLS */
    public static byte[] generateHeader(LabelTemplateV2 tpl, int density, int speed) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // SIZE width,height in mm
        sb.append(String.format(Locale.US, "SIZE %.1f mm,%.1f mm\r\n",
                tpl.labelWidthMm, tpl.labelHeightMm));
        // GAP gap,offset in mm
        sb.append(String.format(Locale.US, "GAP %.1f mm,0 mm\r\n", tpl.gapTopMm));
        // DIRECTION 0
        sb.append("DIRECTION 0\r\n");
        // SPEED 1-5
        int speedIps = Math.max(1, Math.min(5, speed / 2 + 1));
        // The caller's speed level is halved and shifted into 1 to 5: speed 4 gives 4/2+1 = 3, and
        // speed 10 gives 6, clamped to 5.
        sb.append("SPEED ").append(speedIps).append("\r\n");
        // DENSITY 0-15
        int dens = Math.max(0, Math.min(15, (density * 15) / 100));
        // Density 0-100 is scaled to 0-15 with integer division: 50 gives 750/100 = 7, and 100
        // gives 15.
        sb.append("DENSITY ").append(dens).append("\r\n");
        // CLS (clear image buffer)
        sb.append("CLS\r\n");
        return sb.toString().getBytes("UTF-8");
    }

    /** Convert Bitmap to TSPL BITMAP command. */
    public static byte[] bitmapToCommand(Bitmap bitmap, int x, int y) throws UnsupportedEncodingException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Rows are padded to whole bytes: a 10-pixel-wide image uses 2 bytes per row, with the
        // last 6 bits always 1 (no dot).
        int byteWidth = (w + 7) / 8;

        StringBuilder sb = new StringBuilder();
        // BITMAP x,y,byteWidth,height,mode,data: raw rows, the leftmost pixel in the highest bit, a
        // 0 bit printing a dot (pixels darker than mid-gray).
        sb.append("BITMAP ").append(x).append(",").append(y).append(",")
                .append(byteWidth).append(",").append(h).append(",0,");
        // ISO-8859-1 maps each byte 0-255 to the char of the same value and back, so the packed
        // bitmap bytes pass through the StringBuilder and out again unchanged; UTF-8 would turn
        // each byte from 0x80 up into two bytes.
        sb.append(new String(BitmapPacker.pack(bitmap, AlgorithmType.Threshold, true), StandardCharsets.ISO_8859_1));
        sb.append("\r\n");
        // The scaled bitmap is freed once packed, so the caller must not use it after this call.
        bitmap.recycle();
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public static int mmToDots(float mm, int dpi) {
        // There are 25.4 mm per inch and the result is rounded to the nearest dot, so 0.1 mm at
        // 203 dpi gives round(0.799) = 1.
        return Math.round((mm * dpi) / 25.4f);
    }
}
