package net.posprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.posprinter.connection.FlushableConnection;
import net.posprinter.model.AlgorithmType;
import net.posprinter.posprinterface.IStatusCallback;
import net.posprinter.posprinterface.IStrCallback;
import net.posprinter.internal.StatusTask;
import net.posprinter.util.BitmapPacker;
import net.posprinter.util.BitmapScaler;
import net.posprinter.util.DataEncoder;
import net.posprinter.util.DataLogger;

public class TSPLPrinter extends BasePrinter {
   private ByteArrayOutputStream output=new ByteArrayOutputStream();
    private final StringBuilder buffer = new StringBuilder();


    public void writeIntParam(int value) {
        writeTo(output, encode(value + ","));
    }

    public void writeStringParam(String value) {
        writeTo(output, encode(value + ","));
    }
    public void writeIntLine(int value) {
        writeTo(output, encode(value + "\r\n"));
        flushOutput();
    }
    public void writeLine(String value) {
        writeTo(output, encode(value + "\r\n"));
        flushOutput();
    }
    private void flushOutput() {
        byte[] bytes = output.toByteArray();
        sendData(bytes);
        resetOutput();
    }

    public void writeCommand(String command) {
        writeTo(output,encode(command + " "));

    }
    public void writeRaw(byte[] data) {
        writeTo(output,data);
    }
    public TSPLPrinter(IDeviceConnection connect) {
        super(connect);
    }

    // Entry points for the task classes that run the queries and deliver their results.

    public static void callQuerySerialNumber(TSPLPrinter printer, IStrCallback callback) {
        printer.querySerialNumber(callback);
    }

    public static void callPostText(IStrCallback callback, String value) {
        postText(callback, value);
    }

    public static void callAwaitResponse(TSPLPrinter printer, int responseId, long startTime, int timeoutMs, IStatusCallback callback) {
        printer.awaitResponse(responseId, startTime, timeoutMs, callback);
    }

    public static void callDeliverStatus(IStatusCallback callback, int status) {
        deliverStatus(callback, status);
    }

    public static void callParsePaperTypeReply(IStatusCallback callback, byte[] data) {
        parsePaperTypeReply(data, callback);
    }

    public static void callDeliverStatusCode(IStatusCallback callback, int status) {
        deliverStatusCode(callback, status);
    }

    public static void callParseMileageReply(IStatusCallback callback, byte[] data) {
        parseMileageReply(data, callback);
    }

    public static void callQueryStatus(int timeoutMs, TSPLPrinter printer, IStatusCallback callback) {
        printer.queryStatus(timeoutMs, callback);
    }

    public static void callParseTextReply(IStrCallback callback, byte[] data) {
        parseTextReply(callback, data);
    }

    public static void callQuerySensorType(TSPLPrinter printer, IStatusCallback callback) {
        printer.querySensorType(callback);
    }

    public static void callDeliverText(IStrCallback callback, String value) {
        deliverText(callback, value);
    }

    public static void callQueryFirmwareVersion(TSPLPrinter printer, IStrCallback callback) {
        printer.queryFirmwareVersion(callback);
    }

    public static void callQueryMileage(TSPLPrinter printer, IStatusCallback callback) {
        printer.queryMileage(callback);
    }

    public static void callParseStatusReply(IStatusCallback callback, byte[] data) {
        parseStatusReply(data, callback);
    }

    @Override
    public TSPLPrinter sendData(byte[] data) {
        super.sendData(data);
        DataLogger.log(data);
        return this;
    }

    @Override
    public TSPLPrinter sendData(List<byte[]> datas) {
        super.sendData(datas);
        DataLogger.log(datas);
        return this;
    }

    /**
     * Backfeed.
     *
     * @param dots The paper backfeed length.
     * @return this instance.
     */
    public TSPLPrinter backFeed(int dots) {
        writeCommand("BACKFEED");
        writeIntLine(dots);
        return this;
    }

    /**
     * Bar.
     *
     * @param x      Start coordinate in X-axis.
     * @param y      Start coordinate in Y-axis.
     * @param width  The width of bar.
     * @param height The height of bar.
     */
    public TSPLPrinter bar(int x, int y, int width, int height) {
           writeCommand("BAR");
           writeIntParam(x);
           writeIntParam(y);
           writeIntParam(width);
           writeIntLine(height);
           return this;
    }

    /**
     * 1D bar code.
     *
     * @param x         Start coordinate in X-axis.
     * @param y         Start coordinate in Y-axis.
     * @param codeType  Barcode type string.
     * @param height    Barcode height.
     * @param content   Barcode content.
     */
    public TSPLPrinter barcode(int x, int y, String codeType, int height, String content) {
           return barcode(x, y, codeType, height, 1, 0, content);

    }

