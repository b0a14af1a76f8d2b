/*
 * Holds one Play purchase record: the constructor keeps the raw JSON and signature exactly as
 * given and reads the order id and product id out of the JSON once, so the getters only return
 * stored fields.
 */
package com.drabevik.max.cleaner.booster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the item type, the signed purchase data (JSON) and its
 * signature.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private String orderId;
    private String sku;

    public Purchase(String itemType, String originalJson, String signature) {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        // Malformed JSON is swallowed here and leaves orderId and sku null, while a JSON that
        // merely lacks a key gives an empty string through optString.
        try {
            JSONObject json = new JSONObject(originalJson);
            orderId = json.optString("orderId");
            sku = json.optString("productId");
        } catch (JSONException ignored) {
        }
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }
}
