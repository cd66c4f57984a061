/*
 * Turns a 4-byte status reply into fault flags, with isNormal cleared by any fault bit; toString
 * lists the faults and the cash-box state. parseMsg only ever sets flags to true and never clears
 * them, so reusing an instance keeps flags from earlier replies.
 */
package net.posprinter.model;

public class RevStatusMo extends IReceive {
    public boolean isNormal = true;
    public boolean isOtherError;
    public boolean isCutterError;
    public boolean isCashBoxOpen;
    public boolean isHeadOverheart;
    public boolean isCoverOpen;
    public boolean isOutOfPaper;
    public boolean isPaperNearEmpty;
    private byte[] status;

    private boolean cashBoxOpen() {
        // Unlike the other checks, a clear bit means open: status[0] = 0x00 reports the cash box
        // open, 0x04 closed.
        return (status[0] & 4) == 0;
    }

    private boolean coverOpen() {
        return (status[0] & 32) > 0;
    }

    private boolean cutterError() {
        return (status[1] & 8) > 0;
    }

    private boolean headOverheart() {
        return (status[1] & 64) > 0;
    }

    private boolean otherError() {
        return (status[1] & 32) > 0;
    }

    private boolean outOfPaper() {
        // Bits 2 and 3 of byte 2 mean out of paper and bits 0 and 1 near empty: 0x0C sets only
        // outOfPaper, 0x03 only paperNearEmpty.
        return (status[2] & 12) > 0;
    }

    private boolean paperNearEmpty() {
        return (status[2] & 3) > 0;
    }

    /**
     * Compares only the eight flags, not the raw bytes or connectInfo.
     */
    public boolean isSame(RevStatusMo revStatusMo) {
        return isNormal == revStatusMo.isNormal && isCashBoxOpen == revStatusMo.isCashBoxOpen && isCoverOpen == revStatusMo.isCoverOpen && isCutterError == revStatusMo.isCutterError && isHeadOverheart == revStatusMo.isHeadOverheart && isOtherError == revStatusMo.isOtherError && isOutOfPaper == revStatusMo.isOutOfPaper && isPaperNearEmpty == revStatusMo.isPaperNearEmpty;
    }

    @Override
    public void parseMsg(byte[] msg) {
        if (msg.length != 4) {
            throw new RuntimeException("RevStatusMo data length is not 4");
        }
        status = msg;
        // The cash box is checked first and sets isNormal true, but every later check can set it
        // false. An open drawer alone still reads Ready; bytes 00 00 0C 00 give cash box open, out
        // of paper, isNormal false.
        if (cashBoxOpen()) {
            isNormal = true;
            isCashBoxOpen = true;
        }
        if (coverOpen()) {
            isNormal = false;
            isCoverOpen = true;
        }
        if (cutterError()) {
            isNormal = false;
            isCutterError = true;
        }
        if (paperNearEmpty()) {
            isNormal = false;
            isPaperNearEmpty = true;
        }
        if (outOfPaper()) {
            isNormal = false;
            isOutOfPaper = true;
        }
        if (otherError()) {
            isNormal = false;
            isOtherError = true;
        }
        if (headOverheart()) {
            isNormal = false;
            isHeadOverheart = true;
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("Printer:" + connectInfo + " Status:");
        // A normal status lists no faults; the cash-box part is appended in both cases.
        if (isNormal) {
            result.append("Ready");
        } else {
            if (isCoverOpen) {
                result.append(" CoverOpen");
            }
            if (isCutterError) {
                result.append(" CutterError");
            }
            if (isPaperNearEmpty) {
                result.append(" PaperNearEmpty");
            }
            if (isOutOfPaper) {
                result.append(" OutOfPaper");
            }
            if (isOtherError) {
                result.append(" OtherError");
            }
            if (isHeadOverheart) {
                result.append(" HeadOverheart");
            }
        }
        if (isCashBoxOpen) {
            result.append(", Cash box: Open");
        } else {
            result.append(", Cash box: Close");
        }
        return result.toString();
    }
}
