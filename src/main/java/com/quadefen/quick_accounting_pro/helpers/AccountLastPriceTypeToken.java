package com.quadefen.quick_accounting_pro.helpers;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// Type token for deserializing the JSON map stored in the account's name:
// { "productId": { "lastPurchase": price, "lastSale": price }, ... }
class AccountLastPriceTypeToken extends TypeToken<Map<String, Map<String, Double>>> {
}
