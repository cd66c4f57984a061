/*
 * A mutable holder for one product in a print job: its id, copy count, loaded product, three units
 * and category name.
 */
package com.quadefen.quick_accounting_pro.dataModels;

import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;

/** One product of a print job with its copies, units and category, as the label binder reads it. */
public class ProductLabelData {

    public String productId;
    /**
     * ProductLabelAdapter's buttons change this in place and never take it below 1; the
     * constructor accepts any value.
     */
    public int quantity;
    /**
     * May be null, in which case the adapter shows productId instead.
     */
    public Product product;
    public Unit unit1, unit2, unit3;
    public String categoryName;

    public ProductLabelData(String productId, int quantity, Product product, Unit unit1, Unit unit2, Unit unit3,
                            String categoryName) {
        this.productId = productId;
        this.quantity = quantity;
        this.product = product;
        this.unit1 = unit1;
        this.unit2 = unit2;
        this.unit3 = unit3;
        this.categoryName = categoryName;
    }
}
