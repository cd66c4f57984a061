/*
 * A plain holder of public fields for one report row. It has no logic, and any field left unset
 * stays null or zero, so callers must fill every field they show.
 */
package com.quadefen.quick_accounting_pro.dataModels;

/**
 * One bonus movement of the bonus report: a product's quantity in a unit, at a unit cost, on a date, from an
 * invoice (sourceType 1 manual, else automatic) in a movement type.
 */
public class BonusReportRow {

    public String id;
    public String productId;
    public String productName;
    public int sourceType;
    public int movementType;
    public long date;
    public String invoiceNumber;
    public String extraDetail;
    public double quantity;
    public String unitName;
    public double unitCost;
    public double referenceValue;
    public String note;
}
