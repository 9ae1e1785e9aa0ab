/*
 * Checks the interstitial's state numbers through load and show, both with and without a package
 * named com.google.android.gms installed in Robolectric.
 */
package ralrarex.android.plugin.gmsV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import main.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Adds an empty PackageInfo for com.google.android.gms so that a package lookup for it
     * succeeds.
     */
    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    @Test
    public void loadsShowsAndCloses() {
        installPlayServices();
        Interstitial ad = Interstitial.startInterstitialAd("ca-app-pub-test/1");
        assertEquals(1, ad.getState());
        ad.show();
        // show moves a loaded ad from state 1 to state 3.
        assertEquals(3, ad.getState());
    }

    @Test
    public void noAdWithoutPlayServices() {
        // Without that package no Interstitial is created at all, so callers must handle null.
        assertNull(Interstitial.startInterstitialAd("ca-app-pub-test/1"));
    }

    @Test
    public void failedLoadIsAnErrorAndShowsNothing() {
        installPlayServices();
        Interstitial ad = Interstitial.startInterstitialAd("");
        // An empty ad unit id fails to load with state 10, and show then leaves the state
        // unchanged.
        assertEquals(10, ad.getState());
        ad.show();
        assertEquals(10, ad.getState());
    }
}
