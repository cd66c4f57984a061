/*
 * Finds printers on the local network over UDP. searchNetDevice opens one reusable DatagramSocket
 * on first use, and that starts a receive thread tied to it. It then clears the list of devices
 * already seen, stores the callback and has the background executor send one search datagram. The
 * receive thread passes each accepted reply to the main-thread executor, where each MAC address is
 * reported at most once per search. Every search reschedules closeNetSocket 30 seconds later on
 * the main looper, so a repeated search extends the window; closing drops the callback, interrupts
 * the thread and closes the socket.
 */
package net.posprinter.label;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

import net.posprinter.POSConnect;
import net.posprinter.util.DataLogger;
import net.posprinter.util.DataEncoder;
import net.posprinter.model.UdpDevice;
import net.posprinter.posprinterface.UdpCallback;

public class LabelUdpNet {
    /** Where the search packet goes: the IPv4 broadcast address, or another one for a run or test. */
    public static String broadcastAddress = "255.255.255.255";

    /**
     * Keys are the MAC string plus "v4" for devices already reported in the current search;
     * searchNetDevice clears it, so a new search reports each device again.
     */
    private final ArrayList<String> devices = new ArrayList<>();
    private DatagramSocket socket;
    private UdpCallback udpCallback;
    private Handler udpHandler;
    private Runnable udpRunnable;
    private Thread receiveThread;

    /**
     * Removes any pending close before posting a new one, so only the latest 30 000 ms timer runs.
     * The handler is created lazily because closeNetSocket sets it to null.
     */
    private void delayCloseSocket() {
        if (udpHandler == null) {
            udpHandler = new Handler(Looper.getMainLooper());
        }
        if (udpRunnable != null) {
            udpHandler.removeCallbacks(udpRunnable);
        }
        udpRunnable = this::closeNetSocket;
        udpHandler.postDelayed(udpRunnable, 30000);
    }

    /**
     * Builds a socket only when none is open, and only then starts a receive thread, so a search
     * while the socket is open reuses both.
     */
    private void getV4Socket() throws SocketException {
        if (socket == null) {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            receiveData();
        }
    }

    /**
     * Runs on the main thread through mainThreadExecutor, so devices and udpCallback are read and
     * written on one thread. A reply is recorded only while a callback is set; after
     * closeNetSocket late packets are neither recorded nor reported. The one-argument UdpDevice
     * constructor reads only the MAC and IPv4 address.
     */
    private void handleDevicePacket(DatagramPacket packet) {
        UdpDevice device = new UdpDevice(packet.getData());
        if (!devices.contains(device.getMacStr() + "v4")) {
            if (udpCallback != null) {
                devices.add(device.getMacStr() + "v4");
                udpCallback.receive(device);
            }
        }
    }

    private void runReceiveLoop(DatagramSocket listened) {
        // Each thread checks itself and the socket it was started for, never the fields a newer
        // search has replaced. Ends on interrupt or once closeNetSocket closes that socket. Closing
        // also makes a blocked receive throw, and that exception is swallowed below.
        Thread self = Thread.currentThread();
        while (!self.isInterrupted() && listened != null && !listened.isClosed()) {
            // A fresh buffer per packet is needed because the packet goes to another thread; a
            // shared buffer could be overwritten by the next receive before handleDevicePacket
            // reads it.
            byte[] buff = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buff, buff.length);
            try {
                listened.receive(packet);
                if (self.isInterrupted()) {
                    break;
                }
                byte[] data = packet.getData();
                // A short packet that is not a device reply is skipped.
                if (data != null && packet.getLength() < 116 && data[9] != 2) {
                    continue;
                }
                DataLogger.log("MyTest", DataEncoder.bytesToString(packet.getData()));
                POSConnect.mainThreadExecutor.execute(() -> handleDevicePacket(packet));
            } catch (IOException e) {
                // ignore the failed receive and keep listening
            }
        }
    }

    private void sendSearchBroadcast() {
        try {
            // A fixed 32-byte search request, sent unchanged each time to port 22368. It runs on
            // the background executor, so a failure is logged here rather than thrown to the
            // caller.
            byte[] bytes = {0, 32, 0, 1, 0, 1, 8, 0, 0, 2, 0, 0, 0, 6, 0, 0, 1, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0};
            InetAddress server = InetAddress.getByName(broadcastAddress);
            DatagramPacket requestMsg = new DatagramPacket(bytes, bytes.length, server, 22368);
            socket.send(requestMsg);
        } catch (IOException e) {
            DataLogger.logError("LabelUdpNet", "searchNetDevice 1：" + e.getMessage());
        }
    }

    /**
     * Each step checks for null first, so a second call does no harm. Closing the socket makes a
     * blocked receive throw, after which the loop sees isClosed and ends.
     */
    public void closeNetSocket() {
        if (udpHandler != null && udpRunnable != null) {
            udpHandler.removeCallbacks(udpRunnable);
        }
        if (receiveThread != null && !receiveThread.isInterrupted()) {
            receiveThread.interrupt();
        }
        this.udpCallback = null;
        this.udpRunnable = null;
        this.udpHandler = null;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Copies the current socket into a local before starting the thread, so the loop keeps
     * watching that socket after the field is nulled or replaced. With no socket open it passes
     * null and the loop exits at once.
     */
    public void receiveData() {
        DatagramSocket listened = socket;
        receiveThread = new Thread(() -> runReceiveLoop(listened));
        receiveThread.start();
    }

    public void searchNetDevice(UdpCallback callback) throws SocketException {
        // Fails before any socket is created if POSConnect has no app context.
        if (POSConnect.appCtx == null) {
            throw new NullPointerException("Please call init method first");
        }
        try {
            getV4Socket();
            devices.clear();
            udpCallback = callback;
            POSConnect.backgroundThreadExecutor.execute(this::sendSearchBroadcast);
        } finally {
            // Runs even when socket creation throws, so a close timer is always scheduled.
            delayCloseSocket();
        }
    }


}
