/*
 * Builds CPCL label-printer commands as text lines, encodes them and writes them to the connection
 * inherited from BasePrinter, returning this so that calls can be chained. A label starts with
 * initializePrinter, which sends the "!" header with offset, a fixed 200 200 resolution, height
 * and quantity, and ends with addPrint; the drawing calls in between add text, barcodes, QR codes,
 * lines, boxes and bitmaps. Bitmaps are scaled to the requested width, packed into bits by
 * BitmapPacker and sent either as raw bytes (COMPRESSED-GRAPHICS) or as text (EXPANDED-GRAPHICS).
 * The get...Data methods return command bytes without sending them. Status and MAC queries read
 * the device's reply and pass the parsed value to a callback.
 */
package net.posprinter;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.posprinter.connection.FlushableConnection;
import net.posprinter.model.AlgorithmType;
import net.posprinter.posprinterface.IStatusCallback;
import net.posprinter.posprinterface.IStrCallback;
import net.posprinter.util.BitmapPacker;
import net.posprinter.util.BitmapScaler;
import net.posprinter.util.DataEncoder;
import net.posprinter.util.DataLogger;

public class CPCLPrinter extends BasePrinter {
    public CPCLPrinter(IDeviceConnection iDeviceConnection) {
        super(iDeviceConnection);
    }

    /**
     * Passes -1 so that no width limit is appended.
     */
    public CPCLPrinter addAlign(String align) {
        return addAlign(align, -1);
    }

    /**
     * The align string is sent as the command word, and the width is appended only when it is
     * positive: ("CENTER", 400) gives "CENTER 400", while 0 or a negative width gives the bare
     * word.
     */
    public CPCLPrinter addAlign(String align, int widthAreaLimit) {
        StringBuilder sb = new StringBuilder(align);
        if (widthAreaLimit > 0) {
            sb.append(" ");
            sb.append(widthAreaLimit);
        }
        sendCommand(sb);
        return this;
    }

    /**
     * Uses 1 for both the width and the ratio.
     */
    public CPCLPrinter addBarcode(int x, int y, String type, int height, String data) {
        return addBarcode(x, y, type, 1, 1, height, data);
    }

    /**
     * The fields go out in the order type, width, ratio, height, x, y, data, so x and y follow the
     * height even though they come first as parameters: (10, 20, "128", 1, 1, 50, "AB") gives
     * "BARCODE 128 1 1 50 10 20 AB".
     */
    public CPCLPrinter addBarcode(int x, int y, String type, int width, int ratio, int height, String data) {
        StringBuilder sb = new StringBuilder("BARCODE ");
        sb.append(type);
        sb.append(" ");
        sb.append(width);
        sb.append(" ");
        sb.append(ratio).append(" ").append(height).append(" ");
        sb.append(x).append(" ").append(y).append(" ");
        sb.append(data);
        sendCommand(sb);
        return this;
    }

    /**
     * Turns barcode text on with font 7 and zero for both following fields, through
     * addBarcodeTextParams.
     */
    public CPCLPrinter addBarcodeText() {
        return addBarcodeTextParams(7, 0, 0);
    }

    public CPCLPrinter addBarcodeTextOff() {
        StringBuilder sb = new StringBuilder("BARCODE-TEXT OFF");
        sendCommand(sb);
        return this;
    }

    public CPCLPrinter addBarcodeV(int x, int y, String type, int height, String data) {
        return addBarcodeV(x, y, type, 1, 1, height, data);
    }

    /**
     * Uses the same field order as addBarcode, under the VBARCODE keyword.
     */
    public CPCLPrinter addBarcodeV(int x, int y, String type, int width, int ratio, int height, String data) {
        StringBuilder sb = new StringBuilder("VBARCODE ");
        sb.append(type);
        sb.append(" ");
        sb.append(width);
        sb.append(" ");
        sb.append(ratio).append(" ").append(height).append(" ");
        sb.append(x).append(" ").append(y).append(" ");
        sb.append(data);
        sendCommand(sb);
        return this;
    }

