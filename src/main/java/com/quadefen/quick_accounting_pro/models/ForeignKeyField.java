/*
 * Annotation type with one required element, parentEntity, naming the parent class.
 */
package com.quadefen.quick_accounting_pro.models;

/** A field holding the id of a row of parentEntity. */
public @interface ForeignKeyField {
    Class<?> parentEntity();
}
