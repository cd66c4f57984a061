/*
 * Holds one dashboard entry's id, name and order, set once by the constructor, with no getters.
 */
package com.quadefen.quick_accounting_pro.models;

/** A dashboard row: id, shown name and position. */
public class DashSetting {
    String id;
    String name;
    int order;

    public DashSetting(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }
}
