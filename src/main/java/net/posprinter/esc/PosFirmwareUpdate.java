/*
 * Sends a printer firmware file to a connected device and reports progress through an
 * IStatusCallback on the main thread. startUpdate runs startUpdate0 on a new thread. That method
 * loads the file once into chunks through getFileBytes, which also fills head, length and crc and
 * chooses the XPRT or plain layout. For an XPRT image it first checks the printer's reply against
 * the image's info; it then sends head and length, waits for each to be echoed, sends every chunk
 * and waits for the crc echo. Replies come from readSync on the connection or, in loop-read mode,
 * from a buffer that setLoopReadData fills and readers drain under readLock.
 */
package net.posprinter.esc;

import android.util.Pair;

import collection.ListMerger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.posprinter.IDeviceConnection;
import net.posprinter.POSConnect;
import net.posprinter.connection.FlushableConnection;
import net.posprinter.util.DataLogger;
import net.posprinter.util.DataEncoder;
import net.posprinter.posprinterface.IStatusCallback;
import net.posprinter.posprinterface.IStrCallback;

/**
 * 打印机固件升级
 */
public class PosFirmwareUpdate {
    private final String TAG = "PosFirmwareUpdate";
    /**
     * Outcome codes are negative so that progress callbacks can tell them apart from percentages
     * in the range 0 to 100.
     */
    public static final int UPDATE_FAIL = -1;
    public static final int UPDATE_SUCCESS = -2;
    public static final int UPDATE_FMW_ERROR = -3;
    public static final int UPDATE_QUERY_FAIL = -4;
    private IDeviceConnection curConnect;
    private final IStatusCallback progress;
    private final String filePath;
    /**
     * The four header bytes read first from the file; they pick the file layout and are sent first
     * and must be echoed back.
     */
    private final byte[] head = new byte[4];
    /**
     * The four length bytes from the file; they are sent second and must be echoed back.
     */
    private final byte[] length = new byte[4];
    /**
     * The last four bytes of the file; they are sent inside the final chunk, and the printer's
     * closing reply must contain them for success.
     */
    private final byte[] crc = new byte[4];
    /**
     * Bytes acknowledged or sent so far; addCount turns it into a percentage.
     */
    private int count = 0;
    private int allProgress;
    /**
     * File data split into send chunks, loaded once and reused if startUpdate is called again on
     * the same object.
     */
    List<byte[]> allBytes;
    private boolean isLoopRead = false;
    /**
     * Bytes pushed in by setLoopReadData, drained to empty by each read in loop-read mode.
     */
    private byte[] loopReadData = new byte[0];
    private final String readLock = "readLock";
    /**
     * Firmware info text decoded from an XPRT file; set only by readGd427Len and used by
     * isGd427Available.
     */
    private String gd427FmwInfo;
    /**
     * Taken from FileInputStream.available(), and used both to reject short files and as the
     * progress denominator.
     */
    private int fileSize;

    /**
     * Create PosFirmwareUpdate object,使用此构造函数，不必使用回调接口CallBack
     *
     * @param curConnect 当前连接
     * @param filePath   打印机固件更新升级文件通讯
     * @param progress   升级进度
     */
    public PosFirmwareUpdate(IDeviceConnection curConnect, String filePath, IStatusCallback progress) {
        this.curConnect = curConnect;
        this.filePath = filePath;
        this.progress = progress;
    }

    /**
     * 使用此构造函数 ，使用回调接口
     *
     * @param curConnect 当前连接
     * @param filePath   打印机固件更新升级文件通讯
     * @param progress   升级进度
     * @param isLoopRead 是否回调写入loopReadData数据
     */
    public PosFirmwareUpdate(IDeviceConnection curConnect, String filePath, IStatusCallback progress, boolean isLoopRead) {
        this.curConnect = curConnect;
        this.filePath = filePath;
        this.progress = progress;
        this.isLoopRead = isLoopRead;
    }

    public void getGd427PrinterVersion(IStrCallback printerVersion) {
        new Thread(() -> queryGd427Version(printerVersion)).start();
    }

    /**
     * 使用此函数，将外部连接的循环读取的数据写入固件升级，否则不需调用
     *
     * @param bytes 循环读取的数
     */
    public void setLoopReadData(byte[] bytes) {
        synchronized (readLock) {
            // Appends rather than replaces, so several callbacks between two reads accumulate into
            // one reply.
            loopReadData = DataEncoder.concat(loopReadData, bytes);
        }
    }

    /**
     * 执行升级操作，在子线程执行
     */
    public void startUpdate() {
        new Thread(() -> startUpdate0()).start();
    }

