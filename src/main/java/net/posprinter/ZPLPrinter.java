/*
 * Builds ZPL label commands and sends them over the connection held by BasePrinter; every builder
 * method returns this so calls can be chained. Most commands are assembled in a StringBuilder and
 * go through sendCommand, which appends CRLF, logs the text and encodes it. Image methods first
 * fit a bitmap to the page width and pack it into bytes. They then send it either as a binary ^GFB
 * field or as a compressed, Base64 ^GFA field followed by a checksum. PDFs are rendered page by
 * page into bitmaps, and each page is sent as its own ^XA…^XZ label. For status, printerStatus
 * hands a StatusTask to the background executor, queryStatus does the blocking query and posts the
 * raw reply to the main-thread executor, and reportStatus turns a raw reply into a status code.
 */
package net.posprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.posprinter.connection.FlushableConnection;
import net.posprinter.internal.StatusTask;
import net.posprinter.model.AlgorithmType;
import net.posprinter.posprinterface.IStatusCallback;
import net.posprinter.util.BitmapPacker;
import net.posprinter.util.BitmapScaler;
import net.posprinter.util.DataEncoder;
import net.posprinter.util.DataLogger;

public class ZPLPrinter extends BasePrinter {
    public ZPLPrinter(IDeviceConnection connection) {
        super(connection);
        // Replaces the inherited charset with UTF-8 for this printer type.
        charset = "UTF-8";
    }

    /**
     * Blocks the calling thread for up to timeout ms, plus up to 1000 ms more when a second read
     * happens, so it belongs on a background thread.
     */
    private void queryStatus(int timeout, IStatusCallback c) {
        // Discards bytes already waiting on a bufferable connection, so an earlier unread reply is
        // not taken as the answer to this query.
        if (connection instanceof FlushableConnection) {
            ((FlushableConnection) connection).clearBuffer();
        }

        connection.sendSync(new byte[]{0x1B, '!', '?'});
        byte[] resp = connection.readSync(timeout);
        //读到status 再读一次 ，获取实时 状态
        if (resp != null && resp.length == 1) {
            byte[] tmp = connection.readSync(1000);
            if (tmp != null && tmp.length > 0) {
                resp = tmp;
            }
        }
        // The reply is passed on as it is, even when null or empty, so that the callback always
        // fires and does so on the main-thread executor rather than on this reading thread.
        POSConnect.mainThreadExecutor.execute(new StatusReplyTask(resp, c, 6));
    }

    /**
     * Runs a status query on the given printer.
     */
    public static void runStatusQuery(ZPLPrinter printer, int timeout, IStatusCallback c) {
        // Static entry point to the private blocking query. Run it from a background thread,
        // because it can wait for timeout plus 1000 ms.
        printer.queryStatus(timeout, c);
    }

    /**
     * Passes a status reply to the callback.
     */
    public static void deliverStatus(IStatusCallback c, byte[] data) {
        // Static entry point to the private reply-to-code mapping in reportStatus.
        reportStatus(data, c);
    }

    /**
     * 只获取打印状态
     */
    public void printerStatus(IStatusCallback c) {
        // Uses a default read timeout of 5000 ms.
        this.printerStatus(5000, c);
    }

    /**
     * 自定义读取状态的时间
     *
     * @param timeout int 打印机读取状态的时间 单位毫秒，默认5000ms
     */
    public void printerStatus(int timeout, IStatusCallback c) {
        // With no connection, the callback gets CONNECT_ERROR right away on the caller's thread,
        // and no task is scheduled.
        if (connection == null) {
            c.receive(ZPLConst.CONNECT_ERROR);
            return;
        }
        // Returns at once; the status arrives later through the callback. The timeout and callback
        // are handed to StatusTask unchanged.
        POSConnect.backgroundThreadExecutor.execute(new StatusTask(this, timeout, c, 16));
    }

    @Override
    public ZPLPrinter sendData(byte[] data) {
        // Overridden so the return type is ZPLPrinter, which keeps chains on this class. The bytes
        // are logged after the base class has been given them.
        super.sendData(data);
        DataLogger.log(data);
        return this;
    }

    @Override
    public ZPLPrinter sendData(List<byte[]> datas) {
        // Same as the single-array overload, except the list is forwarded and logged as a whole.
        super.sendData(datas);
        DataLogger.log(datas);
        return this;
    }

