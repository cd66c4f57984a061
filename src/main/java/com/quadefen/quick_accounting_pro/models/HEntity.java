package com.quadefen.quick_accounting_pro.models;

/** The table a model is stored in (mirrors Room's @Entity; AccountingDb_Impl creates the tables). */
public @interface HEntity {
    String tableName();

    String[] primaryKeys();

    HIndex[] indices() default {};

    HForeignKey[] foreignKeys() default {};
}
