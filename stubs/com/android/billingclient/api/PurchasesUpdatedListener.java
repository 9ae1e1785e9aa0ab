// Stand-in for Google Play Billing's client library (com.android.billingclient.api), which talks to the Play
// Store's billing service that no machine here has.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
