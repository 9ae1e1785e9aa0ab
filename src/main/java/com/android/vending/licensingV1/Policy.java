/*
 * Stores each classified server response and answers whether access is allowed; in handleResponse
 * the checker records a response before asking allowAccess.
 */
package com.android.vending.licensingV1;

/**
 * ライセンスサーバーの応答を記録し、アクセスを許可するかどうかを判定するポリシー
 */
public interface Policy {

    /**
     * ライセンスサーバーの応答の種類
     */
    enum LicenseResponse {
        LICENSED,
        NOT_LICENSED,
        RETRY
    }

    /**
     * サーバーの応答を記録する (rawData は検証済みの署名データ、無い場合は null)
     */
    void processServerResponse(LicenseResponse response, ResponseData rawData);

    /**
     * アクセスを許可するかどうか
     */
    boolean allowAccess();
}
