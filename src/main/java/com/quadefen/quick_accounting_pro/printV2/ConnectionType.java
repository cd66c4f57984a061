/*
 * Lists the four transports a printer connection can be made over.
 */
package com.quadefen.quick_accounting_pro.printV2;

import androidx.annotation.Keep;

@Keep
public enum ConnectionType {
    BLUETOOTH, WIFI, USB, NETWORK
}
