package com.android.vending.licensingV1;

/** 
 * Google Play から返された直近のレスポンスを保持し、LICENSED が返されたときのみアクセスを許可する
 */
public class StrictPolicy implements Policy {
    
    /**
     * 直近のレスポンス（初期値は RETRY）
     */
    private LicenseResponse mLastResponse = Policy.LicenseResponse.RETRY;
    


    /**
     * レスポンスが返ってきた際にライセンス状態を記録
     */
    public void processServerResponse(LicenseResponse response, ResponseData rawData) {
        // Every response, including RETRY, replaces the previous one, so any reply other than
        // LICENSED removes access.
        mLastResponse =  response;
    }

    /**
    * 現時点のライセンス状態 (LicenseResponse; mLastResponse) に応じて項目利用の可否を判定して Boolean を返す
    */
    public boolean allowAccess() {
        // Before any response arrives, the initial RETRY denies access.
        return (mLastResponse == Policy.LicenseResponse.LICENSED);
    }
}
