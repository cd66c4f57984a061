/*
 * Wraps one printer address as an immutable value; PrinterSettings builds it from the stored
 * address.
 */
package com.quadefen.quick_accounting_pro.printV2;

/**
 * A printer, known by its address (a Bluetooth MAC address).
 */
public class PrinterDevice {

    private final String address;

    public PrinterDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