    public CPCLPrinter addBeep(int beepTime) {
        StringBuilder sb = new StringBuilder("BEEP ");
        sb.append(beepTime);
        sendCommand(sb);
        return this;
    }

    /**
     * The two corner points come first, then the line width.
     */
    public CPCLPrinter addBox(int xStart, int yStart, int xEnd, int yEnd, int width) {
        StringBuilder sb = new StringBuilder("BOX ").append(xStart).append(" ").append(yStart).append(" ");
        sb.append(xEnd);
        sb.append(" ");
        sb.append(yEnd);
        sb.append(" ");
        sb.append(width);

        sendCommand(sb);
        return this;
    }

    public CPCLPrinter addCGraphics(int x, int y, int nWidth, Bitmap bitmap) {
        return addCGraphics(x, y, nWidth, bitmap, AlgorithmType.Threshold);
    }

    /**
     * A bitmap narrower than nWidth is used as it is, and nWidth shrinks to its width, so the
     * image is never enlarged; any other bitmap is scaled to nWidth. The bytes per row are (nWidth
     * + 7) / 8, so a width of 100 gives 107 / 8 = 13.
     */
    public CPCLPrinter addCGraphics(int x, int y, int nWidth, Bitmap bitmap, AlgorithmType algorithmType) {

        Bitmap scaled;

        if (bitmap.getWidth() < nWidth) {
            nWidth = bitmap.getWidth();
            scaled = bitmap;
        } else {
            scaled = BitmapScaler.scale(bitmap, nWidth);
        }

        // rounded up so that width / 8 gives the bytes per row
        int width = nWidth + 7;


        // The header ends with a space, and the binary bit data follows it directly.
        StringBuilder param = new StringBuilder("COMPRESSED-GRAPHICS ").append(width / 8).append(" ")
                .append(scaled.getHeight()).append(" ");
        param.append(x);
        param.append(" ");
        param.append(y);
        param.append(" ");

        // Header, packed bits and the line end are collected in one buffer so that they go out in
        // a single sendData call.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        writeTo(bs, encode(param.toString()));
        writeTo(bs, BitmapPacker.pack(scaled, algorithmType, false));
        writeTo(bs, encode("\r\n"));
        sendData(bs.toByteArray());

        // Only a scaled copy is recycled, so the caller's bitmap stays usable.
        if (scaled != bitmap && !scaled.isRecycled())
            scaled.recycle();
        return this;
    }

    /**
     * Builds the same bytes as addCGraphics but returns them instead of sending them. source keeps
     * the caller's bitmap so that only a scaled copy is recycled.
     */
    public byte[] getCGGraphicsData(int x, int y, int nWidth, Bitmap bitmap,AlgorithmType algorithmType) {
        Bitmap source = bitmap;
        if (bitmap.getWidth() < nWidth) {
            nWidth = bitmap.getWidth();
        } else {
            bitmap = BitmapScaler.scale(bitmap, nWidth);
        }
        // rounded up so that width / 8 gives the bytes per row
        int width = nWidth + 7;
        StringBuilder param = new StringBuilder("COMPRESSED-GRAPHICS ").append(width / 8).append(" ")
                .append(bitmap.getHeight()).append(" ");
        param.append(x);
        param.append(" ");
        param.append(y);
        param.append(" ");

        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        writeTo(bs, encode(param.toString()));
        writeTo(bs, BitmapPacker.pack(bitmap, algorithmType, false));
        writeTo(bs, encode("\r\n"));

        if (bitmap != source && !bitmap.isRecycled())
            bitmap.recycle();
        return bs.toByteArray();
    }

    public CPCLPrinter addEGraphics(int x, int y, int nWidth, Bitmap bitmap) {
        return addEGraphics(x, y, nWidth, bitmap, AlgorithmType.Threshold);
    }

