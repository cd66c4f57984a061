/*
 * The app's single source of the current time; it follows the device's wall clock.
 */
package com.quadefen.quick_accounting_pro.helpers;

/** The time the app stamps rows and checks expiry with, in ms since the epoch. */
public final class TrustedClock {

    private TrustedClock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
