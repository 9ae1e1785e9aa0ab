// Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which is not served here and whose ad
// service is not rebuilt: it keeps only the members that Interstitial calls, and shows no real ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