    /**
     * The packed bits are turned into text by DataEncoder.toText and placed inside one command
     * line. width is reused: after rounding it holds the width plus 7, so 64 gives 71 / 8 = 8
     * bytes per row.
     */
    public CPCLPrinter addEGraphics(int x, int y, int width, Bitmap bitmap, AlgorithmType algorithmType) {
        Bitmap scaled;
        if (bitmap.getWidth() < width) {
            width = bitmap.getWidth();
            scaled = bitmap;
        } else {
            scaled = BitmapScaler.scale(bitmap, width);
        }

        // rounded up so that width / 8 gives the bytes per row
        width = width + 7;

        StringBuilder param = new StringBuilder("EXPANDED-GRAPHICS ").append(width / 8).append(" ")
                .append(scaled.getHeight()).append(" ");

        param.append(x).append(" ").append(y).append(" ");
        param.append(DataEncoder.toText(BitmapPacker.pack(scaled, algorithmType, false)));
        sendCommand(param);

        if (scaled != bitmap && !scaled.isRecycled())
            scaled.recycle();
        return this;
    }

    public CPCLPrinter addForm() {
        StringBuilder sb = new StringBuilder("FORM");
        sendCommand(sb);
        return this;
    }

    /**
     * Builds the label header as bytes, taking the resolution as a parameter, unlike
     * initializePrinter: (200, 0, 400, 1) gives "! 0 200 200 400 1\r\n". The bytes come from
     * String.getBytes, not from encode.
     */
    public byte[] getInitializeData(int resolution, int offset, int height, int qty) {
        StringBuilder str = new StringBuilder("! ").append(offset).append(" ").append(resolution).append(" ");
        str.append(resolution).append(" ").append(height).append(" ");
        str.append(qty);
        str.append("\r\n");
        return str.toString().getBytes();
    }

    public byte[] getFormData() {
        return "FORM\r\n".getBytes();
    }

    public byte[] getPageWidthData(int width) {
        return ("PAGE-WIDTH " + width + "\r\n").getBytes();
    }

    public byte[] getPrintData() {
        return "PRINT\r\n".getBytes();
    }

    /**
     * Clamps the speed to 0..5, so 8 becomes 5 and -1 becomes 0.
     */
    public byte[] getSpeedData(int speed) {
        if (speed > 5) {
            speed = 5;
        }
        if (speed < 0) {
            speed = 0;
        }
        return ("SPEED " + speed + "\r\n").getBytes();
    }

    public CPCLPrinter addInverseLine(int xs, int ys, int xe, int ye, int width) {
        StringBuilder str = new StringBuilder("INVERSE-LINE ").append(xs).append(" ").append(ys).append(" ");
        str.append(xe).append(" ").append(ye).append(" ");
        str.append(width);

        sendCommand(str);
        return this;
    }

    public CPCLPrinter addLine(int xs, int ys, int xe, int ye, int width) {
        StringBuilder str = new StringBuilder("LINE ").append(xs).append(" ").append(ys).append(" ");
        str.append(xe).append(" ").append(ye).append(" ");
        str.append(width);
        sendCommand(str);
        return this;
    }

    public CPCLPrinter addPageWidth(int width) {
        StringBuilder str = new StringBuilder("PAGE-WIDTH ");
        str.append(width);
        sendCommand(str);
        return this;
    }

    /**
     * Returns void, so it ends a chain of calls.
     */
    public void addPrint() {
        sendCommand(new StringBuilder("PRINT"));
    }

    /**
     * Uses style 2 and factor 6.
     */
    public CPCLPrinter addQRCode(int x, int y, String data) {
        return addQRCode(x, y, 2, 6, data);
    }

    /**
     * The command spans three lines: the header with the position, M style and U factor, then
     * "MA," with the data, then ENDQR; sendCommand adds the last line end. (10, 20, "hi") gives
     * "BARCODE QR 10 20 M 2 U 6\r\nMA,hi\r\nENDQR\r\n".
     */
    public CPCLPrinter addQRCode(int x, int y, int style, int factor, String data) {
        StringBuilder param = new StringBuilder("BARCODE QR ").append(x).append(" ").append(y);
        param.append(" M ").append(style).append(" U ").append(factor);
        param.append("\r\nMA,").append(data);
        param.append("\r\nENDQR");
        sendCommand(param);
        return this;
    }

