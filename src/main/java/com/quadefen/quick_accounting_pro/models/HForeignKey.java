package com.quadefen.quick_accounting_pro.models;

/** A foreign key of an {@link HEntity} table (mirrors Room's @ForeignKey). */
public @interface HForeignKey {
    Class<?> entity();

    String[] parentColumns();

    String[] childColumns();
}
