/*
 * Flattens a product label record into the string map that the label generators read by field key.
 * buildBindings puts every key on each call and uses empty strings for a missing product, unit or
 * value, so a known field never maps to null. Prices go through formatPrice, and the company name
 * fixed at construction is copied in unchanged.
 */
package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import com.quadefen.quick_accounting_pro.dataModels.ProductLabelData;
import com.quadefen.quick_accounting_pro.helpers.XD;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;

import java.util.HashMap;

/**
 * Helper class that binds ProductLabelData to the key-value data model
 * used by LabelCommandGenerator.
 */
public class LabelDataBinder {

    public final String companyName;

    public LabelDataBinder(String companyName) {
        // A null company name is stored as empty, so COMPANY_NAME is never null.
        this.companyName = companyName != null ? companyName : "";
    }

    /**
     * Whole amounts print without decimals and others with two, always using a '.' separator from
     * Locale.US: 12.0 gives "12", 12.5 gives "12.50" and 3.456 gives "3.46".
     */
    public static String formatPrice(double price) {
        if (price == 0) return "0";
        long truncated = (long) price;
        if (price == truncated) return String.format(java.util.Locale.US, "%d", truncated);
        return String.format(java.util.Locale.US, "%.2f", price);
    }

    /**
     * Creates a key-value map of all fields from ProductLabelData
     * for use by the label command generator.
     */
    public final HashMap<String, String> buildBindings(ProductLabelData labelData) {
        HashMap<String, String> data = new HashMap<>();
        // A null record yields an empty map, which the generators read as an empty value for every
        // field.
        if (labelData == null) return data;

        Product product = labelData.product;
        Unit unit1 = labelData.unit1;
        Unit unit2 = labelData.unit2;
        Unit unit3 = labelData.unit3;

        // Company
        data.put("COMPANY_NAME", companyName);

        // Product
        String productName = (product != null) ? product.getName() : "";
        data.put("PRODUCT_NAME", productName != null ? productName : "");
        String productCode = (product != null) ? product.getCode() : "";
        data.put("PRODUCT_CODE", productCode != null ? productCode : "");
        String catName = labelData.categoryName;
        data.put("CATEGORY_NAME", catName != null ? catName : "");

        // Barcodes
        String bc1 = (unit1 != null) ? XD.barcode(unit1) : "";
        // Each barcode key holds whatever XD.barcode returns for its unit, or empty for a missing
        // unit or a null result.
        data.put("BARCODE_1", bc1 != null ? bc1 : "");
        String bc2 = (unit2 != null) ? XD.barcode(unit2) : "";
        data.put("BARCODE_2", bc2 != null ? bc2 : "");
        String bc3 = (unit3 != null) ? XD.barcode(unit3) : "";
        data.put("BARCODE_3", bc3 != null ? bc3 : "");

        // Unit 1
        String u1name = (unit1 != null) ? unit1.getName() : "";
        data.put("UNIT_1_NAME", u1name != null ? u1name : "");
        // A present unit always gets a price string, so a zero price prints as "0". A missing unit
        // gives an empty string, which the EPL generator skips.
        data.put("PRICE_1_W", (unit1 != null) ? formatPrice(unit1.getWholeSalePrice()) : "");
        data.put("PRICE_1_S", (unit1 != null) ? formatPrice(unit1.getSinglePrice()) : "");
        data.put("PRICE_1_C", (unit1 != null) ? formatPrice(unit1.getConsumerPrice()) : "");

        // Unit 2
        String u2name = (unit2 != null) ? unit2.getName() : "";
        data.put("UNIT_2_NAME", u2name != null ? u2name : "");
        data.put("PRICE_2_W", (unit2 != null) ? formatPrice(unit2.getWholeSalePrice()) : "");
        data.put("PRICE_2_S", (unit2 != null) ? formatPrice(unit2.getSinglePrice()) : "");
        data.put("PRICE_2_C", (unit2 != null) ? formatPrice(unit2.getConsumerPrice()) : "");

        // Unit 3
        String u3name = (unit3 != null) ? unit3.getName() : "";
        data.put("UNIT_3_NAME", u3name != null ? u3name : "");
        data.put("PRICE_3_W", (unit3 != null) ? formatPrice(unit3.getWholeSalePrice()) : "");
        data.put("PRICE_3_S", (unit3 != null) ? formatPrice(unit3.getSinglePrice()) : "");
        data.put("PRICE_3_C", (unit3 != null) ? formatPrice(unit3.getConsumerPrice()) : "");

        // Dates
        String dateStr = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date());
        // PRINT_DATE is the device's current date at binding time in yyyy-MM-dd form, while
        // EXPIRY_DATE and SERIAL_NUMBER are always empty.
        data.put("PRINT_DATE", dateStr);
        data.put("EXPIRY_DATE", "");
        data.put("SERIAL_NUMBER", "");

        return data;
    }
}
