/*
 * Feeds hand-built reply bytes to the SDK's model classes and checks the fields and text they
 * produce. It also checks the ESC/POS commands TableBarcode emits and a few constant values. Each
 * model is filled by parseMsg or by a constructor taking the raw bytes, so the tests fix the byte
 * offsets, byte orders and length checks those parsers rely on.
 */
package net.posprinter.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.posprinter.ZPLConst;

/** The SDK models read sample printer replies. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsersTest {

    /**
     * Takes ints so bytes such as 0xFF need no casts, narrows each to a byte and parses the
     * result.
     */
    private static RevStatusMo status(int... b) {
        RevStatusMo mo = new RevStatusMo();
        byte[] msg = new byte[b.length];
        for (int i = 0; i < b.length; i++) msg[i] = (byte) b[i];
        mo.parseMsg(msg);
        return mo;
    }

    @Test
    public void revStatusMo() {
        RevStatusMo ready = status(0x14, 0, 0, 0);
        // Set after parsing; toString prints it after Printer:.
        ready.connectInfo = "BT";
        assertEquals("Printer:BT Status:Ready, Cash box: Close", ready.toString());

        // Differs from the ready sample in its first three bytes; four fault flags and an open
        // cash box follow, with isNormal false.
        RevStatusMo faults = status(0x20, 0x48, 0x0C, 0);
        assertFalse(faults.isNormal);
        assertTrue(faults.isCoverOpen && faults.isCutterError && faults.isHeadOverheart && faults.isOutOfPaper);
        assertFalse(faults.isPaperNearEmpty || faults.isOtherError);
        assertEquals("Printer:null Status: CoverOpen CutterError OutOfPaper HeadOverheart, Cash box: Open",
                faults.toString());
        // A 1 in the third byte alone sets paper near empty.
        assertTrue(status(0x14, 0, 1, 0).isPaperNearEmpty);
        assertFalse(ready.isSame(faults));
        // Two parses of the same four bytes compare as the same status.
        assertTrue(faults.isSame(status(0x20, 0x48, 0x0C, 0)));
        try {
            // Eight bytes are rejected with a RuntimeException naming the required length of 4.
            status(0, 0, 0, 0, 0, 0, 0, 0);
            fail();
        } catch (RuntimeException e) {
            assertEquals("RevStatusMo data length is not 4", e.getMessage());
        }
    }

    @Test
    public void mileageAndMediaInfo() {
        RevMileageMo mileage = new RevMileageMo();
        mileage.connectInfo = "USB";
        // The four bytes are read big-endian: 0x000001F4 is 500, shown in mm.
        mileage.parseMsg(new byte[]{0, 0, 1, (byte) 0xF4});
        assertEquals(500, mileage.mileage);
        assertEquals("Mileage printer:USB mileage 500mm", mileage.toString());

        MediaInfo media = new MediaInfo();
        byte[] reply = new byte[16];
        // Media type comes from byte 8, and the search length from bytes 10 and 11 low byte first:
        // 0x20 + 0x03 * 256 = 800.
        reply[8] = 2;
        reply[10] = 0x20;
        reply[11] = 0x03;
        media.parseMsg(reply);
        assertEquals("MediaInfo{mediaType=2, searchLength=800}", media.toString());
        try {
            // A two-byte reply is too short, and the error text lists its bytes in upper-case hex.
            media.parseMsg(new byte[]{1, (byte) 0xAB});
            fail();
        } catch (RuntimeException e) {
            assertEquals("data error:01 AB", e.getMessage());
        }
    }

    @Test
    public void tableBarcodeCommands() {
        // Content 123 and type 73, then 3, 100, 1 and 2, which appear as the width, height,
        // alignment and text-position values of the ESC/POS commands below.
        List<byte[]> cmds = new TableBarcode("123", 73, 3, 100, 1, 2).toBytes();
        assertEquals(6, cmds.size());
        assertArrayEquals(new byte[]{0x1B, 0x61, 1}, cmds.get(0));
        assertArrayEquals(new byte[]{0x1D, 0x48, 2}, cmds.get(1));
        assertArrayEquals(new byte[]{0x1D, 0x77, 3}, cmds.get(2));
        assertArrayEquals(new byte[]{0x1D, 0x68, 100}, cmds.get(3));
        // GS k with type 73 carries the data length, 3, then the raw content bytes.
        assertArrayEquals(new byte[]{0x1D, 0x6B, 73, 3, '1', '2', '3'}, cmds.get(4));
        // Alignment is set back to 0 after the barcode.
        assertArrayEquals(new byte[]{0x1B, 0x61, 0}, cmds.get(5));
        // With only content and type the list has five commands and the height defaults to 80.
        List<byte[]> plain = new TableBarcode("9", 73).toBytes();
        assertEquals(5, plain.size());
        assertArrayEquals(new byte[]{0x1D, 0x68, 80}, plain.get(3));
    }

    @Test
    public void udpDevicePrinterInfoAndZplConst() throws Exception {
        byte[] search = new byte[48];
        byte[] mac = {0x00, 0x1A, (byte) 0xC0, 0x01, 0x02, (byte) 0xFF};
        // This reply carries the MAC at byte 22 and the IPv4 address at byte 44, and the port
        // defaults to 9100.
        System.arraycopy(mac, 0, search, 22, 6);
        System.arraycopy(new byte[]{(byte) 192, (byte) 168, 1, 50}, 0, search, 44, 4);
        UdpDevice found = new UdpDevice(search);
        assertEquals("00:1a:c0:01:02:ff", found.getMacStr());
        assertEquals("192.168.1.50", found.getIpStr());
        assertEquals(9100, found.getPort());

        byte[] v4 = new byte[66];
        System.arraycopy(mac, 0, v4, 11, 6);
        v4[17] = 66;
        // From byte 19: IPv4 address, mask and gateway, four bytes each, then port bytes 0x8C 0x23
        // read low byte first as 0x238C = 9100, then a 1 that makes isDhcp true.
        System.arraycopy(new byte[]{10, 0, 0, 7, (byte) 255, (byte) 255, (byte) 255, 0, 10, 0, 0, 1,
                (byte) 0x8C, 0x23, 1}, 0, v4, 19, 15);
        // The model name starts at byte 34.
        System.arraycopy("XP-420B".getBytes(), 0, v4, 34, 7);
        // With the extra false argument the same class reads this 66-byte layout, with the MAC at
        // byte 11.
        UdpDevice dev = new UdpDevice(v4, false);
        assertEquals("10.0.0.7", dev.getIpStr());
        assertEquals("255.255.255.0", dev.getMaskStr());
        assertEquals("10.0.0.1", dev.getGatewayStr());
        assertEquals(9100, dev.getPort());
        assertTrue(dev.isDhcp());
        assertEquals("XP-420B", dev.getModelName());

        // Connection type codes 1 and 5 map to USB and NFC.
        assertEquals("USB", new PrinterInfo(1).connectionType);
        assertEquals("NFC", new PrinterInfo(5).connectionType);
        assertEquals('C', ZPLConst.FNT_C);
        assertEquals('D', ZPLConst.FNT_D);
    }
}
