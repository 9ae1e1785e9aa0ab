/*
 * Wraps a Google Play Billing client for a Unity host, and playConnect must run first: it builds
 * the client with this object as purchase listener and starts the connection.
 * getPurchaseHistoryList, purchaseCheck and getSkuList each start an asynchronous request. Their
 * callbacks write results into int and list fields, which the caller then polls through the
 * getters instead of receiving a callback. Purchases made through testBillingFlow come back in
 * onPurchasesUpdated and are acknowledged through handlePurchase. onDestroy ends the connection
 * and clears the client, after which the query methods would hit a null client until playConnect
 * runs again.
 */
package ralrarex.android.plugin.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class BillingChecker implements PurchasesUpdatedListener ,AcknowledgePurchaseResponseListener {

    //定数
    public final static int STATE_CONNECTING = 0;   //接続中
    public final static int STATE_CONNECTED = 1;    //接続完了
    public final static int STATE_OFFLINE = 2;      //オフライン

    /**
     * The query-state values reuse 0 and 1 from the connect-state values; they live in separate
     * fields, so the overlap only matters when raw ints are compared across getters.
     */
    public final static int STATE_CALLQUERY = 0;    //問い合わせ中
    public final static int STATE_CALLEDQUERY = 1;  //問い合わせ完了

    public static final int RESULT_CONNECT = 1;     //接続成功
    public static final int RESULT_NOTCONNECT = 2;  //接続失敗

    /**
     * Written into mnGooglePassItem by purchaseCheck while its request is outstanding; being
     * distinct from 0 and -1, it lets a poller tell an unanswered query from an answer.
     */
    public static final int RESULT_QUERY_GOOGLEPASS = 1; //Google Pass問い合わせ中

    public final static int RESULT_GOOGLEPASS = 0;      //Google Pass購入あり
    public final static int RESULT_NOT_GOOGLEPASS = -1; //Google Pass購入なし

    public final static int STATE_SKU_TEST = 0;         //商品詳細をテスト中
    public final static int STATE_SKU_TESTEND = 1;      //商品詳細テスト完了

    /**
     * Product ID matched by purchaseCheck and requested by getSkuList; googlePassItemCheck takes
     * the ID to match as a parameter instead.
     */
    public static final String GOOGLEPASS_SKU = "googlepass_on_case0";

    /**
     * Created in playConnect and set to null in onDestroy; every query method calls it directly.
     */
    private BillingClient billingClient;

    private String TAG = "BillingChecker";

    /**
     * Keeps its default 0, which is STATE_CONNECTING, until a connection callback in playConnect
     * changes it.
     */
    private int mnConnectState;     //接続ステータス
    private int mnConnectResult;    //接続結果

    /**
     * Set to STATE_CALLQUERY when getPurchaseHistoryList starts, then to STATE_CALLEDQUERY on
     * success or to RESULT_NOTCONNECT (2) when the service is unavailable; any other response code
     * leaves it at STATE_CALLQUERY.
     */
    private int mnQueryState;   //非購入型問い合わせ状態
    private int mnQueryStateOffline;    //オフライン時非購入型問い合わせ状態

    /**
     * Filled only by a successful getPurchaseHistoryList response; googlePassItemCheck iterates
     * it, so it has to be called after getQueryState reads STATE_CALLEDQUERY.
     */
    private List<Purchase> purchaseList_;   //購入済み商品リスト

    /**
     * Its default 0 equals RESULT_GOOGLEPASS, so the value carries meaning only after
     * purchaseCheck has run and mnQueryStateOffline reads STATE_CALLEDQUERY.
     */
    private int mnGooglePassItem;       //Google Passアイテム存在チェック結果
    private int mnTestState = STATE_SKU_TEST;
    /**
     * Last product returned by getSkuList; testBillingFlow builds its purchase flow from it, so
     * getTestState should read STATE_SKU_TESTEND before that call.
     */
    private ProductDetails productDetails_;
    private String msErrorCode;

    /**
     * Stays 0 until a connection callback fires, then holds RESULT_CONNECT or RESULT_NOTCONNECT.
     */
    public int getConnectResult(){
        return mnConnectResult;
    }
    public String getErrorCode(){return msErrorCode;}

    public int getGooglePassItem()
    {
        // Reads RESULT_QUERY_GOOGLEPASS while purchaseCheck waits, then RESULT_GOOGLEPASS or
        // RESULT_NOT_GOOGLEPASS.
        Log.d(TAG,"mnGooglePassItem:" + mnGooglePassItem);
        return mnGooglePassItem;
    }

    public void getPurchaseHistoryList(){

        Log.d(TAG,"getPurchaseHistoryList");

        //問い合わせ状態をリセット
        mnQueryState = STATE_CALLQUERY;

        // Only one-time (INAPP) purchases are requested, so subscriptions never appear in
        // purchaseList_.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        // The call returns at once and the listener stores the outcome later, so callers poll
        // getQueryState rather than reading purchaseList_ right away.
        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        // An OK code with a null list is not stored and leaves the state at
                        // STATE_CALLQUERY.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                            //購入済み商品リストを格納
                            purchaseList_ = purchasesList;
                            //問い合わせ状態を変更
                            mnQueryState = STATE_CALLEDQUERY;
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                            //問い合わせ状態の変更
                            mnQueryState = RESULT_NOTCONNECT;
                        }
                    }
                }
                );

    }

    /**
     * 非購入型購入履歴問い合わせ状況を返す関数
     * @return mnQueryState
     */
    public int getQueryState(){
        return mnQueryState;
    }

    /**
     * Reports the progress of purchaseCheck, not of getPurchaseHistoryList.
     */
    public int getQueryStateOffline(){
        return mnQueryStateOffline;
    }


    /**
     * Asks for the details of the single GOOGLEPASS_SKU product; the answer arrives asynchronously
     * and its progress is read through getTestState.
     */
    public void getSkuList()
    {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(GOOGLEPASS_SKU)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {

                            //商品情報を変数に格納
                            for (ProductDetails productDetails : productDetailsList) {
                                //返されたデータ

                                Log.d(TAG, "productId:" + productDetails.getProductId());
                                Log.d(TAG, "toString:" + productDetails.toString());


                                // If several entries come back the last one is kept; with an empty
                                // list or a non-OK code mnTestState stays STATE_SKU_TEST.
                                productDetails_ = productDetails;
                                mnTestState = STATE_SKU_TESTEND;
                            }

                        }
                    }
        });

    }

    /**
     * 接続状態を返す関数
     * @return mnConnectState
     */
    public int getState(){
        return mnConnectState;
    }

    /**
     * 商品詳細テストの状態を返す関数
     * @return mnTestState
     */
    public int getTestState()
    {
        return mnTestState;
    }

    /**
     * Scans purchaseList_ for a purchase whose products include value, returning RESULT_GOOGLEPASS
     * on a match and RESULT_NOT_GOOGLEPASS otherwise; unlike purchaseCheck it does not check the
     * purchase state, so a pending purchase also matches.
     */
    public int googlePassItemCheck(String value)
    {
        Log.d(TAG,"googlePassItemCheck");

        int passcheck = RESULT_NOT_GOOGLEPASS;
        for (Purchase element:purchaseList_) {
            Log.d(TAG, "購入アイテム:" + element.toString());
            Log.d(TAG, "購入アイテムJSON:" + element.getOriginalJson());
            List<String> productIds = element.getProducts();
            for(String productId:productIds)
            {
                if(value.equals(productId))
                {
                    passcheck = RESULT_GOOGLEPASS;
                    // This break leaves only the inner product loop; the outer loop keeps
                    // scanning, but nothing sets passcheck back.
                    break;
                }
            }
        }
        Log.d(TAG,"passcheck:"+passcheck);
        return passcheck;
    }


    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged get acknowledged;
     * pending purchases are left untouched.
     */
    public void handlePurchase(Purchase purchase) {
        Log.d(TAG,"handle");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Passing this routes the reply to onAcknowledgePurchaseResponse, which only logs
                // the response code.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Here you can confirm to the user that they've started the pending
            // purchase, and to complete it, they should follow instructions that
            // are given to them. You can also choose to remind the user in the
            // future to complete the purchase if you detect that it is still
            // pending.
        }
    }

    /**
     * 商品承認コールバック
     * @param billingResult
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG,"承認結果:"+responseCode);
    }

    /**
     * BillingClient 破棄処理
     */
    public void onDestroy()
    {
        // The null check lets onDestroy run twice, or before playConnect, without failing.
        if(billingClient!=null)
        {
            billingClient.endConnection();
        }
        billingClient = null;
        Log.d(TAG,"onDestroy");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG,"onpurchasesupdated");
        Log.d(TAG,"responsecode:"+billingResult.getResponseCode());
        // An OK update sends each purchase through handlePurchase; cancelled and other failed
        // updates change no state.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {

                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            // Handle any other error codes.
        }
    }

    /**
     * 接続処理
     */
    public void playConnect() {
        // Each call builds a new client on the Unity player's current activity and registers this
        // object for purchase updates, with pending one-time purchases enabled.
        billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams
                        .newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A non-OK setup result changes neither field, so the state stays at its earlier
                // value, STATE_CONNECTING on the first call.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG,"BillingOK");
                    //接続ステータスと接続結果をを変更
                    mnConnectState = STATE_CONNECTED;
                    mnConnectResult = RESULT_CONNECT;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG,"BillingNG");
                //接続ステータスと接続結果をを変更
                mnConnectState = STATE_CONNECTED;
                mnConnectResult = RESULT_NOTCONNECT;
            }

        });
    }

    /**
     * オフラインの時に購入チェックをする関数
     */
    public void purchaseCheck()
    {
        Log.d(TAG,"purchaseCheck");
        //オフラインチェック問い合わせ状態の初期化
        mnQueryStateOffline = STATE_CALLQUERY;
        // Both fields are reset before the request so that a poller does not read the answer of an
        // earlier call.
        mnGooglePassItem = RESULT_QUERY_GOOGLEPASS;

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {

                // The answer starts as not found before the scan, so a non-OK response still ends
                // as RESULT_NOT_GOOGLEPASS with the state set to STATE_CALLEDQUERY.
                mnGooglePassItem=RESULT_NOT_GOOGLEPASS;
                Log.d(TAG,"purchaseCheck-billingResult-purchasesSize:"+billingResult.getResponseCode()+":"+purchasesList.size());
                //応答がOKの場合のみ購入済み商品を確認
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    for(Purchase purchase:purchasesList)
                    {
                        Log.d(TAG,"purchase:"+purchase.getOriginalJson());
                        //アイテムを買い済み状態で取得
                        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                            List<String> purchaseIds = purchase.getProducts();
                            for(String purchaseId:purchaseIds)
                            {
                                //期待の製品IDとマッチするのか
                                if(GOOGLEPASS_SKU.equals(purchaseId))
                                {
                                    //Googlepassアイテム存在
                                    mnGooglePassItem=RESULT_GOOGLEPASS;
                                    // The break stops only the product loop of this purchase;
                                    // later purchases are still scanned but cannot undo the found
                                    // value.
                                    break;
                                }
                            }
                        }
                    }
                }

                // Set only after mnGooglePassItem holds its final value for this response.
                mnQueryStateOffline = STATE_CALLEDQUERY;
            }
        };

        billingClient.queryPurchasesAsync(queryPurchasesParams,purchasesResponseListener);
    }

    /**
     * Opens the purchase screen for productDetails_ from getSkuList; the launch code is only
     * logged, and the purchase outcome arrives later in onPurchasesUpdated.
     */
    public void testBillingFlow()
    {
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetails = new ArrayList<>();
        productDetails.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails_)
                .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetails)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);

        Log.d(TAG,"launchResult:"+billingResult.getResponseCode());

    }

}
