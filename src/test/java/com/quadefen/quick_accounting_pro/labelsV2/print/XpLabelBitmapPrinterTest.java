/*
 * Sends the same 40 by 30 mm label as a raster, once through the ZPL builder and once through the
 * TSPL builder. The path is a live BluetoothPrinterConnection to a shadow socket, while a reader
 * thread collects every byte. The stream is then split at the two raster headers, and the 9600
 * raster bytes after each header are skipped, so only the command text around them is compared. A
 * third send after disconnect must return false.
 */
package com.quadefen.quick_accounting_pro.labelsV2.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelCommandGeneratorTest;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.printV2.BluetoothPrinterConnection;
import com.quadefen.quick_accounting_pro.printV2.PrinterConnectionCallback;
import com.quadefen.quick_accounting_pro.printV2.PrinterDevice;
import com.quadefen.quick_accounting_pro.printV2.PrinterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The label as a bitmap through the SDK's ZPL and TSPL builders, to the printer's Bluetooth socket, and a failed send. */
@RunWith(RobolectricTestRunner.class)
public class XpLabelBitmapPrinterTest {

    @Test
    public void zplAndTsplBitmaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothPrinterConnection printer = new BluetoothPrinterConnection(app, new PrinterDevice("00:11:22:33:44:55"));
        printer.connect(new PrinterConnectionCallback() {
            @Override public void onConnected() {}
            @Override public void onConnectionFailed(String error) {}
            @Override public void onDisconnected() {}
        });
        // connect() reports through the callback, which is empty here, so the test polls
        // isConnected() for up to 10 s instead.
        for (long end = System.currentTimeMillis() + 10_000; !printer.isConnected() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = LabelPrintJobActivityTest.receive(adapter, received);

        // A 40 x 30 mm label: 320 x 240 dots.
        LabelTemplateV2 t = new LabelTemplateV2();
        t.labelWidthMm = 40f;
        t.elements.add(new LabelElementV2());
        // The ZPL send uses 203 dpi, density 50 and speed 4. The TSPL send passes dpi 0, density
        // 60 and speed 9 to exercise the defaults and limits.
        assertTrue(XpLabelBitmapPrinter.printBitmapLabel(app, t, LabelCommandGeneratorTest.data(), PrinterType.ZPL,
                203, 50, 4, printer));
        assertTrue(XpLabelBitmapPrinter.printBitmapLabel(app, t, LabelCommandGeneratorTest.data(), PrinterType.TSPL,
                0, 60, 9, printer));
        printer.disconnect();
        reader.join(5_000);

        // Each raster is 40 bytes a row by 240 rows. The TSPL call's dpi 0 means 203; density 60 % is 9 of 15, speed at most 5.
        String text = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        // 18 and 20 are the lengths of the two searched headers, so zpl and tspl point at the
        // first raster byte. Each raster is 40 × 240 = 9600 bytes.
        int zpl = text.indexOf("^GFB,9600,9600,40,") + 18, tspl = text.indexOf("BITMAP 0,0,40,240,0,") + 20;
        assertEquals("^XA\r\n^PW320\r\n^LL240\r\n^FO0,0\r\n^GFB,9600,9600,40,", text.substring(0, zpl));
        assertEquals("^PQ1\r\n^XZ\r\nSIZE 40.0 mm,30.0 mm\r\nGAP 1.5 mm,0.0 mm\r\nSPEED 5.0\r\nDENSITY 9\r\n"
                + "DIRECTION 0,0\r\nCLS\r\nBITMAP 0,0,40,240,0,", text.substring(zpl + 9600, tspl));
        assertEquals("\r\nPRINT 1\r\n", text.substring(tspl + 9600));
        // The link is gone: the send fails.
        assertFalse(XpLabelBitmapPrinter.printBitmapLabel(app, t, LabelCommandGeneratorTest.data(), PrinterType.TSPL,
                203, 50, 4, printer));
    }
}
