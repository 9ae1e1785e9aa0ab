/*
 * Checks that starting the launcher activity makes it Unity's current activity and that the
 * package's launch intent targets it.
 */
package main;

import static org.junit.Assert.*;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherActivityBecomesUnitysCurrentActivity() {
        Main activity = Robolectric.buildActivity(Main.class).setup().get();
        // assertSame checks identity, so the running activity itself must be stored, not another
        // instance.
        assertSame(activity, UnityPlayer.currentActivity);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals("net.pelratra.android.noodle2_ja", activity.getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
    }
}