    /**
     * 1D bar code.
     *
     * @param x             Start coordinate in X-axis.
     * @param y             Start coordinate in Y-axis.
     * @param codeType      Barcode type string.
     * @param height        Barcode height.
     * @param readable      Human readable text setting.
     * @param rotationAngle Rotate angle in degrees.
     * @param content       Barcode content.
     */

    public TSPLPrinter barcode(int x, int y, String codeType, int height, int readable, int rotationAngle, String content) {
           return barcode(x, y, codeType, height, readable, rotationAngle, 2, 2, content);
    }

    /**
     * 1D bar code.
     */
    public TSPLPrinter barcode(int x, int y, String codeType, int height, int readable, int rotationAngle, int narrow, int wide, String content) {
           writeCommand("BARCODE");
           writeIntParam(x);
           writeIntParam(y);
           writeStringParam("\""+codeType+"\"");
           writeIntParam(height);
           writeIntParam(readable);
           writeIntParam(rotationAngle);
           writeIntParam(narrow);
           writeIntParam(wide);
           writeLine("\""+content+"\"");
           return this;
    }

    /**
     * Print a bitmap.
     *
     * @param x             Horizontal coordinate.
     * @param y             Vertical coordinate.
     * @param mode          Bitmap mode.
     * @param width         The width of bitmap; wider bitmaps are scaled down to it.
     * @param bitmap        Bitmap
     * @param algorithmType Graphing algorithm.
     */
    public TSPLPrinter bitmap(int x, int y, int mode, int width, Bitmap bitmap, AlgorithmType algorithmType) {

        int printerWidth = bitmap.getWidth();

        // Scale to width if larger
        Bitmap resizedBitmap = bitmap;
        if (printerWidth >= width) {
            printerWidth = width;
            resizedBitmap = BitmapScaler.scale(bitmap, printerWidth);
        }

        int rasterBitmapWidth = (printerWidth + 7)/8; // Must be aligned to byte boundary

        // Print image with "BITMAP X,Y,WidthBytes,Height,Mode,Data"
        int height = resizedBitmap.getHeight();

        // Build the BITMAP command
       writeCommand("BITMAP");
       writeIntParam(x);
       writeIntParam(y);
       writeIntParam(rasterBitmapWidth);
      writeIntParam(height);
       writeIntParam(mode);
        // Convert to bit matrix
        byte[] bitMatrix = BitmapPacker.pack(resizedBitmap,algorithmType,true);
        writeRaw(bitMatrix);
        writeLine("");
        if (resizedBitmap != bitmap) {
            if (!resizedBitmap.isRecycled()) {
                    resizedBitmap.recycle();
            }
        }
        return this;
    }

    public TSPLPrinter bitmap(int x, int y, int mode, int width, Bitmap bitmap) {
        return this.bitmap(x, y, mode, width, bitmap, AlgorithmType.Threshold);
    }

