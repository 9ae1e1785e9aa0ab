/*
 * Tests the plug-in licence checker by scripting what the licensing service answers through
 * Robolectric's bind registry. check() starts a check and idles the main looper so that binding
 * and callbacks finish. checkAnswered first registers an ILicensingService.Stub that replies with
 * a fixed code and fixed data. Every case then reads the checker's state, result and response or
 * error code.
 */
package ralrarex.android.plugin.licensingV1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import main.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {

    private static final String ACTION = "com.android.vending.licensing.ILicensingService";
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Main.class).setup().get();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private LicenseChecker check() {
        LicenseChecker checker = new LicenseChecker(activity);
        checker.doCheck();
        // Without idling, queued service connection callbacks would not yet have run when the
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        return checker;
    }

    /** The licensing service answers every check with this code and data, as the test's own service. */
    private LicenseChecker checkAnswered(final int code, final String signedData, final String signature) {
        app().setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "LicensingService"),
                new ILicensingService.Stub() {
                    @Override
                    public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) {
                        // The listener is answered inside checkLicense itself, so the result is in
                        // place once the looper is idle; the nonce and package name passed in are
                        // ignored.
                        listener.verifyLicense(code, signedData, signature);
                    }
                });
        return check();
    }

    @Test
    public void stubServerRefuses() {
        LicenseChecker checker = check();
        // With no answer registered, the check still ends RECEIVED with DONT_ALLOW and response
        // NOT_LICENSED.
        assertEquals(LicenseChecker.STATE_RECEIVED, checker.getState());
        assertEquals(LicenseChecker.RESULT_DONT_ALLOW, checker.getResult());
        assertEquals(LicenseChecker.RESPONSE_NOT_LICENSED, checker.getResponseCode());
        checker.onDestroy();
        // onDestroy must unbind exactly the one connection the check made.
        assertEquals(1, app().getUnboundServiceConnections().size());
    }

    @Test
    public void applicationErrorsReachTheErrorCode() {
        LicenseChecker checker = checkAnswered(LicenseChecker.RESPONSE_ERROR_NON_MATCHING_UID, null, null);
        assertEquals(LicenseChecker.RESULT_APPLICATION_ERROR, checker.getResult());
        // The error enum's name is exposed as a string, and the raw code is kept alongside it.
        assertEquals("NON_MATCHING_UID", checker.getErrorCode());
        assertEquals(LicenseChecker.RESPONSE_ERROR_NON_MATCHING_UID, checker.getResponseCode());
    }

    @Test
    public void retryAndUnverifiedLicensedStayDisallowed() {
        LicenseChecker retry = checkAnswered(LicenseChecker.RESPONSE_ERROR_SERVER_FAILURE, null, null);
        assertEquals(LicenseChecker.STATE_RECEIVED, retry.getState());
        assertEquals(LicenseChecker.RESULT_DONT_ALLOW, retry.getResult());

        // The data is well formed for this package, but the signature does not verify, so even a
        // LICENSED code is refused while the raw code is still reported.
        String data = "0|1|" + activity.getPackageName() + "|1|user|1700000000000";
        LicenseChecker licensed = checkAnswered(LicenseChecker.RESPONSE_LICENSED, data, "c2lnbmF0dXJl");
        assertEquals(LicenseChecker.STATE_RECEIVED, licensed.getState());
        assertEquals(LicenseChecker.RESULT_DONT_ALLOW, licensed.getResult());
        assertEquals(LicenseChecker.RESPONSE_LICENSED, licensed.getResponseCode());
    }

    @Test
    public void failedBindIsRetryAndDisallowed() {
        // Declaring the action unbindable makes bindService fail, which is handled as a retry and
        // refused.
        app().declareActionUnbindable(ACTION);
        LicenseChecker checker = check();
        assertEquals(LicenseChecker.STATE_RECEIVED, checker.getState());
        assertEquals(LicenseChecker.RESULT_DONT_ALLOW, checker.getResult());
    }
}
