/*
 * Asks the Play licensing service whether the app is licensed and reports one result to a
 * callback. checkAccess answers at once when the Policy already allows access. Otherwise it binds
 * to the service, onServiceConnected sends a fresh nonce and the package name, and the service
 * answers through verifyLicense. Licensed answers must pass verifiedData, and handleResponse
 * records each classified answer in the Policy before reporting allow or dontAllow from its
 * verdict.
 */
package com.android.vending.licensingV1;

import static ralrarex.android.plugin.licensingV1.LicenseChecker.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Google Play のライセンスサービスに問い合わせ、応答をポリシーに渡して結果をコールバックに返す
 */
public class LicenseChecker implements ServiceConnection, ILicenseResultListener {

    private final Context mContext;
    private final Policy mPolicy;
    private final String mEncodedPublicKey;
    /**
     * Replaced by each checkAccess call and null until the first one, so replies can only be
     * handled after checkAccess has run.
     */
    private LicenseCheckerCallback mCallback;
    /**
     * A new random value is drawn for each connection, and a licensed reply whose signed nonce
     * differs is treated as not licensed.
     */
    private int mNonce;
    private boolean mBound;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        mContext = context;
        mPolicy = policy;
        mEncodedPublicKey = encodedPublicKey;
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        mCallback = callback;
        // When the policy already allows access no service is bound, so onDestroy later has
        // nothing to unbind.
        if (mPolicy.allowAccess()) {
            callback.allow();
            return;
        }
        // setPackage makes the intent explicit, which bindService requires on current Android
        // versions.
        Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            // A failed bind is classified as RETRY, and the policy's verdict still reaches the
            // callback.
            handleResponse(Policy.LicenseResponse.RETRY, null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        mNonce = new SecureRandom().nextInt();
        try {
            ILicensingService.Stub.asInterface(binder).checkLicense(mNonce, mContext.getPackageName(), this);
        } catch (RemoteException e) {
            handleResponse(Policy.LicenseResponse.RETRY, null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * ライセンスサーバーの応答を受け取る
     */
    @Override
    public void verifyLicense(int responseCode, String signedData, String signature) {
        // The raw code reaches the callback before any outcome, including codes that end in
        // applicationError.
        mCallback.setResponseCode(responseCode);
        switch (responseCode) {
            case RESPONSE_LICENSED:
            case RESPONSE_LICENSED_OLD_KEY:
                ResponseData data = verifiedData(signedData, signature);
                if (data != null) {
                    handleResponse(Policy.LicenseResponse.LICENSED, data);
                } else {
                    // A licensed code whose data fails verification is downgraded to NOT_LICENSED.
                    handleResponse(Policy.LicenseResponse.NOT_LICENSED, null);
                }
                break;
            case RESPONSE_ERROR_SERVER_FAILURE:
            case RESPONSE_ERROR_OVER_QUOTA:
            case RESPONSE_ERROR_CONTACTING_SERVER:
                handleResponse(Policy.LicenseResponse.RETRY, null);
                break;
            case RESPONSE_ERROR_NOT_MARKET_MANAGED:
                // Application errors bypass the policy: only applicationError is called, never
                // allow or dontAllow.
                mCallback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED);
                break;
            case RESPONSE_ERROR_INVALID_PACKAGE_NAME:
                mCallback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.INVALID_PACKAGE_NAME);
                break;
            case RESPONSE_ERROR_NON_MATCHING_UID:
                mCallback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.NON_MATCHING_UID);
                break;
            default:
                handleResponse(Policy.LicenseResponse.NOT_LICENSED, null);
        }
    }

    /**
     * 署名が公開鍵で検証でき、ナンスとパッケージ名が一致するときだけ応答データを返す
     */
    private ResponseData verifiedData(String signedData, String signature) {
        try {
            // A bad key, bad Base64, failed parse or any other exception ends in the catch and
            // yields null.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mEncodedPublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            // The signature is checked over the UTF-8 bytes exactly as received, before any
            // parsing.
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) return null;
            ResponseData data = ResponseData.parse(signedData);
            // A correctly signed reply for another nonce or another package still returns null.
            if (data.nonce != mNonce || !mContext.getPackageName().equals(data.packageName)) return null;
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private void handleResponse(Policy.LicenseResponse response, ResponseData data) {
        // The policy must record the response before allowAccess is asked, so the verdict reflects
        // this reply.
        mPolicy.processServerResponse(response, data);
        if (mPolicy.allowAccess()) {
            mCallback.allow();
        } else {
            mCallback.dontAllow();
        }
    }

    public void onDestroy() {
        if (mBound) {
            // Clearing the flag makes a second onDestroy do nothing.
            mContext.unbindService(this);
            mBound = false;
        }
    }
}
