// Stand-in for Google Play's licensing service interface (com.android.vending.licensing), which
// can't be had here: the listener that the service answers a licence check through.
package com.android.vending.licensing;

public interface ILicenseResultListener {
    void verifyLicense(int responseCode, String signedData, String signature);
}
