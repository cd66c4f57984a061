/*
 * Exercises BluetoothPrinterConnection against the socket that Robolectric's shadow adapter hands
 * out. Each callback is recorded with whether it ran on the main looper. await() polls until the
 * expected number of events arrive, idling the main looper so posted callbacks run, then compares
 * the exact list. The tests cover a connect, write and disconnect; a disconnect during the
 * handshake; Bluetooth being off; a bad address; and the printer dropping the link mid-write.
 */
package com.quadefen.quick_accounting_pro.printV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelCommandGeneratorFactory;
import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelCommandGeneratorTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The printer is Robolectric's Bluetooth socket; callbacks are recorded with the thread they ran on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterConnectionTest {

    private static final String MAC = "00:11:22:33:44:55";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Comparing the whole list means an extra or late callback fails the test, not only a missing
     * one.
     */
    private final List<String> events = new ArrayList<>();
    private final PrinterConnectionCallback callback = new PrinterConnectionCallback() {
        @Override public void onConnected() { record("connected"); }
        @Override public void onConnectionFailed(String error) { record("failed: " + error); }
        @Override public void onDisconnected() { record("disconnected"); }
    };
    private BluetoothAdapter adapter;

    private void record(String event) {
        // The prefix shows which thread ran each callback; every expected event here starts with
        // "main".
        events.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + event);
    }

    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * Waits up to 10 s, in 20 ms steps, for the expected count and drives the main looper
     * meanwhile. Extra events that arrive later are still caught by the exact comparison.
     */
    private void await(String... expected) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; events.size() < expected.length
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(expected), events);
    }

    /** The printer's end of the socket that the connection opens (the shadow hands out one socket). */
    private ShadowBluetoothSocket printer() throws IOException {
        return shadowOf(adapter.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID()));
    }

    @Test
    public void connectWriteDisconnect() throws Exception {
        // A chunk size of 100 is stored in calibration_prefs before the connection is built. The
        // bytes read back below must still equal the whole label.
        context.getSharedPreferences("calibration_prefs", Context.MODE_PRIVATE).edit().putInt("chunk_size", 100).commit();
        BluetoothPrinterConnection connection = new BluetoothPrinterConnection(context, new PrinterDevice(MAC));
        connection.connect(callback);
        await("main connected");
        assertTrue(connection.isConnected());

        // A real TSPL label at 203 dpi, density 50 and speed 4 is used as the payload instead of a
        // few test bytes.
        byte[] label = LabelCommandGeneratorFactory.create(PrinterType.TSPL, context)
                .generate(LabelCommandGeneratorTest.shelfLabel(), LabelCommandGeneratorTest.data(), 203, 50, 4);
        connection.write(label);
        InputStream received = printer().getOutputStreamSink();
        // available() counts everything the connection has written so far. A single read must
        // return the full label length, so write() has delivered it all by the time it returns.
        byte[] got = new byte[received.available()];
        assertEquals(label.length, received.read(got));
        assertArrayEquals(label, got);

        connection.disconnect();
        await("main connected", "main disconnected");
        assertFalse(connection.isConnected());
        // Once disconnected, write() throws instead of dropping the bytes.
        assertThrows(IOException.class, () -> connection.write(label));

        // A disconnect while the handshake is still under way leaves no link behind.
        events.clear();
        BluetoothPrinterConnection cancelled = new BluetoothPrinterConnection(context, new PrinterDevice(MAC));
        cancelled.connect(callback);
        // The 100 ms sleep lets the connect start before the disconnect. The 1000 ms sleep gives a
        // late handshake time to finish, so any stray "connected" event would show up in the list.
        Thread.sleep(100);
        cancelled.disconnect();
        Thread.sleep(1000);
        await("main disconnected");
        assertFalse(cancelled.isConnected());
        assertThrows(IOException.class, () -> cancelled.write(label));
    }

    @Test
    public void failures() throws Exception {
        // With the adapter off, connect fails at once with a plain message and never touches a
        // socket.
        shadowOf(adapter).setEnabled(false);
        BluetoothPrinterConnection off = new BluetoothPrinterConnection(context, new PrinterDevice(MAC));
        off.connect(callback);
        await("main failed: Bluetooth is turned off");

        shadowOf(adapter).setEnabled(true);
        events.clear();
        // An address that is not a MAC gets the generic no-response message, the same one shown
        // for a printer that is unreachable.
        new BluetoothPrinterConnection(context, new PrinterDevice("not-a-mac")).connect(callback);
        await("main failed: Printer did not respond. It may be out of range, turned off, or already connected to another device.");

        // The printer drops the link: the write fails and the connection reports it.
        events.clear();
        BluetoothPrinterConnection lost = new BluetoothPrinterConnection(context, new PrinterDevice(MAC));
        lost.connect(callback);
        await("main connected");
        // Closing the printer end makes the next write fail with "Pipe closed". The connection
        // prefixes the message, throws it to the caller, reports it through onConnectionFailed on
        // the main looper, and marks itself disconnected.
        printer().getOutputStreamSink().close();
        IOException e = assertThrows(IOException.class, () -> lost.write(new byte[]{1}));
        assertEquals("Printer connection lost: Pipe closed", e.getMessage());
        await("main connected", "main failed: Printer connection lost: Pipe closed");
        assertFalse(lost.isConnected());
    }
}
