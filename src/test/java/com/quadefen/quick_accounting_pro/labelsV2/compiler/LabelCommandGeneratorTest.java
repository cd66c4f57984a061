/*
 * Checks the exact commands each generator from LabelCommandGeneratorFactory emits for one 50 x 30
 * mm shelf label at 203 dpi, where 1 mm becomes 8 dots. shelfLabel and data build the template and
 * its field values; generate renders them and turns CRLF into LF so the expected text reads line
 * by line. The Before/After pair sets the default locale to Arabic and restores it around every
 * test. The ESC/POS test instead checks raw bytes and decodes the raster bit by bit.
 */
package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.posprinter.PrinterCommandsTest.BITS_TSPL;
import static net.posprinter.PrinterCommandsTest.bytes;
import static net.posprinter.PrinterCommandsTest.picture;

import android.content.Context;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.printV2.PrinterType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/** Each generator's output at 203 dpi, under the app's default language (Arabic). */
@RunWith(RobolectricTestRunner.class)
public class LabelCommandGeneratorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale saved = Locale.getDefault();

    @Before
    public void arabic() {
        Locale.setDefault(new Locale("ar"));
    }

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    /**
     * Positions and sizes are in millimetres; each generator converts them to dots.
     */
    static LabelElementV2 el(String type, String field, float x, float y, float w, float h) {
        LabelElementV2 e = new LabelElementV2();
        e.elementType = type;
        e.dataField = field;
        e.posX = x;
        e.posY = y;
        e.width = w;
        e.height = h;
        return e;
    }

    /** Text (rotated 90), Code 39 barcode, QR, price from a formula, line, box and date on 50 x 30 mm. */
    public static LabelTemplateV2 shelfLabel() {
        LabelTemplateV2 t = new LabelTemplateV2();
        // Only the width is set; the 30 mm height in the expected SIZE line comes from the
        // template's default.
        t.labelWidthMm = 50f;
        LabelElementV2 text = el("TEXT", "PRODUCT_NAME", 2, 2, 40, 5);
        text.rotation = 90;
        LabelElementV2 barcode = el("BARCODE", "BARCODE_1", 2, 10, 40, 5);
        barcode.barcodeSymbology = "CODE_39";
        LabelElementV2 price = el("PRICE", "PRICE_1_C", 2, 20, 20, 5);
        // P1C*2 doubles PRICE_1_C, so 12.50 prints as 25 followed by the tail.
        price.priceFormula = "P1C*2";
        price.fontSize = 14;
        price.tail = " SAR";
        LabelElementV2 date = el("DATE", "PRINT_DATE", 30, 20, 20, 5);
        date.fontSize = 8;
        t.elements.addAll(Arrays.asList(text, barcode, el("QRCODE", "PRODUCT_CODE", 30, 2, 10, 10), price,
                el("LINE", "NONE", 0, 25, 50, 1), el("BOX", "NONE", 1, 1, 48, 28), date));
        return t;
    }

    public static HashMap<String, String> data() {
        HashMap<String, String> d = new HashMap<>();
        d.put("PRODUCT_NAME", "Milk");
        d.put("PRODUCT_CODE", "P-001");
        d.put("BARCODE_1", "12345678");
        d.put("PRICE_1_C", "12.50");
        d.put("PRINT_DATE", "2024-05-01");
        return d;
    }

    private String generate(PrinterType type, LabelTemplateV2 t) {
        byte[] out = LabelCommandGeneratorFactory.create(type, context).generate(t, data(), 203, 50, 4);
        // Normalising line endings lets one expected string per generator compare regardless of
        // CRLF.
        return new String(out, StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    @Test
    public void tspl() {
        LabelTemplateV2 t = shelfLabel();
        // A null printer type yields TSPL. Coordinates are mm × 8: text at (2, 2) becomes 16,16,
        // and the box from 1 to 49 mm by 1 to 29 mm becomes 8,8 to 392,232.
        assertEquals("SIZE 50.0 mm,30.0 mm\nGAP 1.5 mm,0 mm\nDIRECTION 0\nSPEED 3\nDENSITY 7\nCLS\n"
                + "TEXT 16,16,\"TSS24.BF2\",90,1,1,\"Milk\"\n"
                + "BARCODE 16,80,\"39\",40,1,0,2,4,\"12345678\"\n"
                + "QRCODE 240,16,M,4,A,0,\"P-001\"\n"
                + "TEXT 16,160,\"TSS24.BF2\",0,2,2,\"25 SAR\"\n"
                + "BAR 0,200,400,2\n"
                + "BOX 8,8,392,232,2\n"
                + "TEXT 240,160,\"TSS16.BF2\",0,1,1,\"2024-05-01\"\n"
                + "PRINT 1,1\n", generate(null, t));
        // TSPL names the ITF symbology ITF14.
        t.elements.get(1).barcodeSymbology = "ITF";
        assertTrue(generate(null, t).contains("BARCODE 16,80,\"ITF14\",40,1,0,2,4,\"12345678\"\n"));
        // A double quote in the content is written as \["].
        HashMap<String, String> quoted = data();
        quoted.put("PRODUCT_NAME", "12\" pizza");
        // This call skips generate's line-ending replacement, so the raw \r\n is checked.
        String out = new String(LabelCommandGeneratorFactory.create(null, context).generate(t, quoted, 203, 50, 4), StandardCharsets.UTF_8);
        assertTrue(out, out.contains(",90,1,1,\"12\\[\"] pizza\"\r\n"));
    }

    @Test
    public void tsplAndEplImagesPrintTheZeroBits() throws Exception {
        // TSPL's BITMAP and EPL's GW must carry the same bit payload from the shared picture
        // fixture, with identical position and size numbers and a CRLF terminator.
        assertArrayEquals(bytes("BITMAP 3,4,2,2,0,", BITS_TSPL, "\r\n"), TsplCommandGenerator.bitmapToCommand(picture(), 3, 4));
        assertArrayEquals(bytes("GW3,4,2,2,", BITS_TSPL, "\r\n"), EplCommandGenerator.encodeBitmapGraphic(picture(), 3, 4));
    }

    @Test
    public void zpl() {
        LabelTemplateV2 t = shelfLabel();
        // ^PW400 and ^LL240 give the 400 x 240 dot page; the 14-point price becomes a 39-dot ^A0
        // height and the 8-point date 23, against 28 for text with no font size set.
        assertEquals("^XA\n^PW400\n^LL240\n~SD15\n^PR4\n^MNN\n^LS0\n"
                + "^FO16,16\n^A0N,28,28\n^FDMilk^FS\n"
                + "^FO16,80\n^BY2,3,40\n^B3N,N,40,Y,N\n^FD12345678^FS\n"
                + "^FO240,16\n^BQN,2,4\n^FDMA,P-001^FS\n"
                + "^FO16,160\n^A0N,39,39\n^FD25 SAR^FS\n"
                + "^FO0,200\n^GB400,2,2^FS\n"
                + "^FO8,8\n^GB384,224,2^FS\n"
                + "^FO240,160\n^A0N,23,23\n^FD2024-05-01^FS\n"
                + "^PQ1\n^XZ\n", generate(PrinterType.ZPL, t));
        // ITF-14 is interleaved 2 of 5; the other codes take the height second.
        t.elements.get(1).barcodeSymbology = "ITF";
        assertTrue(generate(PrinterType.ZPL, t).contains("^BY2,3,40\n^B2N,40,Y,N,N\n^FD12345678^FS\n"));
    }

    @Test
    public void epl() {
        LabelTemplateV2 t = shelfLabel();
        // Q240,12 carries the 1.5 mm gap as 12 dots, and the text's 90-degree rotation appears as
        // 1 in A's third parameter.
        assertEquals("N\nq400\nQ240,12\nD7\nS3\n"
                + "A16,16,1,3,1,1,N,\"Milk\"\n"
                + "B16,80,0,3,2,4,40,B,\"12345678\"\n"
                + "b240,16,Q,eM,\"P-001\"\n"
                + "A16,160,0,4,1,1,N,\"25 SAR\"\n"
                + "LO0,200,400,2\n"
                + "X8,8,2,392,232\n"
                + "A240,160,0,2,1,1,N,\"2024-05-01\"\n"
                + "P1\n", generate(PrinterType.EPL, t));
        // Rotation in quarter turns; each symbology by its EPL2 type.
        LabelElementV2 text = t.elements.get(0), barcode = t.elements.get(1);
        t.elements = Arrays.asList(text, barcode);
        // 270 and 180 degrees must come out as quarter-turn codes 3 and 2.
        text.rotation = 270;
        barcode.rotation = 180;
        // Each pair maps a symbology to the EPL2 barcode type expected after the rotation code.
        String[][] types = {{"CODE_128", "1"}, {"EAN_13", "E30"}, {"EAN_8", "E80"}, {"UPC_A", "UA0"}, {"ITF", "2"}};
        for (String[] type : types) {
            barcode.barcodeSymbology = type[0];
            String out = generate(PrinterType.EPL, t);
            assertTrue(out, out.contains("A16,16,3,3,1,1,N,\"Milk\"\nB16,80,2," + type[1] + ",2,4,40,B,"));
        }
    }

    @Test
    public void escPosRastersTheLabel() {
        // commit() writes synchronously, so the generator sees auto_cut on and ends with GS V 0.
        context.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit().putBoolean("auto_cut", true).commit();
        LabelTemplateV2 t = new LabelTemplateV2();
        t.labelWidthMm = 40f;
        t.elements.add(el("QRCODE", "PRODUCT_CODE", 10, 5, 10, 10));
        byte[] out = LabelCommandGeneratorFactory.create(PrinterType.ESC_POS, context).generate(t, data(), 203, 50, 4);

        // 320 x 240 dots: ESC @, density, ten 24-row GS v 0 bands of 40 bytes a row, feed, cut.
        int band = 8 + 40 * 24;
        assertEquals(2 + 7 + 10 * band + 3 + 3, out.length);
        // The first band header gives its width as 40 bytes and its height as 24 rows, each as two
        // little-endian bytes.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1D, 0x28, 0x4B, 2, 0, 0x31, 0, 0x1D, 0x76, 0x30, 0, 40, 0, 24, 0},
                Arrays.copyOf(out, 17));
        assertArrayEquals(new byte[]{0x1B, 0x64, 2, 0x1D, 0x56, 0}, Arrays.copyOfRange(out, out.length - 6, out.length));
        // The QR's dots print inside its 80 x 80 dot box at (80, 40), and nothing prints elsewhere.
        int black = 0;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // Skips the 9 setup bytes, every full band above y, this band's header and the
                // full rows above, then x / 8; the mask treats the most significant bit as the
                // leftmost dot.
                int i = 9 + (y / 24) * band + 8 + (y % 24) * 40 + x / 8;
                if ((out[i] & (0x80 >> (x % 8))) == 0) continue;
                // The QR at (10, 5) mm, 10 mm wide, covers dots 80 to 160 by 40 to 120; the bounds
                // allow one dot of slack on the left and top.
                assertTrue(x + "," + y, x >= 79 && x < 160 && y >= 39 && y < 120);
                black++;
            }
        }
        // Guards against a blank raster passing the bounds check.
        assertTrue(black > 500);
    }
}
