/*
 * Builds a single ZPL label format from a template and field values. generate opens it with the
 * ^XA block from generateHeader (print width, label length, darkness, speed, media settings), adds
 * one field per visible element from generateElement, and closes it with ^PQ1 and ^XZ. Each
 * element's value comes from a price formula result, its custom text, or the data map, tried in
 * that order. Text, barcode and QR data pass through sanitizeData, and images become hex ^GF
 * graphics via bitmapToCommand.
 */
package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.quadefen.quick_accounting_pro.labelsV2.model.BarcodeSymbology;
import com.quadefen.quick_accounting_pro.labelsV2.model.ElementType;
import com.quadefen.quick_accounting_pro.labelsV2.model.FontStyle;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Generates ZPL (Zebra Printer Language) commands from a LabelTemplateV2.
 */
public class ZplCommandGenerator implements LabelCommandGenerator {

    @Override
    public final byte[] generate(LabelTemplateV2 template, HashMap data, int dpi, int density, int speed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The header starts the format with ^XA, so it must be written before any field; the
            // matching ^XZ is added after the loop.
            byte[] start = generateHeader(template, dpi, density, speed).getBytes("UTF-8");
            if (start != null) out.write(start, 0, start.length);

            for (LabelElementV2 el : template.elements) {
                if (!el.visible) continue;

                String value = "";
                // Only PRICE elements with a formula that evaluates to a finite number get a value
                // here; others fall back to custom text or the data map keyed by dataField.
                String formulaResult = LabelFormulaEvaluator.evaluateFormula(el, data);
                if (formulaResult != null) {
                    value = formulaResult;
                } else if ("CUSTOM_TEXT".equals(el.dataField) || "NONE".equals(el.dataField)) {
                    value = el.customText != null ? el.customText : "";
                } else {
                    Object val = data.get(el.dataField);
                    // The cast means map values must be Strings; a missing key leaves the value
                    // empty so the element is skipped below.
                    if (val != null) value = (String) val;
                }

                // Skip empty elements (except line/box/image which have their own logic)
                if (value.isEmpty()
                        && el.parseElementType() != ElementType.LINE
                        && el.parseElementType() != ElementType.BOX
                        && el.parseElementType() != ElementType.IMAGE) {
                    // Empty text, barcode and QR elements produce nothing, while lines, boxes and
                    // images are drawn without text.
                    continue;
                }

                byte[] cmd = generateElement(el, value, dpi);
                if (cmd != null) {
                    out.write(cmd, 0, cmd.length);
                }
            }

            // ^PQ1 prints one label of this format and ^XZ ends the format opened by ^XA in the
            // header.
            String endCmd = "^PQ" + 1 + "\r\n^XZ\r\n";
            byte[] endBytes = endCmd.getBytes("UTF-8");
            if (endBytes != null) out.write(endBytes, 0, endBytes.length);
        } catch (Exception e) {
            // On an exception the partial format is returned, which may lack the closing ^XZ.
            Log.e("ZplGen", "ZPL generation error", e);
        }
        return out.toByteArray();
    }

    /** Build a single element as a ZPL command string. */
    public static byte[] generateElement(LabelElementV2 el, String value, int dpi) {
        try {
            int x = mmToDots(el.posX, dpi);
            int y = mmToDots(el.posY, dpi);
            int w = mmToDots(el.width, dpi);
            int h = mmToDots(el.height, dpi);
            StringBuilder cmd = new StringBuilder();
            // Every element starts with a field origin in dots, e.g. ^FO80,40 for 10 mm and 5 mm
            // at 203 dpi.
            cmd.append("^FO").append(x).append(",").append(y).append("\r\n");

            switch (el.parseElementType()) {
                case TEXT:
                case PRICE:
                case DATE: // text elements
                    // Font size is taken as points and turned into millimetres (1 pt ≈ 0.352 mm)
                    // before dots: 10 pt at 203 dpi gives 3.52 mm, round(28.13) = 28 dots, used
                    // for both height and width of font 0.
                    int fontSize = mmToDots(el.fontSize * 0.352f, dpi);
                    String combined = (el.showFieldLabel && el.fieldLabel != null ? el.fieldLabel : "")
                            + value
                            + (el.tail != null ? el.tail : "");
                    cmd.append("^A0N,").append(fontSize).append(",").append(fontSize).append("\r\n");
                    // Bold is imitated by printing the same text twice, the second copy one dot to
                    // the right, each copy with its own ^FO, ^A0N and ^FD...^FS.
                    if (el.parseFontStyle() == FontStyle.BOLD || el.parseFontStyle() == FontStyle.BOLD_ITALIC) {
                        cmd.append("^FD").append(sanitizeData(combined)).append("^FS\r\n");
                        cmd.append("^FO").append(x + 1).append(",").append(y).append("\r\n");
                        cmd.append("^A0N,").append(fontSize).append(",").append(fontSize).append("\r\n");
                    }
                    cmd.append("^FD").append(sanitizeData(combined)).append("^FS\r\n");
                    break;

                case BARCODE:
                    if (value.isEmpty()) return null;
                    // Module (narrow bar) width in dots, at least one; 0.25 mm at 203 dpi gives 2.
                    int moduleDots = Math.max(1, mmToDots(el.barcodeNarrowBarMm, dpi));
                    char readable = el.showHumanReadable ? 'Y' : 'N';
                    BarcodeSymbology symbology;
                    try { symbology = BarcodeSymbology.valueOf(el.barcodeSymbology); }
                    catch (Exception e) { symbology = BarcodeSymbology.CODE_128; }
                    // ZPL barcode command per symbology, ^BC otherwise
                    String sym;
                    // Code 39, EAN-13, EAN-8, UPC-A and ITF get their own ZPL commands; Code 128
                    // and any other symbology use ^BC.
                    switch (symbology) {
                        case CODE_39:
                            sym = "B3";
                            break;
                        case EAN_13:
                            sym = "BE";
                            break;
                        case EAN_8:
                            sym = "B8";
                            break;
                        case UPC_A:
                            sym = "BU";
                            break;
                        case ITF:
                            sym = "B2";
                            break;
                        default:
                            sym = "BC";
                            break;
                    }
                    // ^BY sets the module width, a wide-to-narrow ratio of 3 and the default bar
                    // height, here the element height in dots.
                    cmd.append("^BY").append(moduleDots).append(",3,").append(h).append("\r\n");
                    if (sym.equals("B3")) {
                        // ^B3 takes the check-digit flag before the height.
                        cmd.append("^B3N,N,").append(h).append(",").append(readable).append(",N\r\n");
                    } else {
                        // The other commands share one layout of orientation, height,
                        // interpretation line flag and two more N flags, e.g. EAN-13 at 80 dots
                        // with text gives ^BEN,80,Y,N,N.
                        cmd.append("^").append(sym).append("N,").append(h).append(",").append(readable).append(",N,N\r\n");
                    }
                    cmd.append("^FD").append(sanitizeData(value)).append("^FS\r\n");
                    break;

                case QRCODE:
                    if (value.isEmpty()) return null;
                    int qrModule = Math.max(1, mmToDots(el.qrCellSizeMm, dpi));
                    // ^BQN,2 selects normal orientation and QR model 2, with the cell size as
                    // magnification; with error level M and value 12345 the field data reads
                    // ^FDMA,12345^FS.
                    cmd.append("^BQN,2,").append(qrModule).append("\r\n");
                    // The QR error level, input mode A (automatic) and a comma are prefixed to the
                    // field data, ahead of the sanitized value.
                    cmd.append("^FD").append(el.qrErrorLevel).append("A,").append(sanitizeData(value)).append("^FS\r\n");
                    break;

                case LINE:
                    int lineT = Math.max(1, mmToDots(el.strokeWidthMm, dpi));
                    // A line is a graphic box as wide as the element whose height equals its
                    // border thickness, so it fills solid; the element height is ignored.
                    cmd.append("^GB").append(w).append(",").append(lineT).append(",").append(lineT).append("^FS\r\n");
                    break;

                case BOX:
                    int boxT = Math.max(1, mmToDots(el.strokeWidthMm, dpi));
                    // A box draws only its outline, with border thickness taken from the stroke
                    // width, at least one dot.
                    cmd.append("^GB").append(w).append(",").append(h).append(",").append(boxT).append("^FS\r\n");
                    break;

                case IMAGE:
                    if (el.imagePath == null || el.imagePath.isEmpty()) return null;
                    Bitmap bmp = BitmapFactory.decodeFile(el.imagePath);
                    if (bmp == null) return null;
                    Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
                    // bitmapToCommand writes its own ^FO, so the one already in cmd is discarded.
                    return bitmapToCommand(scaled, x, y);

                default:
                    return null;
            }
            return cmd.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.w("ZplGen", "Failed to build ZPL element: " + el.elementType, e);
            // null makes generate skip this element and continue.
            return null;
        }
    }

    /** ZPL opening commands: page size, darkness and speed. */
    public static String generateHeader(LabelTemplateV2 tpl, int dpi, int density, int speed) {
        int wDots = mmToDots(tpl.labelWidthMm, dpi);
        int hDots = mmToDots(tpl.labelHeightMm, dpi);

        // Density 0-100 maps to darkness 0-30, written as two digits: 50 gives 15, and 20 gives 6,
        // written as ~SD06.
        int intensity = Math.max(0, Math.min(30, (density * 30) / 100));
        // Speed is clamped to 1-14 and otherwise passed through unchanged.
        int speedLevel = Math.max(1, Math.min(14, speed));

        // ^MNN selects continuous media, so no gap or mark is sensed, and ^LS0 applies no label
        // shift.
        return "^XA\r\n"
                + "^PW" + wDots + "\r\n"
                + "^LL" + hDots + "\r\n"
                + "~SD" + String.format(Locale.US, "%02d", intensity) + "\r\n"
                + "^PR" + speedLevel + "\r\n"
                + "^MNN\r\n"
                + "^LS0\r\n";
    }

    /** Convert Bitmap to ZPL ^GF command (ASCII hex format). */
    public static byte[] bitmapToCommand(Bitmap bitmap, int x, int y) throws UnsupportedEncodingException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int byteWidth = (w + 7) / 8;
        // A 10x3 image has 2 bytes per row and 6 bytes in all, sent as 12 hex digits; ^GFA's byte
        // count and field count are both this total.
        int totalBytes = byteWidth * h;
        StringBuilder sb = new StringBuilder();
        sb.append("^FO").append(x).append(",").append(y).append("\r\n");
        // ^GFA,totalBytes,totalBytes,byteWidth,hexData
        sb.append("^GFA,").append(totalBytes).append(",").append(totalBytes).append(",").append(byteWidth).append(",");
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col += 8) {
                int byteValue = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = col + bit;
                    // Bits past the image's right edge stay 0, which leaves those padding dots
                    // blank.
                    if (px < w) {
                        int pixel = bitmap.getPixel(px, row);
                        int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                        // A set bit prints a dot for pixels whose average of red, green and blue
                        // is below 128, alpha ignored; the leftmost pixel of each group of 8 goes
                        // in the highest bit.
                        if (gray < 128) byteValue |= (1 << (7 - bit));
                    }
                }
                // Each byte becomes exactly two uppercase hex digits, e.g. 0xA0 as A0.
                sb.append(String.format("%02X", byteValue));
            }
        }
        sb.append("\r\n^FS\r\n");
        // The scaled bitmap is freed here, so callers must not reuse it.
        bitmap.recycle();
        return sb.toString().getBytes("UTF-8");
    }

    /** Sanitize data for ZPL — strip the ^ and ~ characters that would break commands. */
    public static String sanitizeData(String data) {
        if (data == null) return "";
        // Removes every ^ and ~, the ZPL command prefixes, so data like A^B~C is sent as ABC; null
        // becomes an empty string.
        return data.replace("^", "").replace("~", "");
    }

    public static int mmToDots(float mm, int dpi) {
        // There are 25.4 mm per inch and the result is rounded to the nearest dot, so 2 mm at 300
        // dpi gives round(23.62) = 24.
        return Math.round((mm * dpi) / 25.4f);
    }
}
