/*
 * Holds one sellable unit of a product with its conversion size, barcodes and three price levels,
 * all set once by the constructor.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One of a product's units (units table, numbered 1 to 3 per product): its name, its size in base
 * units (exchange), barcodes and three prices.
 */
@Keep
public class Unit {
    private String unit_id;
    private String name;
    private double exchange;
    private List<String> barcodes;
    private double wholeSalePrice;
    private double singlePrice;
    private double consumerPrice;

    public Unit(String unit_id, String name, double exchange, List<String> barcodes,
                double wholeSalePrice, double singlePrice, double consumerPrice) {
        this.unit_id = unit_id;
        this.name = name;
        // Worked example: a unit with exchange 12 holds 12 base units, so 3 of that unit count as
        // 36 base units.
        this.exchange = exchange;
        // Kept as given and returned by getBarcodes as the same list, so edits made to that list
        // show through this unit.
        this.barcodes = barcodes;
        this.wholeSalePrice = wholeSalePrice;
        this.singlePrice = singlePrice;
        this.consumerPrice = consumerPrice;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getName() {
        return name;
    }

    public double getExchange() {
        return exchange;
    }

    public List<String> getBarcodes() {
        return barcodes;
    }

    public double getWholeSalePrice() {
        return wholeSalePrice;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public double getConsumerPrice() {
        return consumerPrice;
    }
}
