/*
 * Receives text results such as a serial number, firmware version or model name.
 */
package net.posprinter.posprinterface;

public interface IStrCallback {
    void receive(String text);
}
