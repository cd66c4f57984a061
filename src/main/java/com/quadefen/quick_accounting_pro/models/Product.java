/*
 * Data holder for a product row, fixed at construction. Implementing SharedEntity lets the sharing
 * screen list products and read who each one is shared with.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

import com.quadefen.quick_accounting_pro.server.dac.SharedEntity;

import java.util.List;

/** A product (products table); its units are rows of units with its product_id. */
@Keep
public class Product implements SharedEntity {
    private String product_id;
    private String category_id;
    private String name;
    private String code;
    private String reference;
    private double assembleQuantity;
    private long createdAt;
    /**
     * Held as given, possibly null; getSharedWith returns this same list, and the sharing screen
     * treats null as shared with nobody.
     */
    private List<String> sharedWith;

    public Product(String product_id, String category_id, String name, String code, String reference,
                   double assembleQuantity, long createdAt, List<String> sharedWith) {
        this.product_id = product_id;
        this.category_id = category_id;
        this.name = name;
        this.code = code;
        this.reference = reference;
        this.assembleQuantity = assembleQuantity;
        this.createdAt = createdAt;
        this.sharedWith = sharedWith;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** The product's reference (barcode) number. */
    public String getReference() {
        return reference;
    }

    /** How many units one assembly of this product yields. */
    public double getAssembleQuantity() {
        return assembleQuantity;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public List<String> getSharedWith() {
        return sharedWith;
    }
}
