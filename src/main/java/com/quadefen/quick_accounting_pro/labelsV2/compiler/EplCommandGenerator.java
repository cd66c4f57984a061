package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import com.quadefen.quick_accounting_pro.labelsV2.model.BarcodeSymbology;
import com.quadefen.quick_accounting_pro.labelsV2.model.ElementType;
import com.quadefen.quick_accounting_pro.labelsV2.model.FontStyle;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Generates EPL2 commands from a LabelTemplateV2.
 *
 * EPL2 uses a text-first format: each label is built with explicit commands
 * and terminated with a "P" (print) command.
 *
 * Element commands:
 *   A  = ASCII text field
 *   B  = Barcode
 *   b  = QR code
 *   LO = Line (filled rectangle)
 *   X  = Box (unfilled rectangle)
 *   GW = Graphic write (images)
 *   P  = Print
 */
public class EplCommandGenerator implements LabelCommandGenerator {

    private static final String TAG = "EplGen";
    /** EPL2 barcode types by BarcodeSymbology ordinal: Code 128, Code 39, EAN-13, EAN-8, UPC-A, interleaved 2 of 5. */
    private static final String[] BARCODE_TYPES = {"1", "3", "E30", "E80", "UA0", "2"};

    public EplCommandGenerator() {}

    /**
     * Output order is header, visible elements, then a single print command. If anything throws,
     * it is logged and the bytes written so far are returned, which can leave out the trailing P
     * command.
     */
    @Override
    public final byte[] generate(LabelTemplateV2 template, HashMap<String, String> data, int dpi, int density, int speed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // EPL header
            String header = buildTemplateHeader(template, dpi, density, speed);
            byte[] headerBytes = header.getBytes("UTF-8");
            if (headerBytes != null) out.write(headerBytes, 0, headerBytes.length);

            for (LabelElementV2 el : template.elements) {
                if (!el.visible) continue;

                String value = "";
                // A formula result wins over the data field. "CUSTOM_TEXT" and "NONE" use the
                // element's own text. Otherwise a missing key or a null value becomes "".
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
                // An empty value drops text, barcode and QR elements. Lines, boxes and images do
                // not use the value, so they are kept.
                if (value.isEmpty()
                        && el.parseElementType() != ElementType.LINE
                        && el.parseElementType() != ElementType.BOX
                        && el.parseElementType() != ElementType.IMAGE) continue;

                // A null result means an unsupported type or a failed element; it is skipped
                // without aborting the rest of the label.
                byte[] elementBytes = buildElement(el, value, dpi);
                if (elementBytes != null && elementBytes.length > 0) {
                    out.write(elementBytes, 0, elementBytes.length);
                }
            }

            // Print command: one copy
            String printCmd = "P" + 1 + "\r\n";
            byte[] printBytes = printCmd.getBytes("UTF-8");
            if (printBytes != null) out.write(printBytes, 0, printBytes.length);

        } catch (Exception e) {
            android.util.Log.e(TAG, "EPL generation error", e);
        }