    /**
     * Uses the same 0..5 clamp as getSpeedData.
     */
    public CPCLPrinter addSpeed(int speed) {
        if (speed > 5) {
            speed = 5;
        }
        if (speed < 0) {
            speed = 0;
        }
        StringBuilder sb = new StringBuilder("SPEED ");
        sb.append(speed);
        sendCommand(sb);
        return this;
    }

    public CPCLPrinter addText(int x, int y, String data) {
        return addText(x, y, "0", data);
    }

    public CPCLPrinter addText(int x, int y, String font, String data) {
        return addText(x, y, "TEXT", font, data);
    }

    /**
     * The caller picks the command word, TEXT by default, and a fixed 0 follows the font: (5, 10,
     * "TEXT", "0", "Hi") gives "TEXT 0 0 5 10 Hi".
     */
    public CPCLPrinter addText(int x, int y, String command, String font, String data) {
        StringBuilder sb = new StringBuilder(command);
        sb.append(" ");
        sb.append(font);
        sb.append(" 0 ");
        sb.append(x);
        sb.append(" ");
        sb.append(y);
        sb.append(" ");
        sb.append(data);

        sendCommand(sb);
        return this;
    }

    @Override
    public void flush() {
        // Sends an empty array through sendData, which logs it as well.
        sendData(new byte[]{});
    }

    /**
     * Without a connection it returns and never calls the callback. Otherwise it sends BT GETMAC
     * and reads the reply within overtime, which parseStringReply turns into a string.
     */
    public void getBtMac(int overtime, IStrCallback iStrCallback){
        if (connection == null)
            return;

        sendData(encode("BT GETMAC\r\n"));
        connection.readData(overtime, data -> parseStringReply(iStrCallback, data));
    }

    public CPCLPrinter initializePrinter(int height) {
        return initializePrinter(height, 1);
    }

    public CPCLPrinter initializePrinter(int height, int qty) {
        return initializePrinter(0, height, qty);
    }

    /**
     * The resolution is fixed at 200 200: (0, 400, 1) gives "! 0 200 200 400 1".
     */
    public CPCLPrinter initializePrinter(int offsetY, int height, int qty) {
        StringBuilder str = new StringBuilder("! ").append(offsetY).append(" 200 200 ").append(height).append(" ");
        str.append(qty);

        sendCommand(str);
        return this;
    }

    public CPCLPrinter printPdf(int x, int y, String pdfPath, int nWidth, int printDensity)
            throws IOException {
        return printPdf(x, y, pdfPath, nWidth, printDensity, AlgorithmType.Threshold);
    }

    /**
     * Fails early with FileNotFoundException if the path does not exist. Each page is drawn into a
     * bitmap nWidth wide and printed as a label of its own: header, compressed graphics, then
     * PRINT. Page and bitmap are released on each pass, and the renderer after the loop.
     */
    public CPCLPrinter printPdf(int x, int y, String pdfPath, int nWidth, int printDensity, AlgorithmType algorithmType)
            throws IOException {

        File file = new File(pdfPath);
        if (!file.exists())
            throw new FileNotFoundException(pdfPath);

        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer pdf = new PdfRenderer(fd);
        for (int i = 0; i < pdf.getPageCount(); i++) {
            PdfRenderer.Page page = pdf.openPage(i);
            int width = nWidth;
            // The multiplication comes before the division, which keeps the aspect ratio in
            // integer math: a 612 x 792 page at 384 wide gives 792 * 384 / 612 = 496.
            int height = page.getHeight() * nWidth / page.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

            // The label height equals the rendered height, so the full page fits.
            initializePrinter(height);
            addCGraphics(x, y, width, bitmap, algorithmType);
            addPrint();

            bitmap.recycle();
            page.close();
        }
        pdf.close();
        return this;
    }

