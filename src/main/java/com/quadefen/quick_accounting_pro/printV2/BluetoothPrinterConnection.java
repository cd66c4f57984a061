package com.quadefen.quick_accounting_pro.printV2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Bluetooth SPP (RFCOMM) backend.
 * <p>
 * Connects off the main thread, retries the socket handshake a few times and falls back to an insecure
 * SPP socket and then to fixed RFCOMM channels before giving up. Data is written in chunks whose size and
 * delay come from the calibration prefs ({@code chunk_size}, {@code chunk_delay}).
 */
@Keep
public class BluetoothPrinterConnection extends BasePrinterConnection {

    private static final String TAG = "BluetoothPrinterConnection";
    /** Standard Serial Port Profile UUID. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * These defaults apply when the calibration prefs lack the key or cannot be read.
     */
    private static final int DEFAULT_CHUNK_SIZE = 1024;
    /**
     * A delay of 0 writes the chunks back to back.
     */
    private static final int DEFAULT_CHUNK_DELAY = 0;

    /** RFCOMM channels tried in order when the SPP service attempts fail. */
    private static final int[] FALLBACK_CHANNELS = {1, 2};
    /** Delay before each connection attempt; the first try is immediate. */
    private static final int[] RETRY_DELAYS_MS = {0, 500, 1200, 2000};
    /** Pause after cancelling discovery, before opening a socket. */
    private static final long DISCOVERY_SETTLE_MS = 350;

    private final BluetoothAdapter bluetoothAdapter;
    private volatile BluetoothSocket socket;
    private volatile OutputStream outputStream;
    private volatile Thread inputDrainThread;
    private volatile boolean connectCancelled = false;

