/*
 * A plain holder that pairs a country name and an int id with its currency name, code and symbol;
 * the constructor sets all five public, mutable fields.
 */
package com.quadefen.quick_accounting_pro.dataModels;

public class CountryN {
    public String countryName;
    public int id;
    public String currencyName;
    public String currencyCode;
    public String currencySymbol;

    public CountryN(String countryName, int id, String currencyName, String currencyCode, String currencySymbol) {
        this.countryName = countryName;
        this.id = id;
        this.currencyName = currencyName;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
    }
}
