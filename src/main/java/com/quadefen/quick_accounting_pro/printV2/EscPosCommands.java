/*
 * Holds ESC/POS byte sequences sent around printed data.
 */
package com.quadefen.quick_accounting_pro.printV2;

/**
 * ESC/POS control sequences.
 */
public abstract class EscPosCommands {

    /** ESC @: reset the printer. */
    public static final byte[] INIT = {0x1B, 0x40};

    /** GS V 0: full cut. */
    public static final byte[] CUT_PAPER = {0x1D, 0x56, 0x00};

    /**
     * GS ( K 2 0 49 m: print density, 0-100 mapped onto the levels -6..+6 (50 is the standard).
     * Negative levels are sent as 250-255.
     */
    public static byte[] setPrintDensity(int density) {
        // Worked values: density 0 gives (-50)*6/50 = -6, sent as byte 250; 75 gives 3; 45 gives
        // -0.6, which Math.round turns into -1.
        int level = Math.round((density - 50) * 6 / 50f);
        return new byte[]{0x1D, 0x28, 0x4B, 0x02, 0x00, 0x31, (byte) level};
    }
}
