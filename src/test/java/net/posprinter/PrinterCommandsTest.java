/*
 * Builds a small label with each of the TSPL, ZPL and CPCL builders over a RecordingConnection and
 * compares every captured byte with the expected command stream. Each builder is chained call by
 * call, and only the bytes left in the connection are checked, so the order of calls is the order
 * of the lines on the wire. The same 10 x 2 bitmap from picture() goes through each bitmap
 * command. That lets the expected raster be written out once as BITS or BITS_TSPL and spliced into
 * the text with bytes().
 */
package net.posprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.posprinter.model.AlgorithmType;

/** The bytes each command builder puts on the link for a small label. */
@RunWith(RobolectricTestRunner.class)
public class PrinterCommandsTest {
    // 10 x 2 dots: row 0 dots 0-3 black, row 1 dot 9 black.
    private static final byte[] BITS = {(byte) 0xF0, 0x00, 0x00, 0x40};
    /**
     * BITS inverted byte by byte (0xF0 becomes 0x0F, 0x40 becomes 0xBF), so in the TSPL raster a
     * black dot is a 0 bit and the pad bits 10 to 15 of each row are 1.
     */
    public static final byte[] BITS_TSPL = {0x0F, (byte) 0xFF, (byte) 0xFF, (byte) 0xBF};

    /**
     * A 10 x 2 ARGB bitmap painted white first, so every dot not set black reads as white; each
     * row takes two bytes, which gives the four-byte rasters above.
     */
    public static Bitmap picture() {
        Bitmap bmp = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        for (int x = 0; x < 4; x++) bmp.setPixel(x, 0, Color.BLACK);
        bmp.setPixel(9, 1, Color.BLACK);
        return bmp;
    }

    /**
     * Concatenates the parts into one array: byte arrays go in unchanged and anything else as its
     * toString() text in the platform default charset, so raw raster bytes can sit between command
     * text.
     */
    public static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            byte[] b = p instanceof byte[] ? (byte[]) p : p.toString().getBytes();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    @Test
    public void tsplLabelInMillimetres() {
        RecordingConnection c = new RecordingConnection();
        // sizeMm and gapMm take whole numbers but write them with one decimal and a mm unit, and
        // speed(3) comes out as 3.0; BITMAP gets the raster's 2 bytes per row and 2 rows.
        new TSPLPrinter(c).sizeMm(50, 30).gapMm(2, 0).speed(3).density(9).direction(0).cls()
                .text(10, 10, "3", "Hi").barcode(10, 40, "128", 50, "123").qrcode(10, 100, 4, 0, "abc")
                .box(0, 0, 100, 50, 2).bitmap(0, 0, 0, 16, picture(), AlgorithmType.Threshold).print(1);
        assertArrayEquals(bytes("SIZE 50.0 mm,30.0 mm\r\nGAP 2.0 mm,0.0 mm\r\nSPEED 3.0\r\nDENSITY 9\r\n"
                + "DIRECTION 0,0\r\nCLS\r\nTEXT 10,10,\"3\",0,1,1,\"Hi\"\r\n"
                + "BARCODE 10,40,\"128\",50,1,0,2,2,\"123\"\r\nQRCODE 10,100,M,4,A,0,\"abc\"\r\n"
                + "BOX 0,0,100,50,2\r\nBITMAP 0,0,2,2,0,", BITS_TSPL, "\r\nPRINT 1\r\n"), c.sent.toByteArray());
    }

    @Test
    public void zplLabel() {
        RecordingConnection c = new RecordingConnection();
        // setPrintDensity(8) is written zero-padded as ~SD08, and the Codabar data A123B goes out
        // as ^FD123 with A and B moved into the ^BK start and stop fields.
        new ZPLPrinter(c).addStart().setPrinterWidth(400).setLabelLength(240).setPrintDensity(8)
                .addText(10, 20, ZPLConst.FNT_0, ZPLConst.ROTATION_0, 30, 20, "Hi")
                .addBarcode(10, 60, ZPLConst.BCS_CODE128, "123", 50)
                .addBarcode(10, 130, ZPLConst.BCS_CODABAR, "A123B", 40)
                .addQRCode(10, 190, "abc").addBox(0, 0, 400, 240, 2)
                .printBitmap(0, 0, picture(), 16).addPrintCount(1).addEnd();
        // ^GFB,4,4,2 announces 4 binary bytes in total with 2 per row, and BITS follows with no
        // line break before ^PQ1.
        assertArrayEquals(bytes("^XA\r\n^PW400\r\n^LL240\r\n~SD08\r\n^FO10,20^A0N,30,20^FDHi^FS\r\n"
                + "^FO10,60^BY2,3,50^BC,50,Y,N^FD123^FS\r\n^FO10,130^BY2,3,40^BK,,40,Y,N,A,B^FD123^FS\r\n"
                + "^FO10,190^BQN,2,3^FDMA,abc^FS\r\n^FO0,0^GB400,240,2,B,0^FS\r\n"
                + "^FO0,0\r\n^GFB,4,4,2,", BITS, "^PQ1\r\n^XZ\r\n"), c.sent.toByteArray());
    }

    @Test
    public void zplCompressedBitmapIsZ64() throws Exception {
        RecordingConnection c = new RecordingConnection();
        // printBmpCompress sends the same raster as ASCII ^GFA data: deflated, as Base64 text
        // after :Z64:, then a colon and four upper-case hex digits.
        new ZPLPrinter(c).printBmpCompress(5, 6, picture(), 16);
        String sent = c.sentText();
        assertTrue(sent, sent.startsWith("^FO5,6\r\n^GFA,4,4,2,:Z64:"));
        assertTrue(sent, sent.matches("(?s).*:[0-9A-F]{4}"));
        // Takes the text between :Z64: and the last colon, so the trailing four hex digits stay
        // out of the Base64 decode.
        byte[] zipped = Base64.decode(sent.substring(sent.indexOf(":Z64:") + 5, sent.lastIndexOf(':')), Base64.DEFAULT);
        Inflater inflater = new Inflater();
        inflater.setInput(zipped);
        byte[] bits = new byte[4];
        // Inflating must yield exactly the 4 raster bytes in the same polarity as ^GFB, where a
        // set bit is a black dot.
        assertEquals(4, inflater.inflate(bits));
        assertArrayEquals(BITS, bits);
    }

    @Test
    public void cpclLabel() {
        RecordingConnection c = new RecordingConnection();
        // initializePrinter(240, 1) gives the header ! 0 200 200 240 1, with 240 as the label
        // height and 1 as the quantity; addCGraphics writes 2 bytes per row, 2 rows and the 0, 200
        // position before the raw BITS.
        CPCLPrinter p = new CPCLPrinter(c).initializePrinter(240, 1).addText(10, 20, "4", "Hi")
                .addBarcode(10, 60, "128", 50, "123").addQRCode(10, 120, "abc").addBox(5, 5, 100, 50, 2)
                .addCGraphics(0, 200, 16, picture()).addForm();
        p.addPrint();
        assertArrayEquals(bytes("! 0 200 200 240 1\r\nTEXT 4 0 10 20 Hi\r\nBARCODE 128 1 1 50 10 60 123\r\n"
                + "BARCODE QR 10 120 M 2 U 6\r\nMA,abc\r\nENDQR\r\nBOX 5 5 100 50 2\r\n"
                + "COMPRESSED-GRAPHICS 2 2 0 200 ", BITS, "\r\nFORM\r\nPRINT\r\n"), c.sent.toByteArray());
    }
}
