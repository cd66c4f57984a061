/*
 * Holds one currency's id, name, symbol, code and country, all set by the constructor.
 */
package com.quadefen.quick_accounting_pro.models;

public class Currency {
    /**
     * The fields are package-private with no setters, so only code in this package can change them
     * after construction.
     */
    String currency_id;
    String name;
    String tag;
    String code;
    String country;

    public Currency(String currency_id, String name, String tag, String code, String country) {
        this.currency_id = currency_id;
        this.name = name;
        this.tag = tag;
        this.code = code;
        this.country = country;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    /** The currency's symbol, shown after amounts. */
    public String getTag() {
        return tag;
    }
}
