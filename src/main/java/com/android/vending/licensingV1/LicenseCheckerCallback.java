/*
 * Receives a licence check's outcome: first the raw server code, then allow or dontAllow once the
 * policy decides, or applicationError for setup errors that bypass the policy.
 */
package com.android.vending.licensingV1;

/**
 * ライセンス確認の結果を受け取るコールバック
 */
public interface LicenseCheckerCallback {

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    /**
     * ライセンスサーバーが返した応答コードをそのまま受け取る
     */
    void setResponseCode(int responseCode);

    /**
     * アプリケーション側の設定の誤りを表すエラー
     */
    enum ApplicationErrorCode {
        NOT_MARKET_MANAGED,
        INVALID_PACKAGE_NAME,
        NON_MATCHING_UID
    }
}
