/*
 * Reads a mileage in millimetres from the first four bytes of a reply.
 */
package net.posprinter.model;

public class RevMileageMo extends IReceive {

    public int mileage;//mm单位
    @Override
    public void parseMsg(byte[] msg) {
        // Big-endian: 00 00 01 F4 gives 500. A set top bit makes the int negative.
        mileage= ((msg[0] & 0xFF) << 24 | (msg[1] & 0xFF) << 16 | (msg[2] & 0xFF) << 8 | (msg[3] & 0xFF));
    }

    @Override
    public String toString() {
        return "Mileage printer:" + connectInfo + " mileage " + mileage + "mm";
    }
}
