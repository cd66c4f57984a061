/*
 * An invoice line holding a product, one of its units, a quantity and whether it is a bonus line.
 * It has no setters, so its values are fixed at construction.
 */
package com.quadefen.quick_accounting_pro.dataModels;

import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;

/** One invoice line: a quantity of a product in one of its units; a bonus line is a gift. */
public class Purchase {
    private String id;
    private Product product;
    private Unit unit;
    private double quantity;
    /**
     * True for a gift line; such a line carries the same product, unit and quantity fields as a
     * sold one.
     */
    private boolean bonusLine;

    public Purchase(String id, Product product, Unit unit, double quantity, boolean bonusLine) {
        this.id = id;
        this.product = product;
        this.unit = unit;
        this.quantity = quantity;
        this.bonusLine = bonusLine;
    }

    public String getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public Unit getUnit() {
        return unit;
    }

    public double getQuantity() {
        return quantity;
    }

    public boolean isBonusLine() {
        return bonusLine;
    }
}