        return out.toByteArray();
    }

    /**
     * Builds the EPL label header with size and settings.
     */
    public static String buildTemplateHeader(LabelTemplateV2 template, int dpi, int density, int speed) {
        int widthDots = mmToDots(template.labelWidthMm, dpi);
        int heightDots = mmToDots(template.labelHeightMm, dpi);
        int gapDots = mmToDots(template.gapTopMm, dpi);

        StringBuilder sb = new StringBuilder();
        sb.append("N\r\n");                                       // Clear buffer
        sb.append("q").append(widthDots).append("\r\n");         // Width in dots
        sb.append("Q").append(heightDots).append(",").append(gapDots).append("\r\n"); // Height, gap

        // Density is treated as a percentage scaled to 0-15, e.g. 50 gives 750 / 100 = 7. Values
        // over 100 clamp to 15 and negatives to 0.
        int darkness = Math.max(0, Math.min(15, density * 15 / 100));
        sb.append("D").append(darkness).append("\r\n");          // Print density

        // Speed: 1 to 4
        int printSpeed = Math.max(1, Math.min(4, speed / 2 + 1));
        sb.append("S").append(printSpeed).append("\r\n");        // Print speed

        return sb.toString();
    }

    /**
     * Converts a single element to an EPL command string.
     */
    public static byte[] buildElement(LabelElementV2 el, String value, int dpi) {
        try {
            int x = mmToDots(el.posX, dpi);
            int y = mmToDots(el.posY, dpi);
            int rot = el.rotation / 90;           // EPL uses 0-3 (0, 90, 180, 270)
            int w = mmToDots(el.width, dpi);
            int h = mmToDots(el.height, dpi);

            ElementType type = el.parseElementType();

            switch (type) {
                case TEXT:
                case PRICE:
                case DATE: {
                    // Text elements
                    // EPL A command: A{x},{y},{rot},{font},{hmul},{vmul},{reverse},{data}
                    // Font: 1 (small) to 5 (large); above 18 the multiplier doubles
                    int font = el.fontSize <= 7 ? 1 : el.fontSize <= 9 ? 2 : el.fontSize <= 11 ? 3 : el.fontSize <= 14 ? 4 : 5;
                    int mul = el.fontSize <= 18 ? 1 : 2;
                    // Bold is simulated by widening only the horizontal multiplier, e.g. bold at
                    // size 20 gives hmul 3, vmul 2.
                    boolean bold = el.parseFontStyle() == FontStyle.BOLD
                            || el.parseFontStyle() == FontStyle.BOLD_ITALIC;
                    String prefix = el.showFieldLabel && el.fieldLabel != null ? el.fieldLabel : "";
                    String suffix = el.tail != null ? el.tail : "";
                    String cmd = String.format(Locale.US,
                            "A%d,%d,%d,%d,%d,%d,N,\"%s\"\r\n",
                            x, y, rot, font, bold ? mul + 1 : mul, mul,
                            (prefix + value + suffix).replace("\"", "\\\""));
                    return cmd.getBytes("UTF-8");
                }

                case BARCODE: {
                    // Barcode
                    if (value.isEmpty()) return null;
                    BarcodeSymbology sym;
                    try { sym = BarcodeSymbology.valueOf(el.barcodeSymbology); }
                    catch (Exception e) { sym = BarcodeSymbology.CODE_128; }

                    // The narrow bar is at least one dot and the wide bar is twice it, e.g. 0.25
                    // mm at 203 dpi rounds to 2 dots narrow and 4 wide.
                    int barWidth = Math.max(1, mmToDots(el.barcodeNarrowBarMm, dpi));
                    int wideBar = barWidth * 2;

                    // EPL B command: B{x},{y},{rot},{symbology},{narrow},{wide},{height},{readable},{data}
                    String cmd = String.format(Locale.US,
                            "B%d,%d,%d,%s,%d,%d,%d,%s,\"%s\"\r\n",
                            x, y, rot, BARCODE_TYPES[sym.ordinal()], barWidth, wideBar, h,
                            el.showHumanReadable ? "B" : "N",
                            value.replace("\"", "\\\""));
                    return cmd.getBytes("UTF-8");
                }

                case QRCODE: {
                    // QR code
                    if (value.isEmpty()) return null;
                    // EPL QR code uses 'b' (lowercase) command
                    // b{x},{y},Q,e{errorLevel},{data}
                    String cmd = String.format(Locale.US,
                            "b%d,%d,Q,e%s,\"%s\"\r\n",
                            x, y, el.qrErrorLevel, value.replace("\"", "\\\""));
                    return cmd.getBytes("UTF-8");
                }

                case LINE: {
                    // Line
                    // EPL LO{x},{y},{width},{thickness}
                    int thickness = Math.max(1, mmToDots(el.strokeWidthMm, dpi));
                    String cmd = String.format(Locale.US,
                            "LO%d,%d,%d,%d\r\n",
                            x, y, w, thickness);
                    return cmd.getBytes("UTF-8");
                }

                case BOX: {
                    // Box
                    // EPL X{x1},{y1},{thickness},{x2},{y2}
                    int thickness = Math.max(1, mmToDots(el.strokeWidthMm, dpi));
                    String cmd = String.format(Locale.US,
                            "X%d,%d,%d,%d,%d\r\n",
                            x, y, thickness, x + w, y + h);
                    return cmd.getBytes("UTF-8");
                }

                case IMAGE: {
                    // Image, sent with the GW (Graphic Write) command
                    if (el.imagePath == null || el.imagePath.isEmpty()) return null;

                    android.graphics.Bitmap bmp = android.graphics.BitmapFactory.decodeFile(el.imagePath);
                    if (bmp == null) return null;

                    // Resize to element dimensions
                    android.graphics.Bitmap resized = android.graphics.Bitmap.createScaledBitmap(bmp, w, h, true);
                    return encodeBitmapGraphic(resized, x, y);
                }

                default:
                    return null;
            }
        } catch (Exception e) {
            android.util.Log.w(TAG, "Failed to build EPL element: " + el.elementType, e);
            return null;
        }
    }

    /**
     * Encodes a bitmap as an EPL GW (Graphic Write) command.
     * GW format: GW{x},{y},{width_bytes},{height},{data}
     * Data is packed 1-bit per pixel, MSB first, a 0 bit printing a dot.
     */
    public static byte[] encodeBitmapGraphic(android.graphics.Bitmap bitmap, int x, int y) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes, e.g. width 50 gives 7 bytes; the unused low bits of the
        // last byte are 1, no dot.
        int widthBytes = (width + 7) / 8;

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // GW header
        String header = String.format(Locale.US, "GW%d,%d,%d,%d,", x, y, widthBytes, height);
        buf.write(header.getBytes("UTF-8"));

        // Pixel data (1-bit, MSB first)
        byte[] pixelData = new byte[widthBytes * height];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col += 8) {
                int byteVal = 0;
                for (int bit = 0; bit < 8 && (col + bit) < width; bit++) {
                    int pixel = bitmap.getPixel(col + bit, row);
                    int gray = (android.graphics.Color.red(pixel)
                            + android.graphics.Color.green(pixel)
                            + android.graphics.Color.blue(pixel)) / 3;
                    // The plain RGB average below 128 sets the bit, so darker pixels become
                    // printed dots.
                    if (gray < 128) {
                        byteVal |= (1 << (7 - bit));
                    }
                }
                // Each row starts at row * widthBytes, and col / 8 selects the byte within the
                // row. Stored inverted: GW prints the 0 bits.
                pixelData[row * widthBytes + col / 8] = (byte) ~byteVal;
            }
        }

        buf.write(pixelData);
        buf.write("\r\n".getBytes("UTF-8"));

        // The bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();
        return buf.toByteArray();
    }

    public static int mmToDots(float mm, int dpi) {
        // There are 25.4 mm per inch, e.g. 50 mm at 203 dpi gives round(399.6) = 400 dots.
        return Math.round(mm * dpi / 25.4f);
    }
}
