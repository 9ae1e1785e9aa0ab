/*
 * Checks how the messaging service turns incoming data maps into notifications, Tapjoy handoffs
 * and a saved token. receive() delivers one message and returns the notification posted under id
 * 1000, the id these messages use. The other tests inspect Tapjoy's static fields and the default
 * SharedPreferences instead.
 */
package ralrarex.android.plugin.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

import main.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FCMMessageServiceTest {

    private FCMMessageService service;
    private NotificationManager manager;

    @Before
    public void start() {
        service = Robolectric.setupService(FCMMessageService.class);
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification receive(Map<String, String> data) {
        service.onMessageReceived(new RemoteMessage(data));
        // Returns null when nothing was posted under that id.
        return shadowOf(manager).getNotification(1000);
    }

    @Test
    public void messageIsNotifiedAndOpensTheGame() {
        Notification n = receive(Map.of("message", "Your noodles are ready", "title", "Shop", "sound", "true"));
        assertEquals("Shop", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your noodles are ready", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // A sound value of "true" turns on all three defaults: sound, vibration and lights.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        // The tap intent opens the game activity and carries the message rebuilt as text followed
        // by @ options, starting with the title.
        assertTrue(open.getStringExtra("src").startsWith("Your noodles are ready @title Shop"));
    }

    @Test
    public void ownOptionsStaySoundOffAndTitleDefaultsToTheAppLabel() {
        // Options written inside the message win over the separate title and sound keys, and the
        // text is cut before the first option.
        Notification n = receive(Map.of("message", "Hi @title Own @level 1", "title", "Other", "sound", "false"));
        assertEquals("Own", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, n.defaults);
        // "@level 1" becomes notification priority 1.
        assertEquals(1, n.priority);

        n = receive(Map.of("message", "Hi"));
        // With no title anywhere, the app's label is used.
        assertEquals("Noodle", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void systemAndDataOnlyMessagesGoToTapjoy() {
        Map<String, String> system = Map.of("message", "sync @system on");
        service.onMessageReceived(new RemoteMessage(system));
        // assertSame shows that the very map that was sent is the one handed to Tapjoy.
        assertSame(system, Tapjoy.remoteNotification);
        Map<String, String> dataOnly = Map.of("payload", "x");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertSame(dataOnly, Tapjoy.remoteNotification);
        service.onMessageReceived(null);
        // A null message changes nothing, leaving the previous map in place.
        assertSame(dataOnly, Tapjoy.remoteNotification);
        // Neither the system message nor the data-only one posts a notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void newTokenIsSavedAndHandedToTapjoy() {
        // The activity supplies the context for reading the default preferences.
        Main activity = Robolectric.buildActivity(Main.class).setup().get();
        service.onNewToken("token-123");
        String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString("_registration_id", null);
        // The token is stored Base64-encoded under "_registration_id", so it is decoded before
        // comparing.
        assertEquals("token-123", new String(Base64.decode(saved, Base64.DEFAULT)));
        assertEquals("token-123", Tapjoy.deviceToken);
    }
}
