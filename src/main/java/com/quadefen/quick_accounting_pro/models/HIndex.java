package com.quadefen.quick_accounting_pro.models;

/** An index of an {@link HEntity} table (mirrors Room's @Index). */
public @interface HIndex {
    String[] value();

    boolean unique() default false;
}
