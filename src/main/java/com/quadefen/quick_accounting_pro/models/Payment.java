/*
 * Holds one payment's amount for reading; nothing here sets it.
 */
package com.quadefen.quick_accounting_pro.models;

public class Payment {
    double amount;

    public double getAmount() {
        return amount;
    }
}
