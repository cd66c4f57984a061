/*
 * Subclasses fill their fields from a raw reply in parseMsg; connectInfo is common to all.
 */
package net.posprinter.model;

/**
 * A printer reply decoded into fields.
 */
public abstract class IReceive {
    public String connectInfo;

    public abstract void parseMsg(byte[] msg);
}
