// Stand-in for Google Play Billing's client library (com.android.billingclient.api), which talks to the Play
// Store's billing service that no machine here has. It keeps only the members BillingChecker calls. The
// store it talks to holds no purchase unless a test's own call to setPurchases puts one there;
// a purchase flow is always cancelled, so nothing is ever bought through it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, List<Purchase>> store = new HashMap<>();
    private static boolean serviceAvailable = true;

    /** Test hook: the purchases the store holds for a product type, replacing those it held. */
    public static void setPurchases(String productType, Purchase... purchases) {
        store.put(productType, new ArrayList<>(List.of(purchases)));
    }

    /** Test hook: whether the Play Store's billing service can be reached (a lost service when false). */
    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result() {
        return new BillingResult(serviceAvailable ? BillingResponseCode.OK : BillingResponseCode.SERVICE_UNAVAILABLE);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (serviceAvailable) stateListener.onBillingSetupFinished(result());
        else stateListener.onBillingServiceDisconnected();
    }

    public void endConnection() {
    }

    /**
     * Listeners are called at once on the calling thread, unlike the library, which answers
     * asynchronously.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> held = store.getOrDefault(params.productType, List.of());
        responseListener.onQueryPurchasesResponse(result(), serviceAvailable ? new ArrayList<>(held) : new ArrayList<>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        responseListener.onProductDetailsResponse(result(), serviceAvailable ? details : new ArrayList<>());
    }

    /** The flow is launched, and the unpaid store reports it cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Every flow ends USER_CANCELED with null purchases before this returns, unlike the
        // library, where the outcome comes later.
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return result();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (List<Purchase> held : store.values()) {
            for (Purchase purchase : held) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
                    return;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
    }
}
