/*
 * Six barcode types, each with a display label, a short name and a code string.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

public enum BarcodeSymbology {
    CODE_128("CODE 128", "128", "BCN"),
    CODE_39("CODE 39", "39", "B3"),
    EAN_13("EAN-13", "EAN13", "BE"),
    EAN_8("EAN-8", "EAN8", "B8"),
    UPC_A("UPC-A", "UPCA", "BU"),
    ITF("ITF-14", "ITF14", "B2");

    public final String label, shortName, code;
    BarcodeSymbology(String label, String shortName, String code) {
        this.label = label; this.shortName = shortName; this.code = code;
    }
    /**
     * Returns the label, such as CODE 128, not the constant name CODE_128 that
     * LabelElementV2.barcodeSymbology stores.
     */
    @Override public String toString() { return label; }
}
