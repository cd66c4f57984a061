package com.quadefen.quick_accounting_pro.models;

/** The column a field is stored in (mirrors Room's @ColumnInfo). */
public @interface HColumnInfo {
    String name();
}
