// Stand-in for Google Play Billing's client library (com.android.billingclient.api), which talks to the Play
// Store's billing service that no machine here has.
// A purchase as the store reports it, read from its JSON: productId, purchaseToken,
// purchaseState (a PurchaseState value) and acknowledged.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String json;
    private final JSONObject parsed;
    /**
     * Set by BillingClient.acknowledgePurchase; the library reads acknowledgement only from the
     * JSON.
     */
    boolean acknowledged;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
        this.acknowledged = parsed.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return json;
    }

    public List<String> getProducts() {
        return List.of(parsed.optString("productId"));
    }

    public int getPurchaseState() {
        return parsed.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }
}
