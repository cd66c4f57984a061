/*
 * Holds an invoice's totals, discounts and payments for reading; there are no setters, so the
 * fields are filled from within this package.
 */
package com.quadefen.quick_accounting_pro.models;

import java.util.ArrayList;
import java.util.List;

public class Invoice {
    double totalPriceWithTaxes;
    double addition;
    double total_discount;
    double discount;
    /**
     * Starts empty rather than null, so callers can iterate the payments at once.
     */
    List<Payment> paymentList = new ArrayList<>();

    public double getTotalPriceWithTaxes() {
        return totalPriceWithTaxes;
    }

    public double getAddition() {
        return addition;
    }

    public double getTotal_discount() {
        return total_discount;
    }

    public double getDiscount() {
        return discount;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }
}
