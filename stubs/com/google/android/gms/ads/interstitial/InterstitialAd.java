// Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which is not served here and whose ad
// service is not rebuilt: it keeps only the members that Interstitial calls, and shows no real ad.
// Loading fails for an empty ad unit id and otherwise hands over a new ad; showing it reports the
// ad shown, then closed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    /**
     * Calls back before returning; the SDK calls back later.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: the ad unit id is empty.", "com.google.android.gms.ads"));
        } else {
            loadCallback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
