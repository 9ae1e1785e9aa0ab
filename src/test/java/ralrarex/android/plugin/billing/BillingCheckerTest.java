/*
 * Tests the billing checker against a BillingClient whose purchases and availability are set
 * through static setters. Each test connects first, then reads the state and result getters that
 * the scripts use. connect() builds the game activity before every test. emptyStore() resets the
 * static store afterwards, so purchases and availability do not carry into the next test.
 */
package ralrarex.android.plugin.billing;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import main.Main;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingCheckerTest {

    /**
     * Records the response code of each onPurchasesUpdated call before the real handler runs, so a
     * test can see how many updates arrived and with which codes.
     */
    private final List<Integer> updates = new ArrayList<>();
    private final BillingChecker checker = new BillingChecker() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            updates.add(billingResult.getResponseCode());
            super.onPurchasesUpdated(billingResult, purchases);
        }
    };

    /**
     * Builds a Purchase from minimal JSON holding product id, state and token; for example
     * ("coins_100", PURCHASED, "t1") gives a purchased coins_100 with token t1.
     */
    private static Purchase purchase(String productId, int state, String token) throws JSONException {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"" + token + "\"}", "sig");
    }

    @Before
    public void connect() {
        Robolectric.buildActivity(Main.class).setup();
    }

    @After
    public void emptyStore() {
        // Passing no purchases empties the INAPP list.
        BillingClient.setPurchases(BillingClient.ProductType.INAPP);
        BillingClient.setServiceAvailable(true);
    }

    @Test
    public void connectsAndEnds() {
        checker.playConnect();
        assertEquals(BillingChecker.STATE_CONNECTED, checker.getState());
        assertEquals(BillingChecker.RESULT_CONNECT, checker.getConnectResult());
        checker.onDestroy();
    }

    @Test
    public void lostServiceIsNotConnectedAndQueryFails() {
        BillingClient.setServiceAvailable(false);
        checker.playConnect();
        // With the service unavailable the connect result is NOTCONNECT, and a later history query
        // reports NOTCONNECT as its state too.
        assertEquals(BillingChecker.RESULT_NOTCONNECT, checker.getConnectResult());
        checker.getPurchaseHistoryList();
        assertEquals(BillingChecker.RESULT_NOTCONNECT, checker.getQueryState());
    }

    @Test
    public void passItemCheckFindsOnlyTheOwnedProduct() throws JSONException {
        checker.playConnect();
        checker.getPurchaseHistoryList();
        assertEquals(BillingChecker.STATE_CALLEDQUERY, checker.getQueryState());
        // googlePassItemCheck returns -1 when the pass is absent; each case queries the history
        // again after setPurchases, so the check sees the new list.
        assertEquals(-1, checker.googlePassItemCheck(BillingChecker.GOOGLEPASS_SKU));

        BillingClient.setPurchases(BillingClient.ProductType.INAPP, purchase("coins_100", Purchase.PurchaseState.PURCHASED, "t1"));
        checker.getPurchaseHistoryList();
        assertEquals(-1, checker.googlePassItemCheck(BillingChecker.GOOGLEPASS_SKU));

        BillingClient.setPurchases(BillingClient.ProductType.INAPP,
                purchase("coins_100", Purchase.PurchaseState.PURCHASED, "t1"),
                purchase(BillingChecker.GOOGLEPASS_SKU, Purchase.PurchaseState.PURCHASED, "t2"));
        checker.getPurchaseHistoryList();
        // The check returns RESULT_GOOGLEPASS only when the pass SKU is among the purchases;
        // owning another product is not enough.
        assertEquals(BillingChecker.RESULT_GOOGLEPASS, checker.googlePassItemCheck(BillingChecker.GOOGLEPASS_SKU));
    }

    @Test
    public void offlineCheckCountsOnlyAPurchasedPass() throws JSONException {
        checker.playConnect();
        checker.purchaseCheck();
        assertEquals(BillingChecker.STATE_CALLEDQUERY, checker.getQueryStateOffline());
        assertEquals(BillingChecker.RESULT_NOT_GOOGLEPASS, checker.getGooglePassItem());

        BillingClient.setPurchases(BillingClient.ProductType.INAPP, purchase(BillingChecker.GOOGLEPASS_SKU, Purchase.PurchaseState.PENDING, "t1"));
        checker.purchaseCheck();
        // A PENDING pass is not counted; only a PURCHASED one changes the offline result.
        assertEquals(BillingChecker.RESULT_NOT_GOOGLEPASS, checker.getGooglePassItem());

        BillingClient.setPurchases(BillingClient.ProductType.INAPP, purchase(BillingChecker.GOOGLEPASS_SKU, Purchase.PurchaseState.PURCHASED, "t1"));
        checker.purchaseCheck();
        assertEquals(BillingChecker.RESULT_GOOGLEPASS, checker.getGooglePassItem());
    }

    @Test
    public void flowIsCancelledByTheUnpaidStoreAndReportedPurchasesAreAcknowledged() throws JSONException {
        checker.playConnect();
        checker.getSkuList();
        assertEquals(BillingChecker.STATE_SKU_TESTEND, checker.getTestState());
        checker.testBillingFlow();
        // The list must equal that single code, so the flow produces exactly one update, and that
        // update is USER_CANCELED.
        assertEquals(List.of(BillingClient.BillingResponseCode.USER_CANCELED), updates);

        Purchase bought = purchase(BillingChecker.GOOGLEPASS_SKU, Purchase.PurchaseState.PURCHASED, "t1");
        Purchase pending = purchase("coins_100", Purchase.PurchaseState.PENDING, "t2");
        BillingClient.setPurchases(BillingClient.ProductType.INAPP, bought, pending);
        // Reporting a purchased and a pending purchase together shows that only the PURCHASED one
        // ends up acknowledged.
        checker.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), List.of(bought, pending));
        assertTrue(bought.isAcknowledged());
        assertFalse(pending.isAcknowledged());
    }
}
