/*
 * Paper formats, each with a display label that toString returns.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

public enum PaperType {
    ROLL_58("58mm Roll"), ROLL_80("80mm Roll"), ROLL_100("100mm Roll"),
    A4("A4 Sheet"), A5("A5 Sheet"), CUSTOM("Custom");

    public final String label;
    PaperType(String label) { this.label = label; }
    @Override public String toString() { return label; }
}