    private void startUpdate0() {
        try {
            // A null result is not cached, so a failed load is tried again on the next call.
            if (allBytes == null) allBytes = getFileBytes();
            if (allBytes == null) {
                DataLogger.log(TAG, "FMW File err!");
                notifyProgress(UPDATE_FMW_ERROR);
                return;
            }
            if (isGd427()) {
                allProgress = fileSize;
                curConnect.sendSync(new byte[]{});
                // Waits up to 1000 ms for the first part of the printer's info; an empty reply
                // aborts with UPDATE_FAIL.
                byte[] printerInfo = readData(1000);
                if (printerInfo == null || printerInfo.length == 0) {
                    DataLogger.log(TAG, "startUpdate read err!");
                    notifyProgress(UPDATE_FAIL);
                    return;
                }

                // A second short read picks up the rest of a reply that arrived in two pieces.
                byte[] printerInfoNext = readData(300);
                if (printerInfoNext != null && printerInfoNext.length > 0) {
                    DataLogger.log(TAG, "startUpdate read next");
                    printerInfo = DataEncoder.concat(printerInfo, printerInfoNext);
                }

                // The printer info is XOR-encoded with 0x13, the same scheme as the file's info
                // block, and is decoded in place before matching.
                for (int i = 0; i < printerInfo.length; i++) {
                    printerInfo[i] ^= 0x13;
                }
                if (!isGd427Available(new String(printerInfo))) {
                    notifyProgress(UPDATE_FMW_ERROR);
                    return;
                }
            } else {
                allProgress = fileSize;
            }
            DataLogger.log(TAG, "startUpdate:" + filePath);
            // Progress restarts at zero on every run because the object can be reused.
            count = 0;
            notifyProgress(0);

            DataLogger.log(TAG, "startUpdate head:" + DataEncoder.bytesToString(head));
            curConnect.sendSync(updateHead(head));
            // Each step must be echoed before the next is sent; a missing echo reports
            // UPDATE_FMW_ERROR and stops the update.
            if (readDataAndCmp(head)) {
                addCount(4);
            } else {
                notifyProgress(UPDATE_FMW_ERROR);
                return;
            }

            DataLogger.log(TAG, "startUpdate len:" + DataEncoder.bytesToString(length));
            curConnect.sendSync(updateLength(length));
            if (readDataAndCmp(length)) {
                addCount(4);
            } else {
                notifyProgress(UPDATE_FMW_ERROR);
                return;
            }

            DataLogger.log(TAG, "startUpdate Update file, file length:" + fileSize);
            for (int i = 0; i < allBytes.size(); i++) {
                int writeLen = curConnect.sendSync(allBytes.get(i));
                // Both zero and negative write lengths fail: addCount(-1) reports UPDATE_FAIL, and
                // the method returns without reading a CRC reply.
                if (writeLen <= 0) {
                    addCount(-1);
                    return;
                }
                addCount(writeLen);
            }

            // Allows 10 read attempts of 300 ms each, rather than the default 3, while the printer
            // checks the whole image.
            if (readDataAndCmp(crc, 10)) {
                // Progress from addCount stays just under 100, so 100 is sent explicitly before
                // the success code.
                notifyProgress(100);
                notifyProgress(UPDATE_SUCCESS);
            } else {
                notifyProgress(UPDATE_FAIL);
            }
        } catch (Exception e) {
            // Any exception, including a missing file from getFileBytes, ends as UPDATE_FAIL.
            notifyProgress(UPDATE_FAIL);
        }
    }

