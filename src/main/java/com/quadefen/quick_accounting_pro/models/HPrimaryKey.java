package com.quadefen.quick_accounting_pro.models;

/** Marks the primary-key field (mirrors Room's @PrimaryKey). */
public @interface HPrimaryKey {
}
