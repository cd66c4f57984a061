/*
 * Reads media type and length from a printer reply of at least 16 bytes; a shorter reply throws
 * with a hex dump of the data.
 */
package net.posprinter.model;

import net.posprinter.util.DataEncoder;

public class MediaInfo extends IReceive {
    /**
     * 介质类型.
     */
    public int mediaType;
    /**
     *纸张长度
     */
    public int searchLength;

    @Override
    public void parseMsg(byte[] msg) {
        if (msg.length < 16) {
            throw new RuntimeException("data error:" + DataEncoder.bytesToString(msg));
        }
        // msg[8] is a signed byte, so values above 127 come out negative.
        mediaType = msg[8];
        // Little-endian 16-bit value: bytes 0x2C, 0x01 give 44 + 1 × 256 = 300.
        searchLength = (msg[10] & 0xFF) + ((msg[11] & 0xFF) * 256);
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "mediaType=" + mediaType +
                ", searchLength=" + searchLength +
                '}';
    }
}
