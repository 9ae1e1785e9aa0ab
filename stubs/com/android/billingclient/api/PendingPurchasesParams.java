// Stand-in for Google Play Billing's client library (com.android.billingclient.api), which talks to the Play
// Store's billing service that no machine here has.
package com.android.billingclient.api;

public class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
