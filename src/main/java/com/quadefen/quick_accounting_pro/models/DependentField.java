/*
 * Annotation type with a single required element, mapKey, that has no default.
 */
package com.quadefen.quick_accounting_pro.models;

/** A field whose value is an id of the kind named by mapKey (e.g. "product_id"). */
public @interface DependentField {
    String mapKey();
}
