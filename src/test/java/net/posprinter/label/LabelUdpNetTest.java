/*
 * Runs LabelUdpNet's network search twice against a DatagramSocket bound to the loopback address
 * on port 22368, which stands in for the printers. A helper thread answers each search request
 * with a short junk packet, a duplicated reply from one printer and a reply from a second. The
 * test polls the main looper until the callback has collected the expected devices. It checks that
 * searching needs the app context, that each request is 32 bytes, and that duplicates are dropped
 * within a search while each printer is reported again by the next search.
 */
package net.posprinter.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.posprinter.POSConnect;
import net.posprinter.posprinterface.UdpCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network search on the loopback address, answered by printers stood in for by a UDP socket on its port. */
@RunWith(RobolectricTestRunner.class)
public class LabelUdpNetTest {
    private final LabelUdpNet net = new LabelUdpNet();
    private final List<String> found = new ArrayList<>();
    /**
     * Records each reported device as its MAC and IPv4 text, so the order and count of callbacks
     * can be compared.
     */
    private final UdpCallback callback = device -> found.add(device.getMacStr() + " " + device.getIpV4Str());

    @After
    public void close() {
        // Runs after each test whether it passed or not.
        net.closeNetSocket();
    }

    /** A printer's reply: MAC at byte 22, IPv4 address at byte 44. */
    private static byte[] reply(int mac, int host) {
        byte[] data = new byte[64];
        data[9] = 2;
        // Only the last MAC byte is set, so mac 0xA1 reads as 00:00:00:00:00:a1.
        data[27] = (byte) mac;
        data[44] = (byte) 192;
        data[45] = (byte) 168;
        data[46] = 1;
        // Bytes 44 to 47 give 192.168.1.host, so host 10 reads as 192.168.1.10.
        data[47] = (byte) host;
        return data;
    }

    /**
     * Polls every 20 ms for up to 10 seconds, draining the main looper each time so posted
     * callbacks run; on timeout it returns quietly and leaves the failure to the assertions.
     */
    private void awaitFound(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; found.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchReportsEachPrinterOncePerSearch() throws Exception {
        POSConnect.appCtx = null;
        assertEquals("Please call init method first",
                assertThrows(NullPointerException.class, () -> net.searchNetDevice(callback)).getMessage());

        POSConnect.appCtx = RuntimeEnvironment.getApplication();
        // Static, so the search goes to loopback, where the socket below receives it.
        LabelUdpNet.broadcastAddress = "127.0.0.1";
        List<Integer> searchLengths = new ArrayList<>();
        // Bound before the search starts so the first request is not missed; closing it at the end
        // of the block also ends the answering thread's blocking receive.
        try (DatagramSocket printers = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 22368))) {
            Thread answering = new Thread(() -> {
                try {
                    for (int search = 0; search < 2; search++) {
                        DatagramPacket request = new DatagramPacket(new byte[64], 64);
                        printers.receive(request);
                        searchLengths.add(request.getLength());
                        // A short packet that is no reply comes first; the first printer answers twice,
                        // before the second one.
                        for (byte[] answer : new byte[][]{{1, 2, 3}, reply(0xA1, 10), reply(0xA1, 10), reply(0xB2, 20)}) {
                            // Each answer goes back to the address the request came from, so it
                            // reaches the socket LabelUdpNet searched from.
                            printers.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                        }
                    }
                } catch (Exception ignored) {
                    // the test closed the socket
                }
            });
            answering.start();
            net.searchNetDevice(callback);
            // Waits for both printers from the first search before the second starts.
            awaitFound(2);
            net.searchNetDevice(callback);
            awaitFound(4);
            // Bounded, so a thread still waiting on receive cannot hang the test.
            answering.join(5_000);
        }
        assertEquals(List.of(32, 32), searchLengths);
        // Each search skips the 3-byte packet and reports A1 once despite its duplicate, and the
        // second search reports both again, so the duplicate check starts over per search.
        assertEquals(List.of("00:00:00:00:00:a1 192.168.1.10", "00:00:00:00:00:b2 192.168.1.20",
                "00:00:00:00:00:a1 192.168.1.10", "00:00:00:00:00:b2 192.168.1.20"), found);
    }
}
