/*
 * Lists the printer command languages the settings can name.
 */
package com.quadefen.quick_accounting_pro.printV2;

/**
 * The command language a printer speaks.
 */
public enum PrinterType {
    TSPL, ZPL, EPL, ESC_POS
}
