/*
 * Lists the three horizontal alignments; LabelElementV2.align stores one of them by name.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

public enum Alignment { LEFT, CENTER, RIGHT }
