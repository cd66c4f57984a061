/*
 * Adapts FilterItem to ToIntFunction by returning its id field, for APIs such as
 * Comparator.comparingInt that take one.
 */
package com.quadefen.quick_accounting_pro.activities.settings;

import com.quadefen.quick_accounting_pro.dataModels.FilterItem;

import java.util.function.ToIntFunction;

/** Selects an item's integer id (kind 1, the only kind used). */
public class IdSelector implements ToIntFunction<FilterItem> {

    public IdSelector(int kind) {
    }

    @Override
    public int applyAsInt(FilterItem item) {
        return item.id;
    }
}