    /**
     * Builds the frame by writing the prefix array and then the given bytes; returns an empty
     * array if the stream throws.
     */
    private byte[] updateHead(byte[] bytes) {
        ByteArrayOutputStream bOS = new ByteArrayOutputStream();
        try {
            bOS.write(new byte[]{});
            bOS.write(bytes);
            return bOS.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private byte[] updateLength(byte[] bytes) {
        ByteArrayOutputStream bOS = new ByteArrayOutputStream();
        try {
            bOS.write(new byte[]{});
            bOS.write(bytes);
            return bOS.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private void notifyProgress(int pro) {
        // Callbacks always run on the main-thread executor, so the update thread never calls the
        // listener directly.
        POSConnect.mainThreadExecutor.execute(() -> progress.receive(pro));
    }

    private void addCount(int writeLen) {
        // A negative length is a failure signal rather than a count, so count is left unchanged.
        if (writeLen < 0) {
            notifyProgress(UPDATE_FAIL);
            return;
        }
        count += writeLen;
        // The extra 8 counts the head and length bytes. With fileSize 1000, all chunks add up to
        // count 1000, and 1000*100/1008 gives 99.
        int i = count * 100 / (allProgress + 8);
        notifyProgress(i);
    }

    /**
     * In loop-read mode it sleeps for the whole timeout and then takes everything buffered;
     * otherwise readSync blocks for up to timeout ms.
     */
    private byte[] readData(int timeout) throws InterruptedException {
        byte[] receive;
        if (isLoopRead) {
            Thread.sleep(timeout);
            synchronized (readLock) {
                receive = loopReadData;
                loopReadData = new byte[0];
            }
        } else {
            receive = curConnect.readSync(timeout);
        }
        return receive;
    }

    private boolean readDataAndCmp(byte[] cmp) throws InterruptedException {
        return readDataAndCmp(cmp, 3);
    }

    /**
     * The parameter count, which shadows the field, is the number of 300 ms read attempts. Short
     * replies are buffered in temp until at least cmp.length bytes exist; that merged reply is
     * checked once and the result returned. For example, with a 4-byte cmp, a 2-byte read is kept,
     * a following 3-byte read makes 5 bytes, and those are compared.
     */
    private boolean readDataAndCmp(byte[] cmp, int count) throws InterruptedException {
        if (cmp == null || cmp.length == 0) return false;
        String reply = DataEncoder.bytesToString(cmp);
        byte[] temp = new byte[0];
        for (int i = 0; i < count; i++) {
            byte[] bytes;
            if (isLoopRead) {
                Thread.sleep(300);
                synchronized (readLock) {
                    bytes = loopReadData;
                    loopReadData = new byte[0];
                }
            } else {
                bytes = curConnect.readSync(300);
            }
            DataLogger.log(TAG, "" + DataEncoder.bytesToString(bytes));
            if (bytes.length != 0) {
                if (temp.length != 0) {
                    byte[] merged = DataEncoder.concat(temp, bytes);
                    DataLogger.log("merger:" + DataEncoder.bytesToString(bytes));
                    bytes = merged;
                }
                if (bytes.length >= cmp.length) {
                    String data = DataEncoder.bytesToString(bytes);
                    // Matches when the string form of cmp appears anywhere in the reply's string
                    // form, so extra bytes around the echo are allowed.
                    return data.contains(reply);
                } else {
                    temp = bytes;
                }
            }
        }
        return false;
    }

    private List<byte[]> getFileBytes() throws IOException {
        FileInputStream fileInputStream = new FileInputStream(filePath);
        try {
            fileSize = fileInputStream.available();
            // Files of 12 bytes or fewer are rejected, which makes the caller report
            // UPDATE_FMW_ERROR.
            if (fileSize <= 12) {
                return null;
            }
            ArrayList<byte[]> allBytes = new ArrayList<>();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The list starts with an empty chunk, which startUpdate0 sends before the file data.
            allBytes.add(new byte[]{});
            fileInputStream.read(head);
            DataLogger.log(TAG, "getFileBytes head:" + DataEncoder.bytesToString(head));
            if (isGd427()) {
                if (!readGd427Len(fileInputStream, allBytes)) return null;
            } else {
                readBee(fileInputStream, allBytes);
            }
            // The crc is taken from the final four bytes across the last one or two chunks. If the
            // last chunk holds 1 byte, 3 come from the end of the chunk before it and 1 from the
            // last.
            byte[] endBytes = (byte[]) ListMerger.getFromEnd(1, allBytes);
            if (endBytes.length >= 4) {
                System.arraycopy(endBytes, endBytes.length - 4, crc, 0, 4);
            } else {
                byte[] prevBytes = (byte[]) ListMerger.getFromEnd(2, allBytes);
                int prevLen = 4 - endBytes.length;
                System.arraycopy(prevBytes, prevBytes.length - prevLen, crc, 0, prevLen);
                System.arraycopy(endBytes, 0, crc, prevLen, endBytes.length);
            }
            DataLogger.log(TAG, "" + DataEncoder.bytesToString(crc));
            byteArrayOutputStream.close();
            return allBytes;
        } finally {
            fileInputStream.close();
        }
    }

    /**
     * Runs after the 4 head bytes were read, so the offsets count from there. It needs a full
     * 7200-byte first block; otherwise it returns false and getFileBytes returns null.
     */
    private boolean readGd427Len(FileInputStream fileInputStream, ArrayList<byte[]> allBytes) throws IOException {
        byte[] bytes = new byte[7200];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int read = fileInputStream.read(bytes);
        if (read < 7200) {
            return false;
        }
        // 固件信息长度，字节以0x13异或编码
        int infoLen = bytes[44] ^ ((bytes[45] ^ 0x13) * 256 + 3 * 6 + 1 + (bytes[46] ^ 0x13) * 65536 + (bytes[47] ^ 0x13) * 16777216);
        // The info block starts at offset 52 and must leave room for the 4 length bytes inside the
        // first block.
        if (infoLen < 0 || infoLen > read - 52 - 4) {
            return false;
        }
        int lengthOffset = 52 + infoLen;
        byte[] fmw_info = new byte[infoLen];
        for (int i = 0; i < fmw_info.length; i++) {
            // Info bytes are stored XOR 0x13 and are decoded here.
            fmw_info[i] = (byte) (bytes[i + 52] ^ 0x13);
        }
        String info = new String(fmw_info);
        gd427FmwInfo = info.replace("AppM0000", "").split("")[0];
        System.arraycopy(bytes, lengthOffset, length, 0, 4);
        DataLogger.log(TAG, "getFileBytes len:" + DataEncoder.bytesToString(length));
        // The rest of the first block after the length bytes becomes the first data chunk, and
        // each later read of up to 7200 bytes becomes another chunk.
        byteArrayOutputStream.write(bytes, lengthOffset + 4, read - lengthOffset - 4);
        allBytes.add(byteArrayOutputStream.toByteArray());
        byteArrayOutputStream.reset();

        int n;
        while (true) {
            if ((n = fileInputStream.read(bytes)) == -1)
                break;
            byteArrayOutputStream.write(bytes, 0, n);
            allBytes.add(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.reset();
        }
        return true;
    }

    /**
     * The plain layout is 4 length bytes after the head, then data in chunks of up to 256 bytes;
     * it returns true in every case.
     */
    private boolean readBee(FileInputStream fileInputStream, ArrayList<byte[]> allBytes) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[256];
        int n;
        fileInputStream.read(length);
        DataLogger.log(TAG, "getFileBytes len:" + DataEncoder.bytesToString(length));
        while (true) {
            if ((n = fileInputStream.read(bytes)) == -1)
                break;
            byteArrayOutputStream.write(bytes, 0, n);
            allBytes.add(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.reset();
        }
        return true;
    }

    private boolean isGd427Available(String printerInfo) {
        DataLogger.log(TAG, "isGd427Available");
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(printerInfo);
        if (!m.find()) {
            return false;
        }
        DataLogger.log(TAG, "isGd427Available printerInfo:" + printerInfo);
        DataLogger.log(TAG, "" + gd427FmwInfo);

        if (printerInfo.contains("") && !gd427FmwInfo.contains("")
                || !printerInfo.contains("") && gd427FmwInfo.contains("")
        ) {
            return false;
        }

        String printerName = m.group(1);
        if (printerName == null) return false;

        // Entries are comma-separated key:value pairs. Only entries marked with * are checked, and
        // the check runs both ways, so a marked key on either side must appear on the other side
        // with an equal value.
        String[] str_local = gd427FmwInfo.split(",");
        String[] str_printer = printerName.split(",");

        for (String s1 : str_local) {
            if (s1.contains("*") && s1.contains(":")) { //只处理的有*的分类
                if (!gd427Cmp(s1, str_printer)) {
                    return false;
                }
            }
        }
        for (String s2 : str_printer) {
            if (s2.contains("*") && s2.contains(":")) {
                if (!gd427Cmp(s2, str_local)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds the first entry in str whose key equals s1's key and returns whether the values match;
     * a key not found gives false.
     */
    private boolean gd427Cmp(String s1, String[] str) {
        Pair<String, String> pair1 = getKeyValue(s1);
        for (String s : str) {
            Pair<String, String> targetPair = getKeyValue(s);
            if (pair1.first.equals(targetPair.first)) {
                return pair1.second.equals(targetPair.second);
            }
        }
        return false;
    }

    private Pair<String, String> getKeyValue(String value) {
        String s = value.replace("*", "");
        String[] split = s.split(":");
        // A * anywhere is removed before splitting. For example, "*model:A" gives ("model","A"),
        // and an entry without a colon gets an empty value.
        return new Pair<>(split[0], split.length > 1 ? split[1] : "");
    }

    // 文件头为 "XPRT"
    private boolean isGd427() {
        return head[0] == 0x58 && head[1] == 0x50 && head[2] == 0x52 && head[3] == 0x54;
    }

    // 等待打印机重启后重新连接并校验固件版本
    private void gd427WaiteCheck() throws InterruptedException {
        int step = fileSize / 20;
        for (int i = 0; i < 14; i++) {
            addCount(step);
            Thread.sleep(1000);
        }
        int retry = 0;
        while (retry < 5) {
            addCount(step);
            String connectInfo = curConnect.getConnectType() == 1 ? "" : curConnect.getConnectInfo();
            if (!curConnect.connectSync(connectInfo, null)) {
                Thread.sleep(2000);
                retry++;
                continue;
            }
            addCount(step);
            curConnect.sendSync(new byte[]{});
            byte[] printerInfo = readData(1000);
            if (printerInfo == null || printerInfo.length == 0) {
                notifyProgress(UPDATE_QUERY_FAIL);
                return;
            }
            addCount(step);
            byte[] printerInfoNext = readData(300);
            curConnect.closeSync();
            if (printerInfoNext != null && printerInfoNext.length > 0) {
                DataLogger.log(TAG, "gd427WaiteCheck read next");
                printerInfo = DataEncoder.concat(printerInfo, printerInfoNext);
            }
            for (int i = 0; i < printerInfo.length; i++) {
                printerInfo[i] ^= 0x13;
            }
            String versionInfo = new String(printerInfo);
            if (!versionInfo.contains("")) {
                DataLogger.log(TAG, "gd427WaiteCheck fail no GD32F427");
                notifyProgress(UPDATE_QUERY_FAIL);
                return;
            }
            if (versionInfo.contains("BuildData:") && versionInfo.contains(",")) {
                String version = versionInfo.split("BuildData:")[1].split(",")[0];
                DataLogger.log(TAG, "gd427WaiteCheck success:" + version);
                if (gd427FmwInfo.contains(version)) {
                    notifyProgress(100);
                    notifyProgress(UPDATE_SUCCESS);
                    return;
                }
                notifyProgress(UPDATE_QUERY_FAIL);
                return;
            }
            DataLogger.log(TAG, "gd427WaiteCheck fail no BuildData");
            notifyProgress(UPDATE_QUERY_FAIL);
            break;
        }
        notifyProgress(UPDATE_QUERY_FAIL);
    }

    private void queryGd427Version(IStrCallback printerVersion) {
        // Clears stale buffered bytes first, so old replies are not taken as the version answer.
        if (curConnect instanceof FlushableConnection) {
            ((FlushableConnection) curConnect).clearBuffer();
        }
        curConnect.sendSync(new byte[]{});
        byte[] printerInfo = new byte[0];
        try {
            printerInfo = readData(1000);
        } catch (InterruptedException e) {
            // Interruption on this background thread becomes an unchecked exception, so no
            // callback is made.
            throw new RuntimeException(e);
        }

        if (printerInfo != null && printerInfo.length > 0) {
            byte[] printerInfoNext = new byte[0];
            try {
                printerInfoNext = readData(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (printerInfoNext != null && printerInfoNext.length > 0) {
                DataLogger.log(TAG, "getGd427PrinterVersion read next");
                printerInfo = DataEncoder.concat(printerInfo, printerInfoNext);
            }
        }
        byte[] result = printerInfo;
        // Parsing and the callback run on the main-thread executor.
        POSConnect.mainThreadExecutor.execute(() -> parseGd427Version(result, printerVersion));
    }

    private void parseGd427Version(byte[] printerInfo, IStrCallback printerVersion) {
        if (printerInfo == null || printerInfo.length == 0) {
            DataLogger.log(TAG, "getGd427PrinterVersion fail: read err");
            // Every failure reports an empty string instead of a version.
            printerVersion.receive("");
            return;
        }
        for (int i = 0; i < printerInfo.length; i++) {
            // XOR 0x13 decoding changes the passed array in place.
            printerInfo[i] ^= 0x13;
        }
        String versionInfo = new String(printerInfo);
        if (!versionInfo.contains("")) {
            DataLogger.log(TAG, "getGd427PrinterVersion fail no GD32F427");
            printerVersion.receive("");
            return;
        }
        if (versionInfo.contains("BuildData:") && versionInfo.contains(",")) {
            String[] split = versionInfo.split("BuildData:");
            String version = split[1].split(",")[0];
            // The text between "BuildData:" and the next comma must be numeric, or parseLong
            // throws; for example "0123" is reported as "123".
            long l = Long.parseLong(version);
            DataLogger.log(TAG, "getGd427PrinterVersion success:" + l);
            printerVersion.receive(String.valueOf(l));
        } else {
            DataLogger.log(TAG, "getGd427PrinterVersion fail no BuildData");
            printerVersion.receive("");
        }
        DataLogger.log(TAG, "versionInfo:" + versionInfo);
    }
}
