package com.quadefen.quick_accounting_pro.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadefen.quick_accounting_pro.models.AccountInfo;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Per-customer last purchase and sale prices, read from a JSON map stored in the account's name.
 */
public abstract class AccountLastPriceHelper {
    // Returns the last purchase price recorded for the given client + product.
    // Returns defaultPrice if the per-customer feature is disabled, or no record exists.
    public static double getLastPurchasePrice(Context context, AccountInfo customer,
                                               String productId, double defaultPrice) {
        SharedPreferences ps = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE);
        // The setting is checked before anything else, so with it off no JSON is ever parsed.
        if (!ps.getBoolean("setting_show_per_customer_last_price", false)) return defaultPrice;
        if (customer == null || productId == null) return defaultPrice;
        Double price = findLastPrice(customer, productId, "lastPurchase");
        return price != null ? price : defaultPrice;
    }

    // Returns the last sale price recorded for the given client + product.
    // Returns defaultPrice if the per-customer feature is disabled, or no record exists.
    public static double getLastSalePrice(Context context, AccountInfo customer,
                                           String productId, double defaultPrice) {
        SharedPreferences ps = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE);
        if (!ps.getBoolean("setting_show_per_customer_last_price", false)) return defaultPrice;
        if (customer == null || productId == null) return defaultPrice;
        Double price = findLastPrice(customer, productId, "lastSale");
        return price != null ? price : defaultPrice;
    }

    // Parses the account's name as JSON and returns the given price field, or null.
    public static Double findLastPrice(AccountInfo customer, String productId, String field) {
        String json = customer.getName();
        // A null or blank name holds no price record.
        if (json == null || json.trim().isEmpty()) return null;
        Map<String, Map<String, Double>> map;
        try {
            map = new Gson().fromJson(json, new AccountLastPriceTypeToken().getType());
        } catch (Exception e) {
            return null;
        }
        if (map == null) return null;
        Map<String, Double> entry = map.get(productId);
        if (entry == null) return null;
        // The field must be "lastPurchase" or "lastSale"; a missing one yields null, and the
        // callers then return defaultPrice.
        return entry.get(field);
    }
}
