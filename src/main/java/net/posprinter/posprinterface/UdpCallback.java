/*
 * Receives a UdpDevice, one per call.
 */
package net.posprinter.posprinterface;

import net.posprinter.model.UdpDevice;

public interface UdpCallback {
    void receive(UdpDevice device);
}
