// Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which is not served here and whose ad
// service is not rebuilt: it keeps only the members that Interstitial calls, and shows no real ad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
