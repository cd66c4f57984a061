package com.quadefen.quick_accounting_pro.labelsV2.model;

/**
 * A stored name not found here falls back to NORMAL in LabelElementV2.parseFontStyle.
 */
public enum FontStyle { NORMAL, BOLD, ITALIC, BOLD_ITALIC }
