package com.quadefen.quick_accounting_pro.labelsV2.model;

/**
 * A stored name not found here falls back to TEXT in LabelElementV2.parseElementType.
 */
public enum ElementType { TEXT, BARCODE, QRCODE, PRICE, LINE, BOX, IMAGE, DATE }