    /**
     * Compression print of a base64 encoded image, with or without a data URL prefix.
     *
     * @param x             Start coordinate in X-axis.
     * @param y             Start coordinate in Y-axis.
     * @param mode          Bitmap mode.
     * @param width         The width of bitmap.
     * @param base64        Base64 image data.
     * @param algorithmType Graphing algorithm.
     */
    public TSPLPrinter bitmapBase64(int x, int y, int mode, int width, String base64, AlgorithmType algorithmType) {
        String imageData = base64.contains(",") ? base64.split(",")[1] : base64;
        try {
            byte[] imageBytes = Base64.decode(imageData, Base64.DEFAULT);
            bitmapCompression(x, y, mode, width, BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length), algorithmType);
            return this;
        } catch (Exception e) {
            throw new RuntimeException("parse image fail:" + e.getMessage());
        }
    }

    /**
     * Compression print of a bitmap.
     *
     * @param x             Start coordinate in X-axis.
     * @param y             Start coordinate in Y-axis.
     * @param mode          Bitmap mode.
     * @param width         The width of bitmap.
     * @param bitmap        Bitmap
     * @param algorithmType Graphing algorithm.
     */
    public TSPLPrinter bitmapCompression(int x, int y, int mode, int width, Bitmap bitmap, AlgorithmType algorithmType) {

        int printerWidth = bitmap.getWidth();

        // Scale to width if larger
        Bitmap resizedBitmap = bitmap;
        if (printerWidth >= width) {
            printerWidth = width;
            resizedBitmap = BitmapScaler.scale(bitmap, printerWidth);
        }

        // Convert to bit matrix
        byte[] bitMatrix = BitmapPacker.pack(resizedBitmap, algorithmType,true);

        byte[] rasterBitmapData = BitmapScaler.compress(bitMatrix);
        int rasterBitmapWidth = (printerWidth + 7)/8; // Must be aligned to byte boundary

        // Print image with "BITMAP X,Y,Width,Height,Mode,DataLength,Data"
        int height = resizedBitmap.getHeight();

        // Build the BITMAP command
        writeCommand("BITMAP");
        writeIntParam(x);
        writeIntParam(y);
        writeIntParam(rasterBitmapWidth);
        writeIntParam(height);
        writeIntParam(mode);
        // Byte stream of bitmap data with specified width
        writeIntParam(rasterBitmapData.length);
        writeRaw(rasterBitmapData);
        writeLine("");
        if (resizedBitmap != bitmap) {
            if (!resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();

            }
        }
        return this;
    }

    public TSPLPrinter blineInch(double height, double bline_gap) {
           writeCommand("BLINE");
           writeStringParam(height + "");
           writeLine(bline_gap + "");
           return this;
    }

    public TSPLPrinter blineMm(double height, double bline_gap) {
           writeCommand("BLINE");
           writeStringParam(height + " mm");
           writeLine(bline_gap + " mm");
           return this;
    }

    /**
     * Box.
     *
     * @param x         Start coordinate in X-axis.
     * @param y         Start coordinate in Y-axis.
     * @param xSize     xSize
     * @param ySize     ySize
     * @param thickness Line thickness.
     */
    public TSPLPrinter box(int x, int y, int xSize, int ySize, int thickness) {
           writeCommand("BOX");
           writeIntParam(x);
           writeIntParam(y);
           writeIntParam(x+xSize);
           writeIntParam(y+ySize);
           writeIntLine(thickness);
           return this;
    }

    /**
     * Clean the buffer image.
     *
     * @return this instance.
     */
    public TSPLPrinter cls() {
           writeLine("CLS");
           return this;
    }

    @Deprecated
    public TSPLPrinter codePage(int codePage) {
        return codePage(String.valueOf(codePage));
    }

    public TSPLPrinter codePage(String codePage) {
           writeCommand("CODEPAGE");
           writeLine(codePage);
           return this;
    }

    public TSPLPrinter cut() {
           writeLine( "CUT");
           return this;
    }

    /**
     * Printing density.
     *
     * @param densityValue Printing density value.
     */

    public TSPLPrinter density(int densityValue) {
           writeCommand("DENSITY");
           writeIntLine(densityValue);
           return this;
    }


    /**
     * Printing direction, without mirroring.
     *
     * @param dir Direction value.
     */
    public TSPLPrinter direction(int dir) {
        return direction(dir, false);
    }

    /**
     * Printing direction.
     *
     * @param dir    Direction value.
     * @param mirror Mirror the printout when true.
     */
    public TSPLPrinter direction(int dir, boolean mirror) {
           writeCommand("DIRECTION");
           writeIntParam(dir);
           writeIntLine(mirror ? 1 : 0);
           return this;
    }

    /**
     * Erase an area of the image buffer.
     *
     * @param x     Start coordinate in X-axis.
     * @param y     Start coordinate in Y-axis.
     * @param xSize Width of the area.
     * @param ySize Height of the area.
     */
    public TSPLPrinter erase(int x, int y, int xSize, int ySize) {
           writeCommand("ERASE");
           writeIntParam(x);
           writeIntParam(y);
           writeIntParam(xSize);
           writeIntLine(ySize);
           return this;
    }

    /**
     * Feed paper.
     *
     * @param dots Feed length.
     */
    public TSPLPrinter feed(int dots) {
           writeCommand("FEED");
           writeIntLine(dots);
           return this;
    }

    public TSPLPrinter formFeed() {
           writeLine("FORMFEED");
           return this;
    }

    /**
     * Setting gap parameters in Inch.
     *
     * @param m Gap size.
     * @param n Gap offset.
     */
    public TSPLPrinter gapInch(double m, double n) {
           writeCommand("GAP");
           writeStringParam(m + "");
           writeLine(n + "");
           return this;
    }

    /**
     * Setting gap parameters in mm.
     *
     * @param m ditto
     * @param n ditto
     */
    public TSPLPrinter gapMm(double m, double n) {
           writeCommand("GAP");
           writeStringParam(m + " mm");
           writeLine(n + " mm");
           return this;
    }

    public TSPLPrinter home() {
           writeLine("HOME");
           return this;
    }

    /**
     * Limit feed.
     *
     * @param value Feed limit.
     */

    public TSPLPrinter limitFeedInch(int value) {
           writeCommand("LIMITFEED");
           writeIntLine(value);
           return this;
    }

    public TSPLPrinter limitFeedMm(int value) {
           writeCommand("LIMITFEED");
           writeLine(value + " mm");
           return this;
    }

    /**
     * Offset for label size in inch.
     */
    public TSPLPrinter offsetInch(double length) {
           writeCommand("OFFSET");
           writeLine(length + "");
           return this;
    }

    /**
     * Offset for label size in mm.
     */
    public TSPLPrinter offsetMm(double length) {
           writeCommand("OFFSET");
           writeLine(length + " mm");
           return this;
    }

    /**
     * Print one set of labels.
     */
    public void print(){
       print(1);
    }

    /**
     * Print the label.
     *
     * @param size Number of label sets to print.
     */
    public void print(int size) {
           writeCommand("PRINT");
           writeIntLine(size);
    }

    /**
     * Reference.
     *
     * @param x Reference point in X-axis.
     * @param y Reference point in Y-axis.
     */
    public TSPLPrinter reference(int x, int y) {
           writeCommand("REFERENCE");

           writeIntParam(x);
           writeIntLine(y);



        return this;
    }

    /**
     * Reverse.
     *
     * @param x     Start coordinate in X-axis.
     * @param y     Start coordinate in Y-axis.
     * @param width The width of rectangle block.
     * @param high  The height of rectangle block.
     */
    public TSPLPrinter reverse(int x, int y, int width, int high) {
           writeCommand("REVERSE");

           writeIntParam(x);

           writeIntParam(y);
           writeIntParam(width);
           writeIntLine(high);



        return this;
    }

    /**
     * Set cutter.
     *
     * @param cut_num 0 turns the cutter off, -1 selects batch mode, other values are sent as they are.
     */

    public TSPLPrinter setCutter(int cut_num) {
           String s = String.valueOf(cut_num);
           if (cut_num == 0) s = "OFF";
           else if (cut_num == -1) s = "BATCH";
           writeLine("SET CUTTER " + s);
           return this;
    }

    /**
     * Peel off function.
     *
     * @param on Turn on peel off function.
     */
    public TSPLPrinter setPeel(boolean on) {
           if (on) {

            writeLine("SET PEEL ON" );
        } else {
            writeLine( "SET PEEL OFF" );
        }
        return this;
    }

    /**
     * Tear function.
     *
     * @param on Turn on the tear function.
     */
    public TSPLPrinter setTear(boolean on) {
           if (on) {
            writeLine( "SET TEAR ON" );
        } else {
            writeLine( "SET TEAR OFF" );
        }
        return this;
    }

    /**
     * Set printer name.
     *
     * @param name Printer name.
     */
    public TSPLPrinter setPrinterModel(String name) {
           writeLine("SET PRINTER_NAME \""+name+"\"");
           return this;
    }

    /**
     * Label size in inches.
     */
    public TSPLPrinter sizeInch(double h, double len) {
           writeCommand("SIZE");
           writeStringParam(h + "");
           writeLine(len + "");
           return this;
    }

    /**
     * Label size in mm.
     *
     * @param h   Label width.
     * @param len Label height.
     */
    public TSPLPrinter sizeMm(double h, double len) {
           writeCommand("SIZE");
           writeStringParam(h + " mm");
           writeLine(len + " mm");
           return this;
    }

    /**
     * Sound.
     *
     * @param level    Sound level.
     * @param interval Sound interval.
     */
    public TSPLPrinter sound(int level, int interval) {
           writeCommand("SOUND");
           writeIntParam(level);
           writeIntLine(interval);
           return this;
    }

    /**
     * Speed printing.
     * @param speed Printing speed.
     */

    public TSPLPrinter speed(double speed) {
           writeCommand("SPEED");
           writeLine(speed + "");
           return this;
    }


    /**
     * Watermark when printing.
     * @param x x of the watermark bitmap.
     * @param y y of the watermark bitmap.
     * @param bmpFileName The file name of the watermark bitmap.
     */
    public TSPLPrinter putBmp(int x, int y, String bmpFileName) {
           writeCommand("PUTBMP");
           writeIntParam(x);
           writeIntParam(y);
           writeLine("\""+bmpFileName+"\"");
           return this;
    }


    /**
     * Text printing.
     *
     * @param x         Start coordinate in X-axis.<br>
     * @param y         Start coordinate in Y-axis.<br>
     * @param font      Font name.
     * @param content   Text content.
     */
    public TSPLPrinter text(int x, int y,String font, String content) {
        return text(x,y,font,1,1,content);
    }

    /**
     * Text printing.
     *
     * @param x         Start coordinate in X-axis.<br>
     * @param y         Start coordinate in Y-axis.<br>
     * @param font      Font name.
     * @param xMul      The zoom ratio in X-axis.
     * @param yMul      The zoom ratio in Y-axis.
     * @param content   Text content.
     */
    public TSPLPrinter text(int x, int y, String font, int xMul, int yMul, String content) {
            return text(x,y,font,0,xMul,yMul,content);
    }
    /**
     * Text printing.
     *
     * @param x         Start coordinate in X-axis.<br>
     * @param y         Start coordinate in Y-axis.<br>
     * @param font      Font name.
     * @param rotate    Rotate angle in degrees.
     * @param xMul      The zoom ratio in X-axis.
     * @param yMul      The zoom ratio in Y-axis.
     * @param content   Text content.
     */
    public TSPLPrinter text(int x, int y, String font, int rotate, int xMul, int yMul, String content) {
       writeCommand("TEXT");
       writeIntParam(x);
       writeIntParam(y);
       writeStringParam( "\""+font+"\"");
       writeIntParam(rotate);
       writeIntParam(xMul);
       writeIntParam(yMul);
       writeLine("\""+content+"\"");
       return this;
    }

    /**
     * 2D bar code
     *
     * @param x            Start coordinate in X-axis.
     * @param y            Start coordinate in Y-axis.
     * @param module_width Cell width.
     * @param rotation     Rotate angle.
     * @param data         Content.
     */
    public TSPLPrinter qrcode(int x, int y, int module_width, int rotation, String data) {
        return qrcode(x,y,"M",module_width,rotation,data);
    }
    public TSPLPrinter qrcode(int x, int y, String eccLevel, int module_width, int rotation, String data) {
        return qrcode(x,y,eccLevel,module_width,"A",rotation,data);
    }

    public TSPLPrinter qrcode(int x, int y, String eccLevel, int module_width, String mode, int rotation, String content) {
        writeCommand("QRCODE");
        writeIntParam(x);
        writeIntParam(y);
        writeStringParam(eccLevel);
        writeIntParam(module_width);
        writeStringParam(mode);
        writeIntParam(rotation);
        writeLine("\""+content+"\"");
        return this;
    }

    public TSPLPrinter qrcode(int x, int y, String eccLevel, int module_width, String mode, int rotation, String model, String mask, String content) {
        writeCommand("QRCODE");
        writeIntParam(x);
        writeIntParam(y);
        writeStringParam(eccLevel);
        writeIntParam(module_width);
        writeStringParam(mode);

        writeIntParam(rotation);

        writeStringParam(model);
        writeStringParam(mask);
        writeLine("\""+content+"\"");
        return this;

    }
    private static void deliverText(IStrCallback callback, String value) {
        callback.receive(value);
    }
    private static void postText(IStrCallback callback, String value) {
        callback.receive(value);
    }
    private static void deliverStatus(IStatusCallback callback, int status) {
        callback.receive(status);
    }
    private static void deliverStatusCode(IStatusCallback callback, int errorCode) {
        callback.receive(errorCode);
    }

    public void getPrinterModel(IStrCallback callback) {
        sendEmptyData();
        connection.readData(new TextReplyCallback(2, callback));
    }
    public void getMileage(IStatusCallback callback) {
        if (connection == null) { deliverStatusCode(callback, -1); return; }
        POSConnect.backgroundThreadExecutor.execute(new StatusQueryTask(1, this, callback));
    }
    public void getPaperType(IStatusCallback callback) {
        if (connection == null) { deliverStatusCode(callback, -1); return; }
        POSConnect.backgroundThreadExecutor.execute(new StatusQueryTask(0, this, callback));
    }
    public byte[] getPrintData(int size) {
        return ("PRINT " + size + "\r\n").getBytes();
    }
    public void printerStatus(IStatusCallback callback) {
        printerStatus(5000, callback);
    }
    public void printerStatus(int timeoutMs, IStatusCallback callback) {
        if (connection == null) { deliverStatusCode(callback, -1); return; }
        POSConnect.backgroundThreadExecutor.execute(new StatusTask(this, timeoutMs, callback, 15));
    }
    public byte[] getBlineMmData(double paperLength, double backFeedLength) {
        String cmd = "BLINE " + paperLength + " mm," + backFeedLength + " mm\r\n";
        return cmd.getBytes();
    }
    public byte[] getDensityData(int level) {
        return ("DENSITY " + level + "\r\n").getBytes();
    }
    public byte[] getGapMmData(double gapHeight, double gapOffset) {
        String cmd = "GAP " + gapHeight + " mm," + gapOffset + " mm\r\n";
        return cmd.getBytes();
    }
    public byte[] getSetPeelData(boolean on) {
        String cmd = on ? "SET PEEL ON\r\n" : "SET PEEL OFF\r\n";
        return cmd.getBytes();
    }
    public byte[] getSetTearData(boolean on) {
        String cmd = on ? "SET TEAR ON\r\n" : "SET TEAR OFF\r\n";
        return cmd.getBytes();
    }
    public byte[] getSizeMmData(double paperWidth, double paperHeight) {
        String cmd = "SIZE " + paperWidth + " mm," + paperHeight + " mm\r\n";
        return cmd.getBytes();
    }
    public byte[] getSetCutterData(int num) {
        String s = String.valueOf(num);
        if (num == 0) s = "OFF";
        else if (num == -1) s = "BATCH";
        String cmd = "SET CUTTER " + s + "\r\n";
        return cmd.getBytes();
    }
    public byte[] getSpeedData(double speed) {
        return ("SPEED " + speed + "\r\n").getBytes();
    }
    public byte[] getBitmapData(int x, int y, int mode, int width, Bitmap bitmap, AlgorithmType algorithmType) {

        int printerWidth = bitmap.getWidth();

        // Scale to width if larger
        Bitmap resizedBitmap = bitmap;
        if (printerWidth >= width) {
            printerWidth = width;
            resizedBitmap = BitmapScaler.scale(bitmap, printerWidth);
        }

        int rasterBitmapWidth = (printerWidth + 7)/8; // Must be aligned to byte boundary

        // Print image with "BITMAP X,Y,Width,Height,Mode,Data"
        int height = resizedBitmap.getHeight();

        // Build the BITMAP command
        String commandLine = "BITMAP " + x + "," + y + "," + rasterBitmapWidth + "," + height + "," + mode + ",";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeTo(baos,commandLine.getBytes());
        // Convert to bit matrix
        writeTo(baos,BitmapPacker.pack(resizedBitmap, algorithmType,true));
        writeTo(baos,"\r\n".getBytes());

        if (resizedBitmap != bitmap) {
            if (!resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
        }
        return baos.toByteArray();
    }
    public byte[] getClsData() {
        return "CLS\r\n".getBytes();
    }
    public void getFirmwareVersion(IStrCallback callback) {
        if (connection == null) { callback.receive(""); return; }
        POSConnect.backgroundThreadExecutor.execute(new TextQueryTask(this, callback, 1));
    }

    private void queryFirmwareVersion(IStrCallback callback) {
        if (connection instanceof FlushableConnection) ((FlushableConnection) connection).clearBuffer();
        String cmd = "OUT GETSETTING$(\"SYSTEM\",\"INFORMATION\",\"VERSION\");\n";
        String version = this.queryWithRetry(cmd, 0);
        POSConnect.mainThreadExecutor.execute(new TextResultTask(callback, version, 0));
    }
    public void getSerialNumber(IStrCallback callback) {
        if (connection == null) { callback.receive(""); return; }
        POSConnect.backgroundThreadExecutor.execute(new TextQueryTask(this, callback, 0));
    }

    private void querySerialNumber(IStrCallback callback) {
        if (connection instanceof FlushableConnection) ((FlushableConnection) connection).clearBuffer();
        String cmd = "OUT GETSETTING$(\"SYSTEM\",\"INFORMATION\",\"SERIAL\");\n";
        String serial = this.queryWithRetry(cmd, 0);
        POSConnect.mainThreadExecutor.execute(new TextResultTask(callback, serial, 1));
    }
    public void listenPrinterResult(int responseId, int timeoutMs, IStatusCallback callback) {
        long startTime = System.currentTimeMillis();
        int queryId = (int) (startTime % 10000000L);
        this.writeLine("SET RESPONSE \"" + queryId + "\",BATCH");
        POSConnect.backgroundThreadExecutor.execute(() -> this.awaitPrinterResult(queryId, responseId, startTime, timeoutMs, callback));
    }

    private void awaitPrinterResult(int queryId, int responseId, long startTime, int timeoutMs, IStatusCallback callback) {
        int result; while (true) {
            byte[] resp = connection.readSync(500);
            if (resp == null) { result = -1; break; }
            if (resp.length > 0 && (result = this.findResponseValue(new String(resp), queryId, responseId)) >= 0) break;
            if (System.currentTimeMillis() - startTime > timeoutMs) { result = -2; break; }
        }
        POSConnect.mainThreadExecutor.execute(new StatusResultTask(result, 1, callback));
    }
    private void querySensorType(IStatusCallback callback) {
        if (connection instanceof FlushableConnection) ((FlushableConnection) connection).clearBuffer();
        String cmd = "OUT \"SENSOR TYPE = \";GETSETTING$(\"CONFIG\",\"SENSOR\",\"SENSOR TYPE\")\r\n";
        connection.sendSync(cmd.getBytes());
        byte[] resp = connection.readSync(3000);
        if (resp != null && resp.length > 0 && resp.length < 18) {
            byte[] extra = connection.readSync(1000);
            if (extra != null && extra.length > 0) resp = DataEncoder.concat(resp, extra);
        }
        POSConnect.mainThreadExecutor.execute(new StatusReplyTask(resp, callback, 5));
    }
    private void queryMileage(IStatusCallback callback) {
        if (connection instanceof FlushableConnection) ((FlushableConnection) connection).clearBuffer();
        String cmd = "OUT \"MILAGE = \";GETSETTING$(\"SYSTEM\",\"RECORD\",\"MILAGE\")\r\n";
        connection.sendSync(cmd.getBytes());
        byte[] resp = connection.readSync(3000);
        if (resp != null && resp.length > 0 && resp.length < 10) {
            byte[] extra = connection.readSync(1000);
            if (extra != null && extra.length > 0) resp = DataEncoder.concat(resp, extra);
        }
        POSConnect.mainThreadExecutor.execute(new StatusReplyTask(resp, callback, 4));
    }
    private String queryWithRetry(String cmd, int retryCount) {
        if (retryCount > 1) return "";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String setResponse = "OUT \"XP" + timestamp + "\";\n" + cmd + "OUT \"" + timestamp + "END\"\r\n";
        connection.sendSync(setResponse.getBytes());
        String markerStart = timestamp + "END";
        for (int attempt = 0; attempt < 4; attempt++) {
            byte[] resp = connection.readSync(2000);
            if (resp == null) return "";
            if (resp.length == 0) { return queryWithRetry(cmd, retryCount + 1); }
            String strResp = new String(resp);
            String extracted = this.extractResponseData(strResp, timestamp);
            if (strResp.contains(markerStart)) {
                return extracted.isEmpty() ? queryWithRetry(cmd, retryCount + 1) : extracted;
            }
        }
        return "";
    }

    // Collects reply text in the buffer and returns the part between the two timestamp markers.
    private String extractResponseData(String resp, String timestamp) {
        DataLogger.log("addXPData", "data:" + resp);
        if (this.buffer.length() > 128) { this.buffer.delete(0, this.buffer.length()); }
        this.buffer.append(resp);
        String received = this.buffer.toString();
        String endMarker = timestamp + "END";
        boolean contains = received.contains(endMarker);
        String result = "";
        if (!contains) {
            return "";
        }
        if (received.contains("XP" + timestamp)) {
            String afterStart = received.split("XP" + timestamp)[1];
            if (received.contains(endMarker)) {
                if (afterStart.split(endMarker).length > 0) {
                    result = afterStart.split(endMarker)[0];
                }
                int endIndex = received.indexOf(endMarker);
                this.buffer.delete(0, endMarker.length() + endIndex);
            }
        }
        return result;
    }

    private void queryStatus(int timeoutMs, IStatusCallback callback) {
        if (connection instanceof FlushableConnection) { ((FlushableConnection) connection).clearBuffer(); }
        connection.sendSync(new byte[]{0x1B, '!', '?'});
        byte[] resp = connection.readSync(timeoutMs);
        if (resp != null && resp.length == 1) {
            byte[] extra = connection.readSync(1000);
            if (extra != null && extra.length > 0) resp = extra; }
        POSConnect.mainThreadExecutor.execute(new StatusReplyTask(resp, callback, 3));
    }

    private static void parseStatusReply(byte[] resp, IStatusCallback callback) {
        callback.receive(resp == null ? -1 : resp.length == 0 ? -2 : resp.length == 1 ? resp[0] & 0xff : resp[1] & 0xff);
    }

    private static void parsePaperTypeReply(byte[] resp, IStatusCallback callback) {
        if (resp == null) {
            callback.receive(-1);
            return;
        }
        if (resp.length == 0) {
            callback.receive(-2);
            return;
        }
        String text = new String(resp);
        if (text.contains("GAP")) {
            callback.receive(1);
            return;
        }
        if (text.contains("BLINE")) {
            callback.receive(2);
            return;
        }
        if (text.contains("CONTINUOUS")) {
            callback.receive(3);
            return;
        }
        callback.receive(-5);
    }

    private static void parseMileageReply(byte[] resp, IStatusCallback callback) {
        if (resp == null) {
            callback.receive(-1);
            return;
        }
        if (resp.length == 0) {
            callback.receive(-2);
            return;
        }
        String text = new String(resp).trim();
        if (text.contains("MILAGE = ")) {
            callback.receive(Integer.parseInt(text.substring(text.indexOf("MILAGE = ") + 9)));
            return;
        }
        callback.receive(-5);
    }

    private static void parseTextReply(IStrCallback callback, byte[] resp) {
        if (resp != null && resp.length > 0) {
            callback.receive(new String(resp));
            return;
        }
        callback.receive("");
    }

    public void pdfBase64(int x,int y,double h,double len,int width,String pdfBase64, AlgorithmType algorithmType){
        byte[] pdfBytes = Base64.decode(pdfBase64, Base64.DEFAULT);
        File cacheDir = POSConnect.appCtx.getCacheDir();
        File tempPdf = new File(cacheDir, "temp_pdf.pdf");
        try {
            FileOutputStream fos = new FileOutputStream(tempPdf);
            fos.write(pdfBytes);
            fos.close();
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(tempPdf, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(pfd);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int pageHeight = page.getHeight();          // 页面高度（单位：像素，72dpi 点）
                int pageWidth = page.getWidth();            // 页面宽度（同上）
                int printHeight = pageHeight * width / pageWidth; // 等比例计算打印高度

                Bitmap bitmap = Bitmap.createBitmap( width,printHeight, Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                sizeMm(h,len);
                cls();
                bitmapCompression(x, y, 0x03, width, bitmap, algorithmType);
                print();
                bitmap.recycle();
                page.close();
            }
            renderer.close();
            tempPdf.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void pdfBase64(int x,int y,int width,String pdfBase64, AlgorithmType algorithmType){
        byte[] pdfBytes = Base64.decode(pdfBase64, Base64.DEFAULT);
        File cacheDir = POSConnect.appCtx.getCacheDir();
        File tempPdf = new File(cacheDir, "temp_pdf.pdf");

        try {
            FileOutputStream fos = new FileOutputStream(tempPdf);
            fos.write(pdfBytes);
            fos.close();
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(tempPdf, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(pfd);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int pageHeight = page.getHeight();          // 页面高度（单位：像素，72dpi 点）
                int pageWidth = page.getWidth();            // 页面宽度（同上）
                int printHeight = pageHeight * width / pageWidth; // 等比例计算打印高度
                Bitmap bitmap = Bitmap.createBitmap( width,printHeight, Bitmap.Config.ARGB_8888);//ARGB_8888表示32位位图，支持alpha（透明度）通道，适合高质量渲染。
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                sizeMm(width/8.0,printHeight/8.0);
                cls();
                bitmapCompression(x, y, 0x03, width, bitmap, algorithmType);
                print();
                bitmap.recycle();
                page.close();
            }
            renderer.close();
            tempPdf.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printWithResponse(int copies, int timeoutMs, IStatusCallback callback) {
        long startTime = System.currentTimeMillis();
        int responseId = (int) (startTime % 10000000L);
        this.writeLine("SET RESPONSE \"" + responseId + "\",BATCH");
        this.print(copies);
        this.writeLine("SET RESPONSE OFF");
        POSConnect.backgroundThreadExecutor.execute(
                new PrintResultTask(this,responseId, startTime, timeoutMs, callback));
    }
    public void stopListenPrinterResult() {
        this.writeLine("SET RESPONSE OFF");
    }

    private void awaitResponse(int responseId,long startTime, int timeoutMs, IStatusCallback callback) {
        int result; while (true) {
            byte[] resp = connection.readSync(500);
            if (resp == null) { result = -1; break; }
            if (resp.length > 0) {
                Pair parsedResult=this.parseResponse(new String(resp), responseId);
                if ((Integer)parsedResult.first >= 0) {
                    result = (Integer)parsedResult.second; break;
                }
            }
            if (System.currentTimeMillis() - startTime > timeoutMs) { result = -2; break; }
        }
        POSConnect.mainThreadExecutor.execute(new StatusResultTask(result, 2, callback));


    }

    private Pair parseResponse(String resp, int responseId) {
        if (this.buffer.length() > 128) { this.buffer.delete(0, this.buffer.length()); }
        this.buffer.append(resp);

        while (true) {
            String s = this.buffer.toString();
            int closeBrace = s.indexOf('}');
            if (closeBrace <= 0) {
                return new Pair(-1, 0);
            }
            String completeFrame = this.buffer.substring(0, closeBrace + 1);
            this.buffer.delete(0, closeBrace + 1);
            Pair pair = parseResponseFrame(completeFrame, responseId);
            if ((Integer)pair.first >= 0) {
                return pair;               // 找到目标 ID 的响应
            }
            // 非目标 ID 的响应，跳过，继续处理缓冲区中的下一个帧
        }
    }
    public void resetOutput() {
        output.reset();
    }
    private Pair parseResponseFrame(String frame, int responseId) {
        int openBrace = frame.indexOf('{');
        if (openBrace < 0) { return new Pair(-1, 0); }
        String content = frame.substring(openBrace + 1, frame.length() - 1);
        String[] parts = content.split(",");
        if (parts.length >= 3) {
            int incoming = Integer.parseInt(parts[0].trim());
            if (Integer.parseInt(parts[2]) == responseId) {

                return new Pair(Integer.parseInt(parts[1]),incoming);
            }
		}
	    return new Pair(-1,0);
	}
    private int findResponseValue(String resp, int responseId,int printResponseId ) {
        Pair parsedResult=this.parseResponse(resp, responseId);
        if ((Integer)parsedResult.first >= 0) {
            if ((Integer)parsedResult.second > 0 || (Integer)parsedResult.first == printResponseId) {
                return (Integer)parsedResult.second;
            }
            if (buffer.length() > 0) {
                return findResponseValue("",responseId,printResponseId);
            }
        }
        return -1;
    }



    @Override
    public void sendEmptyData() {
        sendData(new byte[]{'~', '!', 'T', '\r', '\n'});
    }
}
