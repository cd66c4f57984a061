package com.quadefen.quick_accounting_pro.labelsV2.designer;

/**
 * Declares no methods, so an implementer has nothing to supply.
 */
public interface ElementPropertiesDialog$OnElementUpdatedListener {
}
