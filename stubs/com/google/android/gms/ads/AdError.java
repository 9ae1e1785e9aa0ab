// Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which is not served here and whose ad
// service is not rebuilt: it keeps only the members that Interstitial calls, and shows no real ad.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
