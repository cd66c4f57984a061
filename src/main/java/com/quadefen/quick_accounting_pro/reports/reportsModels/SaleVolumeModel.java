/*
 * Holds one product's row of the sale-volume report as public fields.
 */
package com.quadefen.quick_accounting_pro.reports.reportsModels;

/** A product's row of the sale-volume report; bonusCost is the cost of its bonus movements. */
public class SaleVolumeModel {

    public String productId;
    public double bonusCost;
}
