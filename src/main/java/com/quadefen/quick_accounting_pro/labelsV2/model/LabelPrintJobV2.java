/*
 * A print job links one template id to a list of product ids, each with its own quantity. The id
 * and both timestamps are set when an instance is constructed.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// ──────────────────────────────────────────────────────────────
// LabelPrintJobV2 — مهمة طباعة
// تربط قالباً بقائمة منتجات + عدد نسخ
// ──────────────────────────────────────────────────────────────

public class LabelPrintJobV2 {

    @SerializedName("id")          public String id         = UUID.randomUUID().toString();
    @SerializedName("name")        public String name       = "";
    @SerializedName("templateId")  public String templateId = "";
    @SerializedName("createdAt")   public long   createdAt  = System.currentTimeMillis();
    /**
     * Initialised in a separate call from createdAt, so the two can differ by a millisecond on a
     * new job.
     */
    @SerializedName("updatedAt")   public long   updatedAt  = System.currentTimeMillis();

    @SerializedName("products")
    public List<ProductEntry> products = new ArrayList<>();

    @Override public String toString() {
        return (name != null && !name.isEmpty()) ? name : "(unnamed job)";
    }

    // ── بيانات منتج في مهمة الطباعة ────────────────────────────
    public static class ProductEntry {
        @SerializedName("productId")  public String productId;
        @SerializedName("quantity")   public int    quantity;

        /**
         * Sets quantity to 1; Gson can use this constructor, so a stored entry without a quantity
         * keeps 1.
         */
        public ProductEntry() { quantity = 1; }
        /**
         * Stores both values as given; a zero or negative quantity is not adjusted.
         */
        public ProductEntry(String productId, int quantity) {
            this.productId = productId;
            this.quantity = quantity;
        }
    }
}