    @Override
    public void flush() {
        // Sends an empty array through sendData, so the base class's send path runs with no
        // payload.
        sendData(new byte[]{});
    }

    private static void reportStatus(byte[] data, IStatusCallback c) {
        // Maps a reply to a code: null gives CONNECT_ERROR, an empty reply gives READ_TIMEOUT, one
        // byte gives that byte, and two or more bytes give the second byte. For example, the reply
        // {0x12, 0x04} yields 4.
        int status = ZPLConst.CONNECT_ERROR; //与设备通信失败
        if (data == null) {
        } else if (data.length == 0) {
            status = ZPLConst.READ_TIMEOUT; //连接断开
        } else if (data.length == 1) {
            // Masking with 0xff reads the byte as unsigned, so 0x90 gives 144 rather than -112.
            status = data[0] & 0xff;
        } else {
            //长于1个字节， 用第2个字节查询 状态
            status = data[1] & 0xff;
        }
        c.receive(status);
    }

    /**
     * @param x         图片绘制X方向起点，单位为打印机逻辑点
     * @param y         图片绘制Y方向起点，单位为打印机逻辑点
     * @param bmp       被打印的图片
     * @param pageWidth 打印纸宽度，单位为打印机逻辑点。客户可通过设置该值的大小来控制缩放比例
     */
    public ZPLPrinter printBitmap(int x, int y, Bitmap bmp, int pageWidth) {
        return this.printBitmap(x, y, bmp, pageWidth, AlgorithmType.Threshold);
    }

    public ZPLPrinter printBitmap(int x, int y, Bitmap bmp, int pageWidth, AlgorithmType algorithm) {
        int width = bmp.getWidth();
        Bitmap bitmap;
        // Only a narrower image is left unscaled, and pageWidth shrinks to its width: a 300-wide
        // bitmap with pageWidth 384 keeps 300. A bitmap exactly as wide as pageWidth still goes
        // through BitmapScaler.scale.
        if (width < pageWidth) {
            pageWidth = width;
            bitmap = bmp;
        } else {
            bitmap = BitmapScaler.scale(bmp, pageWidth);
        }
        byte[] data = BitmapPacker.pack(bitmap, algorithm, false);

        StringBuilder command = new StringBuilder("^FO");
        command.append(x).append(",").append(y);

        int totalByte = data.length;
        // Each row is rounded up to whole bytes: (384+7)/8 = 48, and (300+7)/8 = 38.
        int bytesPerline = (pageWidth + 7) / 8;
        // Height times bytes per row; for example, 200 rows at 48 bytes per row gives 9600.
        int graphicByte = bitmap.getHeight() * bytesPerline;

        // The ^FO origin goes out as its own CRLF-terminated line. The ^GFB header is encoded with
        // no line ending, so the packed bytes sent next follow its last comma directly.
        sendCommand(command);
        sendData(encode("^GFB," + totalByte + "," + graphicByte + "," + bytesPerline + ","));
        sendData(data);

        // Only a scaled copy made here is recycled; the caller's bitmap is never recycled.
        if (bitmap != bmp) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return this;
    }

    public ZPLPrinter printBmpCompress(int x, int y, Bitmap bitmap, int pageWidth) {
        return printBmpCompress(x, y, bitmap, pageWidth, AlgorithmType.Threshold);
    }

    public ZPLPrinter printBmpCompress(int x, int y, Bitmap bmp, int pageWidth, AlgorithmType algorithm) {
        int width = bmp.getWidth();
        Bitmap bitmap;
        // Same fit-to-width rule as printBitmap: only a narrower image keeps its own width.
        if (width < pageWidth) {
            pageWidth = width;
            bitmap = bmp;
        } else {
            bitmap = BitmapScaler.scale(bmp, pageWidth);
        }

        StringBuilder command = new StringBuilder("^FO");
        command.append(x).append(",").append(y);

        byte[] data = BitmapPacker.pack(bitmap, algorithm, false);
        // The packed bytes are compressed and then Base64-encoded, to match the :Z64: marker in
        // the header.
        byte[] compressData = Base64.encode(BitmapScaler.compress(data), Base64.DEFAULT);


        // Both size fields in the header carry the length of the packed data before compression.
        int totalByte = data.length;
        int comDataLen = data.length;
        int bytePerLine = (pageWidth + 7) / 8;


        sendCommand(command);
        // The header ends in :Z64: with no CRLF, so the Base64 text that follows joins straight
        // onto it.
        sendData(encode("^GFA," + totalByte + "," + comDataLen + "," + bytePerLine + ",:Z64:"));
        sendData(compressData);
        // The checksum is computed over the Base64 bytes and sent right after them.
        sendData(DataEncoder.checksum(compressData));


        if (bitmap != bmp) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return this;
    }