    public void printerStatus(IStatusCallback iStatusCallback) {
        printerStatus(5000, iStatusCallback);
    }

    /**
     * With no connection the callback gets -1 at once on the caller's thread. Otherwise the
     * blocking exchange runs on the background executor.
     */
    public void printerStatus(int timeout, IStatusCallback iStatusCallback) {
        if (connection == null)
            iStatusCallback.receive(-1);
        else POSConnect.backgroundThreadExecutor.execute(() -> readPrinterStatus(timeout, iStatusCallback));
    }

    /**
     * Clamps both factors to 1..16, so (20, 0) sends "SETMAG 16 1".
     */
    public CPCLPrinter setMag(int x, int y) {
        if (x > 16)
            x = 16;
        if (x < 1)
            x = 1;
        if (y > 16)
            y = 16;
        if (y < 1)
            y = 1;

        StringBuilder str = new StringBuilder("SETMAG");
        str.append(" ");
        str.append(x);
        str.append(" ");
        str.append(y);

        sendCommand(str);
        return this;
    }

    /**
     * Sends "BARCODE-TEXT font pad shift".
     */
    private CPCLPrinter addBarcodeTextParams(int font, int pad, int shift) {

        StringBuilder sb = new StringBuilder("BARCODE-TEXT ").append(font).append(" ").append(pad).append(" ");
        sb.append(shift);
        sendCommand(sb);
        return this;
    }

    @Override
    public CPCLPrinter sendData(byte[] content) {
        super.sendData(content);
        DataLogger.log(content);
        return this;
    }

    @Override
    public CPCLPrinter sendData(List<byte[]> contents) {
        super.sendData(contents);
        DataLogger.log(contents);
        return this;
    }

    /**
     * Every command gets its CRLF here, so callers build it without one. The builder that is
     * passed in is changed.
     */
    private void sendCommand(StringBuilder writeData) {
        writeData.append("\r\n");
        sendData(encode(writeData.toString()));
    }

    /**
     * Runs on the background thread. If the connection can be flushed, stale input is cleared
     * first so that it is not read as the reply. The ESC ! ? query is sent, the reply is read
     * within overtime, and parsing runs on the main-thread executor.
     */
    private void readPrinterStatus(int overtime, IStatusCallback iStatusCallback) {
        if (connection instanceof FlushableConnection) {
            ((FlushableConnection) connection).clearBuffer();
        }
        connection.sendSync(new byte[]{0x1B, '!', '?'});
        byte[] data = connection.readSync(overtime);

        // a single byte may be followed by the full status reply
        if (data != null && data.length == 1) {
            // The second read waits up to 1000 ms; if it returns nothing, the single byte stands
            // as the reply.
            byte[] data1 = connection.readSync(1000);
            data = data1 != null && data1.length > 0 ? data1 : data;
        }
        // A final copy is needed for the lambda.
        final byte[] reply = data;
        POSConnect.mainThreadExecutor.execute(() -> parseStatusReply(reply, iStatusCallback));
    }

    // the value follows the '=' in the reply
    private static void parseStringReply(IStrCallback cb, byte[] data) {
        // The reply is split on every '=' and only the second piece is kept, trimmed: "X = 12 "
        // gives "12". An empty reply or one with no '=' gives "".
        if (data.length > 0) {
            String[] str = new String(data).split("=");
            if (str.length > 1)
                cb.receive(str[1].trim());
            else cb.receive("");
        } else cb.receive("");
    }

    // -1: no reply, -2: empty reply
    private static void parseStatusReply(byte[] data, IStatusCallback cb) {
        // A single-byte reply is the status itself, and a longer one uses its second byte: {0x10,
        // 0x04} gives 4. Masking with 0xFF keeps real values in 0..255, apart from -1 and -2.
        int status;
        if (data == null)
            status = -1;
        else if (data.length == 0)
            status = -2;
        else if (data.length == 1)
            status = data[0] & 0xFF;
        else status = data[1] & 0xFF;
        cb.receive(status);
    }
}
