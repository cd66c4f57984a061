package com.quadefen.quick_accounting_pro.dataModels;

/**
 * A plain pair of an int id and a name; IdSelector reads the id.
 */
public class FilterItem {
    public int id;
    public String name;

    public FilterItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