    /**
     * Builds the same compressed image data as printBmpCompress without sending it.
     */
    public static byte[] getBmpCompressData(int x, int y, Bitmap bmp, int pageWidth, AlgorithmType algorithm) {
        int width = bmp.getWidth();
        Bitmap bitmap;
        if (width < pageWidth) {
            pageWidth = width;
            bitmap = bmp;
        } else {
            bitmap = BitmapScaler.scale(bmp, pageWidth);
        }
        // The packing and compression steps are the same as in printBmpCompress.
        byte[] data = BitmapPacker.pack(bitmap, algorithm, false);
        byte[] compressData = Base64.encode(BitmapScaler.compress(data), Base64.DEFAULT);
        StringBuilder header = new StringBuilder("^GFA,").append(data.length).append(",").append(data.length).append(",");
        int bytePerLine = (pageWidth + 7) / 8;
        header.append(bytePerLine).append(",:Z64:");
        // The result is ^FO, then the ^GFA header, then the Base64 payload, then the checksum,
        // joined with no CRLF anywhere. The text parts are always UTF-8, whatever the charset of
        // any printer instance.
        byte[] result = DataEncoder.concat(
                DataEncoder.concat(
                        DataEncoder.concat(DataEncoder.toBytes("^FO" + x + "," + y, "UTF-8"),
                                DataEncoder.toBytes(header.toString(), "UTF-8")),
                        compressData),
                DataEncoder.checksum(compressData));

        // As in the other image methods, only a scaled copy made here is recycled.
        if (bitmap != bmp) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

    public ZPLPrinter printPdf(int x, int y, String pdfPath, int pageWidth) throws IOException {
        return printPdf(x, y, pdfPath, pageWidth, AlgorithmType.Threshold);
    }

    /**
     * @param x         图片绘制X方向起点，单位为打印机逻辑点
     * @param y         图片绘制Y方向起点，单位为打印机逻辑点
     * @param pdfPath   pdf的文件路径
     * @param pageWidth 打印纸宽度，单位为打印机逻辑点。客户可通过设置该值的大小来控制缩放比例
     */
    public ZPLPrinter printPdf(int x, int y, String pdfPath, int pageWidth, AlgorithmType algorithm) throws IOException {
        File file = new File(pdfPath);
        // A missing file fails early with the path as the message, before the renderer is opened.
        if (!file.exists()) throw new FileNotFoundException(pdfPath);

        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // Opening the renderer throws IOException if the file is not a readable PDF.
        PdfRenderer renderer = new PdfRenderer(pfd);

        // PdfRenderer allows only one open page at a time, which is why each page is closed at the
        // end of its loop pass before the next one is opened.
        for (int p = 0; p < renderer.getPageCount(); p++) {
            PdfRenderer.Page page = renderer.openPage(p);

            int drawWidth = pageWidth;
            // The height keeps the page's aspect ratio using integer division; a 612×792 page at
            // pageWidth 576 gives 576*792/612 = 745.
            int drawHeight = drawWidth * page.getHeight() / page.getWidth();
            Bitmap pageBmp = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);

            page.render(pageBmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

            // Each page becomes a complete label of its own, from ^XA to ^XZ.
            this.addStart();
            // Because the bitmap is exactly pageWidth wide, printBmpCompress takes its scaling
            // branch rather than using the bitmap as is.
            this.printBmpCompress(x, y, pageBmp, pageWidth, algorithm);
            this.addEnd();

            pageBmp.recycle();
            page.close();
        }
        renderer.close();
        return this;
    }

    public ZPLPrinter printBase64Img(int x, int y, String base64Img, int pageWidth) {
        return printBase64Img(x, y, base64Img, pageWidth, AlgorithmType.Threshold);
    }

    /**
     * @param x         图片绘制X方向起点，单位为打印机逻辑点
     * @param y         图片绘制Y方向起点，单位为打印机逻辑点
     * @param base64Img 图片的base64字符串形式
     * @param pageWidth 打印纸宽度，单位为打印机逻辑点。客户可通过设置该值的大小来控制缩放比例
     */
    public ZPLPrinter printBase64Img(int x, int y, String base64Img, int pageWidth, AlgorithmType algorithm) {
        String imgStr = base64Img;
        // Removes a data-URI style prefix by keeping the text after the first comma. Note that
        // split takes only the part up to a second comma, if there is one.
        if (base64Img.contains(",")) {
            imgStr = base64Img.split(",")[1];
        }
        try {
            byte[] decodedByte = Base64.decode(imgStr, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode. The failure then surfaces
            // inside printBmpCompress and is reported by the catch below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            this.printBmpCompress(x, y, bitmap, pageWidth, algorithm);
        } catch (Exception e) {
            // Any failure, including a bad Base64 string, is rethrown unchecked, carrying only the
            // original message.
            throw new RuntimeException("parse image fail:" + e.getMessage());
        }
        return this;
    }

    public ZPLPrinter printBase64Pdf(int x, int y, String base64Pdf, int pageWidth) throws IOException {
        return printBase64Pdf(x, y, base64Pdf, pageWidth, AlgorithmType.Threshold);
    }

    /**
     * @param x         图片绘制X方向起点，单位为打印机逻辑点
     * @param y         图片绘制Y方向起点，单位为打印机逻辑点
     * @param base64Pdf pdf的base64字符串形式
     * @param pageWidth 打印纸宽度，单位为打印机逻辑点。客户可通过设置该值的大小来控制缩放比例
     */
    public ZPLPrinter printBase64Pdf(int x, int y, String base64Pdf, int pageWidth, AlgorithmType algorithm) throws IOException {
        byte[] decodedByte = Base64.decode(base64Pdf, Base64.DEFAULT);
        // Always writes to the same file name in the app cache, so each call overwrites the
        // previous PDF. POSConnect.appCtx must already be set.
        File tmpPDF = new File(POSConnect.appCtx.getCacheDir(), "temp_pdf.pdf");
        // The stream is closed before rendering, so the renderer reads the whole file.
        try (FileOutputStream fos = new FileOutputStream(tmpPDF)) {
            fos.write(decodedByte);
        }

        this.printPdf(x, y, tmpPDF.getAbsolutePath(), pageWidth, algorithm);

        // The temp file is only marked for deletion when the VM exits; it stays in the cache until
        // then.
        tmpPDF.deleteOnExit();
        return this;
    }

    public ZPLPrinter downloadBitmap(int pageWidth, String bitmapName, Bitmap bitmap) {
        return downloadBitmap(pageWidth, bitmapName, bitmap, AlgorithmType.Threshold);
    }

    public ZPLPrinter downloadBitmap(int pageWidth, String bitmapName, Bitmap bitmap, AlgorithmType algorithm) {

        int width = bitmap.getWidth();
        Bitmap scaled;
        if (width < pageWidth) {
            pageWidth = width;
            scaled = bitmap;
        } else {
            scaled = BitmapScaler.scale(bitmap, pageWidth);
        }
        // Example: a bitmap 200 dots wide and 100 rows tall gives 25 bytes per row and a size of
        // 2500.
        int bytesPerline = (pageWidth + 7) / 8;
        int lines = scaled.getHeight();
        int size = lines * bytesPerline;
        // Stores the image on the printer under the R: prefix with a .GRF suffix. addBitmap
        // recalls it by the same name through ^XGR:.
        StringBuilder command = new StringBuilder("~DGR:").append(bitmapName).append(".GRF,");
        command.append(size).append(",").append(bytesPerline).append(",");

        // The packed bytes are turned into text by DataEncoder.toText and appended directly after
        // the bytes-per-row field.
        command.append(DataEncoder.toText(BitmapPacker.pack(scaled, algorithm, false)));
        sendCommand(command);

        if (scaled != bitmap) {
            if (!scaled.isRecycled()) {
                scaled.recycle();
            }
        }
        return this;
    }

    /**
     * 标签起始
     */
    public ZPLPrinter addStart() {
        // Opens a label; the field methods below add to the label opened here.
        sendCommand(new StringBuilder("^XA"));
        return this;
    }

    /**
     * 标签结束命令，前面必须是标签起始命令
     */
    public ZPLPrinter addEnd() {
        // Closes the label opened by addStart.
        sendCommand(new StringBuilder("^XZ"));
        return this;
    }


    public ZPLPrinter setCustomFont(String align, char font, int boldEnlarge) {
        // The command order is font, then align, then boldEnlarge, which differs from the
        // parameter order.
        sendCommand(new StringBuilder("^CF").append(font).append(",").append(align).append(",").append(boldEnlarge));
        return this;
    }

    public ZPLPrinter setPrintOrientation(String orientation) {
        int cha;
        // Only the exact, case-sensitive string "I" selects I; every other value, including "i",
        // sends N.
        if (orientation.equals("I")) {
            cha = 'I';//上下颠倒
        } else {
            cha = 'N';
        }
        sendCommand(new StringBuilder("^PO").append((char) cha));

        return this;
    }


    /**
     * @param x    标签上打印起始点的X坐标
     * @param y    标签上打印起始点的Y坐标
     * @param text 要显示的文本内容
     */
    public ZPLPrinter addText(int x, int y, String text) {
        return addText(x, y, 'E', text);
    }

    /**
     * @param x    标签上打印起始点的X坐标
     * @param y    标签上打印起始点的Y坐标
     * @param font 指定打印机内置字体
     * @param text 要显示的文本内容
     */
    public ZPLPrinter addText(int x, int y, char font, String text) {
        return addText(x, y, font, -1, -1, text);
    }

    /**
     * @param x      标签上打印起始点的X坐标
     * @param y      标签上打印起始点的Y坐标
     * @param font   指定打印机内置字体
     * @param height 字符高度
     * @param width  字符宽度
     * @param text   要显示的文本内容
     */
    public ZPLPrinter addText(int x, int y, char font, int height, int width, String text) {
        return addText(x, y, font, "", height, width, text);
    }

    /**
     * @param x      标签上打印起始点的X坐标
     * @param y      标签上打印起始点的Y坐标
     * @param font   指定打印机内置字体
     * @param rotate 文字旋转角度
     * @param height 字符高度
     * @param width  字符宽度
     * @param text   要显示的文本内容
     */
    public ZPLPrinter addText(int x, int y, char font, String rotate, int height, int width, String text) {
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^A");
        command.append(font).append(rotate).append(",");
        // A size is added only when both height and width are positive. So addText(10, 20, "Hi")
        // sends ^FO10,20^AE,^FDHi^FS, with an empty size after the comma.
        if (height > 0 && width > 0) {
            command.append(height).append(",").append(width);
        }
        command.append("^FD").append(text).append("^FS");

        sendCommand(command);
        return this;
    }


    public ZPLPrinter addTextBlock(int x, int y, int blockWidth, int maxLine, String text) {
        return addTextBlock(x, y, 'E', blockWidth, maxLine, text);
    }

    public ZPLPrinter addTextBlock(int x, int y, char font, int blockWidth, int maxLine, String text) {
        return addTextBlock(x, y, font, -1, -1, blockWidth, maxLine, text);
    }

    public ZPLPrinter addTextBlock(int x, int y, char font, int height, int width, int blockWidth, int maxLine, String text) {
        return addTextBlock(x, y, font, "", height, width, blockWidth, maxLine, text);
    }

    /**
     * @param x          标签上打印起始点的X坐标
     * @param y          标签上打印起始点的Y坐标
     * @param font       指定打印机内置字体
     * @param rotate     文字旋转角度
     * @param height     字符高度
     * @param width      字符宽度
     * @param blockWidth 文本块的水平长度 （以点为单位)
     * @param maxLine    文本块中设置的最大行数
     * @param text       要显示的文本内容
     */
    public ZPLPrinter addTextBlock(int x, int y, char font, String rotate, int height, int width, int blockWidth, int maxLine, String text) {
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^A");
        command.append(font).append(rotate).append(",");
        if (height > 0 && width > 0) {
            command.append(height).append(",").append(width);
        }
        // Sets up the text block with the same rotate string, block width and line limit; for
        // example, rotate "" with width 300 and 3 lines gives ^TB,300,3.
        command.append("^TB").append(rotate).append(",").append(blockWidth).append(",").append(maxLine).append("^FD").append(text).append("^FS");

        sendCommand(command);
        return this;
    }

    /**
     * @param x       标签上打印起始点的X坐标
     * @param y       标签上打印起始点的Y坐标
     * @param type    条形码类型
     * @param content 条形码内容
     */
    public ZPLPrinter addBarcode(int x, int y, String type, String content) {
        return addBarcode(x, y, type, content, 50);
    }

    /**
     * @param x       标签上打印起始点的X坐标
     * @param y       标签上打印起始点的Y坐标
     * @param type    条形码类型
     * @param content 条形码内容
     * @param height  条形码高度，以点为单位
     */
    public ZPLPrinter addBarcode(int x, int y, String type, String content, int height) {
        return addBarcode(x, y, type, "", ZPLConst.HRI_TEXT_BELOW, content, 2, height);
    }

    /**
     * @param x       标签上打印起始点的X坐标
     * @param y       标签上打印起始点的Y坐标
     * @param type    条形码类型
     * @param content 条形码内容
     * @param nw      窄线宽
     * @param height  条形码高度，以点为单位
     */
    public ZPLPrinter addBarcode(int x, int y, String type, String rotation, byte hri, String content, int nw, int height) {
        StringBuilder command = new StringBuilder("^FO");
        command.append(x).append(",").append(y).append("^BY");
        command.append(nw).append(",3,").append(height);//条码窄线宽

        // hri 0 hides the text, hri 1 prints it above the bars, and any other value prints it
        // below.
        String textAbove = "Y";
        String printText = hri == 0 ? "N" : "Y";
        if (hri != 1) {
            textAbove = "N";
        }
        command.append(type).append(rotation).append(",");
        // These types get an extra empty field after the orientation. For example, "^B3" with
        // rotation "N", hri 1 and height 80 gives ^B3N,,80,Y,Y.
        if (type.equals("^B1") || type.equals("^B3") || type.equals("^BM") || type.equals("^BK") || type.equals("^BP")) {
            command.append(",");
        }

        command.append(height).append(",").append(printText).append(",");
        command.append(textAbove);
        if (type.equals("^BK")) {
            // For ^BK, content of two characters or fewer sends nothing and returns silently.
            // Otherwise the first and last characters become the start and stop parameters, and
            // only the middle goes into ^FD.
            if (content.length() <= 2) {
                return this;
            }
            char start = content.charAt(0);
            char stop = content.charAt(content.length() - 1);
            command.append(",");
            command.append(start);
            command.append(",");
            command.append(stop);

            String substr = content.substring(1, content.length() - 1);

            command.append("^FD").append(substr).append("^FS");
        } else if (type.equals("^BC")) {
            command.append("^FD").append(content).append("^FS");
        } else {
            command.append("^FD").append(content).append("^FS");
        }
        sendCommand(command);

        return this;

    }

    /**
     * @param x       标签上打印起始点的X坐标
     * @param y       标签上打印起始点的Y坐标
     * @param content 二维码的内容
     */
    public ZPLPrinter addQRCode(int x, int y, String content) {
        return addQRCode(x, y, 3, content);
    }

    /**
     * @param x       标签上打印起始点的X坐标
     * @param y       标签上打印起始点的Y坐标
     * @param content 二维码的内容
     */
    public ZPLPrinter addQRCode(int x, int y, int nw, String content) {
        // Fixed parameters go ahead of nw, and the content is prefixed with MA, in the field data.
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^BQN,2,");
        command.append(nw).append("^FDMA,").append(content).append("^FS");
        sendCommand(command);
        return this;
    }

    public ZPLPrinter addGraphicCircle(int x, int y, int diameter, int thickness) {
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^GC");
        command.append(diameter).append(",").append(thickness).append("^FS");
        sendCommand(command);
        return this;
    }

    public ZPLPrinter addGraphicDiagonalLine(int x, int y, char orientation, int width, int height, int thickness) {
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^GD");
        command.append(width).append(",").append(height).append(",");
        // The thickness is followed by the fixed B and then the orientation character.
        sendCommand(command.append(thickness).append(",B,").append(orientation).append("^FS"));
        return this;
    }

    public ZPLPrinter addGraphicEllipse(int x, int y, int width, int height, int thickness) {
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^GE");
        command.append(width).append(",").append(height).append(",");
        sendCommand(command.append(thickness).append("^FS"));
        return this;
    }

    /**
     * @param x 标签上打印起始点的X坐标
     * @param y 标签上打印起始点的Y坐标
     */
    public ZPLPrinter addBox(int x, int y, int width, int height, int thickness) {
        return addBox(x, y, width, height, thickness, 0);
    }

    /**
     * @param x 标签上打印起始点的X坐标
     * @param y 标签上打印起始点的Y坐标
     */
    public ZPLPrinter addBox(int x, int y, int width, int height, int thickness, int rounding) {

        StringBuilder command = new StringBuilder("^FO");
        command.append(x).append(',').append(y).append("^GB");
        command.append(width).append(",").append(height).append(",");
        // The fixed B sits between the thickness and the rounding value.
        command.append(thickness).append(",B,").append(rounding).append("^FS");
        sendCommand(command);

        return this;
    }

    /**
     * @param x      标签上打印起始点的X坐标
     * @param y      标签上打印起始点的Y坐标
     * @param width  方形宽
     * @param height 方形高
     */
    public ZPLPrinter addReverse(int x, int y, int width, int height) {
        return addReverse(x, y, width, height, 0);
    }

    /**
     * @param x      标签上打印起始点的X坐标
     * @param y      标签上打印起始点的Y坐标
     * @param width  方形宽
     * @param height 方形高
     */
    public ZPLPrinter addReverse(int x, int y, int width, int height, int rounding) {
        // Uses the smaller side as the border thickness, so the border fills the box solid: 100×40
        // gives thickness 40. ^FR then makes the box a reverse field.
        int thickness = Math.min(width, height);
        StringBuilder command = new StringBuilder("^FO");
        command.append(x).append(',').append(y).append("^GB");
        command.append(width).append(",").append(height).append(",");
        command.append(thickness).append(",B,").append(rounding).append("^FR^FS");

        sendCommand(command);
        return this;
    }

    /**
     * @param x      标签上打印起始点的X坐标
     * @param y      标签上打印起始点的Y坐标
     * @param bitmap 图片的文件名称
     */
    public ZPLPrinter addBitmap(int x, int y, String bitmap) {
        return addBitmap(x, y, bitmap, 1, 1);
    }

    /**
     * @param x       标签上打印起始点的X坐标
     * @param y       标签上打印起始点的Y坐标
     * @param bitmap  图片的文件名称
     * @param nScalex 宽的放大倍数
     * @param nScaley 高的放大倍数
     */
    public ZPLPrinter addBitmap(int x, int y, String bitmap, int nScalex, int nScaley) {
        // 参数数值小于 1
        if (nScalex < 1) nScalex = 1;
        // Both scale factors are clamped to 1..10: 0 becomes 1 and 15 becomes 10.
        if (nScaley < 1) nScaley = 1;
        // 参数数值大于 10
        if (nScalex > 10) nScalex = 10;
        if (nScaley > 10) nScaley = 10;
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^XGR:");
        command.append(bitmap).append(".GRF,").append(nScalex).append(",").append(nScaley).append("^FS");

        sendCommand(command);
        return this;
    }

    /**
     * @param qu 区域号
     * @param lu 位编号
     * @param n  长度
     */
    public ZPLPrinter rfidRead(char qu, int lu, int n, char v, boolean isAdd) {
        StringBuilder command = new StringBuilder("^RFR,");
        // CRLF is placed after the read parameters, before the optional ^FN1 and ^FS, and
        // sendCommand adds a further CRLF at the end.
        command.append(qu).append(",").append(lu).append(",").append(n).append(",").append(v).append("\r\n");
        // ^FN1 is the same field number that rfidDefineFont emits.
        if (isAdd)
            command.append("^FN1");
        command.append("^FS");

        sendCommand(command);
        return this;
    }

    /**
     * @param q 区域号
     * @param l 位编号
     * @param n 长度
     * @param d 写入数据
     */
    public ZPLPrinter rfidWrite(char q, int l, int n, char v, String d) {
        StringBuilder command = new StringBuilder("^RFW,");
        command.append(q).append(",").append(l).append(",").append(n).append(",").append(v).append("^FD").append(d).append("^FS");

        sendCommand(command);
        return this;
    }

    public ZPLPrinter rfidSetParam(char l, int n, int p1, int s1, char v) {
        StringBuilder command = new StringBuilder("^RS");
        command.append(l).append(",").append(n).append(",");
        // A negative p1 leaves its field empty: rfidSetParam('8', 96, -1, 0, 'E') sends
        // ^RS8,96,,0,E.
        if (p1 >= 0)
            command.append(p1).append(",");
        else
            command.append(",");
        command.append(s1).append(",").append(v);

        sendCommand(command);
        return this;
    }

    public ZPLPrinter rfidSetPower(String w, String r) {
        StringBuilder command = new StringBuilder("^RW");
        command.append(w).append(",").append(r);

        sendCommand(command);
        return this;
    }

    /**
     * @param x      标签上打印起始点的X坐标
     * @param y      标签上打印起始点的Y坐标
     * @param font   指定打印机内置字体
     * @param height 字符高度
     * @param width  字符宽度
     */
    public ZPLPrinter rfidDefineFont(int x, int y, char font, String rotate, int height, int width) {
        StringBuilder command = new StringBuilder("^FO").append(x).append(",").append(y).append("^A");
        // Unlike addText, height and width are always written, and the field is tagged ^FN1.
        command.append(font).append(rotate).append(",").append(height).append(",").append(width).append("^FN1^FS");

        sendCommand(command);
        return this;
    }

    /**
     * @param data 16进制数据字节
     */
    public ZPLPrinter rfidDefineEPC(byte... data) {
        // With no partitions, nothing is sent.
        if (data.length == 0) return this;
        StringBuilder command = new StringBuilder();
        int sum = 0;

        StringBuilder partitions = new StringBuilder();
        // Bytes are summed and printed as signed values. {16, 32, 48, 32} sends
        // ^RB128,16,32,48,32, and a byte above 127 would print as negative.
        for (byte partition : data) {
            sum += partition;
            partitions.append(partition).append(",");
        }
        command.append("^RB")
                .append(sum).append(",")
                .append(partitions.substring(0, partitions.length() - 1));

        sendCommand(command);
        return this;
    }

    public ZPLPrinter rfidCalibration() {
        sendCommand(new StringBuilder("^HR"));
        return this;
    }

    /**
     * @param copies 份数
     */
    public ZPLPrinter addPrintCount(int copies) {
        sendCommand(new StringBuilder("^PQ" + copies));
        return this;
    }

    /**
     * @param density 打印浓度 ，范围为0~30
     */
    public ZPLPrinter setPrintDensity(int density) {
        // Clamps density to 0..30, so -3 becomes 0 and 45 becomes 30.
        if (density < 0) {
            density = 0;
        }
        if (density > 30) {
            density = 30;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeTo(bos, new byte[]{'~', 'S', 'D'});
        // Pads to two digits with Locale.US digits: 5 gives ~SD05.
        writeTo(bos, String.format(Locale.US, "%02d", density).getBytes());
        writeTo(bos, new byte[]{'\r', '\n'});
        // Goes straight to sendData rather than sendCommand, so it is logged as bytes and the CRLF
        // is added here.
        sendData(bos.toByteArray());
        return this;
    }

    public ZPLPrinter setPrintSpeed(int speed) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeTo(bos, new byte[]{'^', 'P', 'R'});
        // The speed is not clamped; its decimal digits are written as they are, followed by CRLF.
        writeTo(bos, String.valueOf(speed).getBytes());
        writeTo(bos, new byte[]{'\r', '\n'});
        sendData(bos.toByteArray());
        return this;
    }

    /**
     * @param width 单位 ：点数
     */
    public ZPLPrinter setPrinterWidth(int width) {
        sendCommand(new StringBuilder("^PW").append(width));
        return this;
    }

    /**
     * @param height 标签长度，单位 ：点数
     */
    public ZPLPrinter setLabelLength(int height) {
        sendCommand(new StringBuilder("^LL").append(height));
        return this;
    }

    public ZPLPrinter setCloseHeadModel(char condition) {
        // The first ^MF parameter is left empty and the condition fills the second.
        sendCommand(new StringBuilder("^MF," + condition));
        return this;
    }


    private void sendCommand(StringBuilder command) {
        // Appends CRLF to the caller's builder itself, so the builder already ends with CRLF after
        // this call.
        command.append("\r\n");
        DataLogger.log(command.toString());//LOG
        sendData(encode(command.toString()));
    }


}
