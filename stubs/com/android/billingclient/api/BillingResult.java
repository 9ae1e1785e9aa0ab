// Stand-in for Google Play Billing's client library (com.android.billingclient.api), which talks to the Play
// Store's billing service that no machine here has.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