    public BluetoothPrinterConnection(Context context, PrinterDevice device) {
        super(context, device);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void connect(PrinterConnectionCallback callback) {
        this.callback = callback;
        // Cleared here so a connect after disconnect() is not stopped by the old flag.
        connectCancelled = false;
        if (bluetoothAdapter == null) {
            notifyConnectionFailed("Bluetooth not supported on this device");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            notifyConnectionFailed("Bluetooth is turned off");
            return;
        }
        // Connect off the main thread; the handshake may be retried several times.
        new Thread(() -> {
            BluetoothDevice btDevice;
            try {
                btDevice = resolveDevice();
            } catch (Exception e) {
                // With no device the bond state is unknown, so the generic not-responding message
                // is reported.
                notifyConnectionFailed(describeFailure(null, e));
                return;
            }

            Exception lastError = null;
            for (int attempt = 0; attempt < RETRY_DELAYS_MS.length; attempt++) {
                // Checked before and after the wait so a disconnect during a back-off ends the
                // thread promptly.
                if (connectCancelled) return;
                long delay = RETRY_DELAYS_MS[attempt];
                if (delay > 0) {
                    // Add up to 30% random jitter to the delay.
                    long jittered = delay + (long) (Math.random() * delay * 0.3);
                    try {
                        Thread.sleep(jittered);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                if (connectCancelled) return;

                BluetoothSocket attemptSocket = null;
                try {
                    attemptSocket = openChannel(btDevice);
                    // The socket and stream are published before the callback fires, so write()
                    // works as soon as onConnected runs.
                    socket = attemptSocket;
                    outputStream = attemptSocket.getOutputStream();
                    startInputDrain(attemptSocket.getInputStream());
                    // A disconnect() during the handshake found nothing to close: the link is
                    // released here and onConnected does not fire.
                    if (connectCancelled) {
                        teardown();
                        return;
                    }
                    if (attempt > 0) {
                        Log.d(TAG, "Connected on attempt " + (attempt + 1));
                    }
                    notifyConnected();
                    return;
                } catch (Exception e) {
                    lastError = e;
                    // Each failed attempt closes its own socket and clears shared state, so the
                    // next attempt starts from nothing.
                    closeQuietly(attemptSocket);
                    socket = null;
                    outputStream = null;
                    isConnected = false;
                }
            }
            isConnected = false;
            // Reached only after all four attempts fail, with the bond-state message rather than
            // the raw error.
            notifyConnectionFailed(describeFailure(btDevice, lastError));
        }, "bt-print-connect").start();
    }

    /**
     * Looks up the remote device for the saved address; throws an {@link IllegalArgumentException}
     * when no address is saved.
     */
    private BluetoothDevice resolveDevice() {
        String mac = device.getAddress();
        if (mac == null || mac.trim().isEmpty()) {
            throw new IllegalArgumentException("No Bluetooth address saved for this printer");
        }
        // The trimmed address is used. An invalid one makes getRemoteDevice throw, which the
        // connect thread reports as a failure.
        return bluetoothAdapter.getRemoteDevice(mac.trim());
    }

    /**
     * Opens an RFCOMM socket: secure SPP first, then an insecure SPP socket, then the fixed RFCOMM
     * channels. Returns the first socket that connects and throws the last error otherwise.
     */
    private BluetoothSocket openChannel(BluetoothDevice btDevice) throws IOException {
        // This runs on every attempt, so each attempt also spends the 350 ms settle time.
        stopDiscoveryAndSettle();

        BluetoothSocket s = null;
        try {
            s = btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            Log.d(TAG, "Connected over secure SPP");
            return s;
        } catch (IOException | SecurityException e) {
            // SecurityException is converted so the method only ever throws IOException.
            IOException cause = asIoException(e);
            closeQuietly(s);

            // 1) Insecure variant of the SPP service.
            s = createInsecureSocket(btDevice, SPP_UUID);
            if (s != null) {
                try {
                    s.connect();
                    Log.d(TAG, "Connected over insecure SPP (printer not paired)");
                    return s;
                } catch (IOException | SecurityException e2) {
                    cause = asIoException(e2);
                    closeQuietly(s);
                }
            }

            // 2) Fixed RFCOMM channels.
            for (int channel : FALLBACK_CHANNELS) {
                s = createInsecureSocket(btDevice, channel);
                // Reflection failed for this channel; the previous cause is kept.
                if (s == null) continue;
                try {
                    s.connect();
                    Log.d(TAG, "Connected over insecure RFCOMM channel " + channel);
                    return s;
                } catch (IOException | SecurityException e3) {
                    cause = asIoException(e3);
                    closeQuietly(s);
                }
            }
            throw cause != null ? cause : new IOException("Could not open a Bluetooth channel to the printer");
        }
    }

    /** Cancels any running discovery, then waits briefly before connecting. */
    private void stopDiscoveryAndSettle() {
        try {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            // Not allowed to cancel discovery; continue anyway.
        }
        try {
            Thread.sleep(DISCOVERY_SETTLE_MS);
        } catch (InterruptedException e) {
            // The interrupt is restored and the connect still goes ahead. The next back-off sleep
            // in the retry loop then ends the thread.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads and discards whatever the printer sends back, on a daemon thread. Best-effort.
     */
    private void startInputDrain(InputStream in) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[256];
            try {
                // Ends on end of stream or interrupt between reads. A blocked read ends when
                // teardown closes the socket.
                while (!Thread.currentThread().isInterrupted() && in.read(buf) >= 0) {
                    // bytes discarded
                }
            } catch (IOException e) {
                Log.d(TAG, "Bluetooth input stream closed: " + e.getMessage());
            } catch (Exception e) {
                // ignore — the drain is strictly best-effort
            }
        }, "bt-print-drain");
        // A daemon thread, so it never holds the process open.
        t.setDaemon(true);
        inputDrainThread = t;
        t.start();
    }

    @Override
    public void disconnect() {
        // Set first so a connect thread still retrying stops at its next check. notifyDisconnected
        // fires even if no connection was made.
        connectCancelled = true;
        teardown();
        notifyDisconnected();
    }

    /** Idempotent close of every resource. */
    private void teardown() {
        // Each field is nulled before closing, so a second teardown finds nothing to close.
        Thread drain = inputDrainThread;
        inputDrainThread = null;
        if (drain != null) {
            drain.interrupt();
        }
        OutputStream os = outputStream;
        outputStream = null;
        if (os != null) {
            try {
                os.close();
            } catch (IOException ignored) {
            }
        }
        BluetoothSocket s = socket;
        socket = null;
        closeQuietly(s);
        isConnected = false;
    }

    @Override
    public synchronized void write(byte[] data) throws IOException {
        OutputStream os = outputStream;
        if (os == null || !isConnected) {
            throw new IOException("Printer not connected");
        }
        // Read on every write, so calibration changes apply without reconnecting.
        int chunkSize = readPref("chunk_size", DEFAULT_CHUNK_SIZE);
        int chunkDelay = readPref("chunk_delay", DEFAULT_CHUNK_DELAY);
        // 10,000 bytes with 1024-byte chunks gives 9 full chunks and one of 784 bytes. That makes
        // 9 pauses, none after the last chunk.
        if (chunkSize < 64) {
            chunkSize = 64; // minimum chunk size
        }
        try {
            int offset = 0;
            while (offset < data.length) {
                int len = Math.min(chunkSize, data.length - offset);
                os.write(data, offset, len);
                offset += len;
                if (offset < data.length && chunkDelay > 0) {
                    Thread.sleep(chunkDelay);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // Cancellation drops the link but sends no failure callback, only the exception.
            teardown();
            throw new IOException("Print cancelled");
        } catch (IOException e) {
            // Reset the whole link so isConnected does not stay stale after a failed write.
            Log.e(TAG, "Bluetooth write failed, tearing down the link", e);
            teardown();
            // The callback and the caller both get the same message.
            notifyConnectionFailed("Printer connection lost: " + describe(e));
            throw new IOException("Printer connection lost: " + describe(e));
        }
    }

    /** Reads an int calibration preference, falling back on any error. */
    private int readPref(String key, int fallback) {
        try {
            return context.getSharedPreferences("calibration_prefs", Context.MODE_PRIVATE).getInt(key, fallback);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Creates an insecure SPP socket via reflection; returns null on failure. */
    private BluetoothSocket createInsecureSocket(BluetoothDevice btDevice, UUID uuid) {
        try {
            Method m = btDevice.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class);
            return (BluetoothSocket) m.invoke(btDevice, uuid);
        } catch (Exception e) {
            return null;
        }
    }

    /** Creates an RFCOMM socket on a fixed channel via reflection; returns null on failure. */
    private BluetoothSocket createInsecureSocket(BluetoothDevice btDevice, int channel) {
        try {
            Method m = btDevice.getClass().getMethod("createRfcommSocket", int.class);
            return (BluetoothSocket) m.invoke(btDevice, channel);
        } catch (Exception e) {
            return null;
        }
    }

    private static IOException asIoException(Exception e) {
        return (e instanceof IOException) ? (IOException) e : new IOException(describe(e));
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** Non-null message: the throwable's message, or its class name when that is empty. */
    private static String describe(Throwable t) {
        String msg = t.getMessage();
        return (msg != null && !msg.isEmpty()) ? msg : t.getClass().getSimpleName();
    }

    /** Builds a user-facing failure message from the device's bond state. */
    private String describeFailure(BluetoothDevice btDevice, Exception last) {
        // -1 means unknown, used when there is no device or reading the bond state is not
        // permitted.
        int bondState = -1;
        try {
            if (btDevice != null) bondState = btDevice.getBondState();
        } catch (SecurityException ignored) {
        }
        // Only an unpaired device gets the pairing hint. Bonding, bonded and unknown all get the
        // generic message.
        if (bondState == BluetoothDevice.BOND_NONE) {
            return "Printer is not paired with this device. Pair it in Android Settings, then print again.";
        }
        // Any other or unknown bond state.
        return "Printer did not respond. It may be out of range, turned off, or already connected to another device.";
    }
}
