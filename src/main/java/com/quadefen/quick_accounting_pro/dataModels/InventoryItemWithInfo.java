package com.quadefen.quick_accounting_pro.dataModels;

/**
 * Holds an opening quantity and the quantities moved in and out.
 */
public class InventoryItemWithInfo {
    public double openQuantity;
    public double quantityIn;
    public double quantityOut;
}
