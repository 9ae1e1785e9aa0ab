/*
 * Runs the plug-ins in one sequence under Robolectric and prints each result with a bracketed step
 * tag instead of asserting. The game activity is built first, and later steps use it for the
 * content resolver, the package manager, the licence check and the preferences. The licence step
 * idles the main looper before reading results. The notification steps read Tapjoy's static fields
 * to show what was handed over.
 */
package example;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import main.Main;
import plugin.ui.WebBox;
import ralrarex.android.plugin.billing.BillingChecker;
import ralrarex.android.plugin.gmsV2.Interstitial;
import ralrarex.android.plugin.licensingV1.LicenseChecker;
import ralrarex.android.plugin.notification.FCMMessageService;
import ralrarex.android.plugin.provider.MyContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's scripts: Android (Robolectric) starts the game's activity, then each plug-in is
 * called the way the scripts call it, and what comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptsExample {

    @Test
    public void play() {
        // setup() takes the activity through create, start and resume.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("[11] game activity running, UnityPlayer.currentActivity = " + UnityPlayer.currentActivity);

        WebBox box = new WebBox();
        // Left 0, top 50, width 640, height 480, matching how WebBoxTest reads setViewRect's
        // arguments as x, y, width and height.
        box.setViewRect(0, 50, 640, 480);
        box.loadUrl("https://example.com/notice");
        box.setVisible(true);
        System.out.println("[1] web box visible: " + box.visible());
        box.setVisible(false);
        System.out.println("[1] web box visible after hide: " + box.visible());
        box.dispose();

        ContentResolver cr = main.getContentResolver();
        // The rows go through the URI the provider builds for club_user, so they pass through its
        // insert, update, query and delete.
        Uri users = MyContentProvider.getUri("club_user");
        for (String[] u : new String[][] {{"u1", "Taro"}, {"u2", "Hanako"}}) {
            ContentValues v = new ContentValues();
            v.put("userid", u[0]);
            v.put("name", u[1]);
            System.out.println("[2] inserted " + cr.insert(users, v));
        }
        ContentValues v = new ContentValues();
        v.put("name", "Jiro");
        // The selection matches only the row with userid u2.
        System.out.println("[2] updated rows: " + cr.update(users, v, "userid = ?", new String[] {"u2"}));
        // Sorting by userid prints u1 before u2; try-with-resources closes the cursor.
        try (Cursor c = cr.query(users, new String[] {"userid", "name"}, null, null, "userid")) {
            while (c.moveToNext()) System.out.println("[2] club_user " + c.getString(0) + " " + c.getString(1));
        }
        // A null selection asks for all rows to be deleted.
        System.out.println("[2] deleted rows: " + cr.delete(users, null, null));

        BillingChecker billing = new BillingChecker();
        // The connection is made first, as in every BillingCheckerTest case, before the queries
        // that read its result.
        billing.playConnect();
        System.out.println("[3] billing state " + billing.getState() + ", result " + billing.getConnectResult());
        billing.getPurchaseHistoryList();
        System.out.println("[4] query state " + billing.getQueryState() + ", pass item " + billing.googlePassItemCheck(BillingChecker.GOOGLEPASS_SKU));
        billing.purchaseCheck();
        System.out.println("[5] offline query state " + billing.getQueryStateOffline() + ", pass item " + billing.getGooglePassItem());
        billing.getSkuList();
        System.out.println("[6] product details state " + billing.getTestState());
        billing.testBillingFlow();
        billing.onDestroy();

        // Robolectric has no package named com.google.android.gms yet, so this first call shows
        // the no-Play-services result, which InterstitialTest finds to be null.
        System.out.println("[7] interstitial without Play services: " + Interstitial.startInterstitialAd("ca-app-pub-test/1"));
        PackageInfo gms = new PackageInfo(); // a real device has Google Play services installed
        gms.packageName = "com.google.android.gms";
        // Installing that package lets the second call load an ad.
        shadowOf(main.getPackageManager()).installPackage(gms);
        Interstitial ad = Interstitial.startInterstitialAd("ca-app-pub-test/1");
        // print rather than println, so the state after show finishes the same output line.
        System.out.print("[7] interstitial state " + ad.getState());
        ad.show();
        System.out.println(", after show " + ad.getState());

        LicenseChecker licence = new LicenseChecker(main);
        licence.doCheck();
        // Idling the main looper runs the bind and any callbacks queued on it before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[8] licence state " + licence.getState() + ", result " + licence.getResult()
                + ", response " + licence.getResponseCode());
        licence.onDestroy();

        FCMMessageService fcm = Robolectric.setupService(FCMMessageService.class);
        // Sound "true" and a separate title key; FCMMessageServiceTest shows this combination
        // turns on sound, vibration and lights.
        fcm.onMessageReceived(new RemoteMessage(Map.of("message", "Your noodles are ready", "title", "Shop", "sound", "true")));
        System.out.println("[9] notifications posted: " + shadowOf((android.app.NotificationManager)
                main.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications());
        // A data-only message with no text ends up in Tapjoy.remoteNotification instead of a
        // notification.
        fcm.onMessageReceived(new RemoteMessage(Map.of("payload", "reward")));
        System.out.println("[9] data handed to Tapjoy: " + Tapjoy.remoteNotification);
        fcm.onNewToken("token-123");
        // The printed registration id is the stored Base64 form, which FCMMessageServiceTest
        // decodes back to the token.
        System.out.println("[10] saved _registration_id " + PreferenceManager.getDefaultSharedPreferences(main)
                .getString("_registration_id", null) + ", Tapjoy token " + Tapjoy.deviceToken);
    }
}
