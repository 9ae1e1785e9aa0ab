/*
 * Shows one local notification built from the message in an intent's "src" extra; tapping the
 * notification reopens that same intent.
 */
package ralrarex.android.plugin.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 通知メッセージからローカル通知を表示します。
 */
public class NotificationReceiver {

	private static final String CHANNEL_ID = "default";

	/** intent の "src" を通知として表示し、タップで intent を開きます。 */
	public static void processNotification(Context context, Intent intent) {
		NotificationContents c = new NotificationContents(context, intent.getStringExtra("src"), null);
		// Id and Level must be integer text, or Integer.parseInt throws before the notification is
		// posted.
		int id = Integer.parseInt(c.Id);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the channel on every call is allowed, because the same CHANNEL_ID always refers
		// to one channel.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, c.Title, NotificationManager.IMPORTANCE_DEFAULT));

		int defaults = 0;
		// Only the exact value "on" enables a default; the parser's "off" or any other text leaves
		// the bit clear.
		if (c.Sound.equals("on")) defaults |= Notification.DEFAULT_SOUND;
		if (c.Vibrate.equals("on")) defaults |= Notification.DEFAULT_VIBRATE;
		if (c.Light.equals("on")) defaults |= Notification.DEFAULT_LIGHTS;

		// The id doubles as the PendingIntent request code, so FLAG_UPDATE_CURRENT only replaces
		// the extras of an earlier intent that had the same id.
		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(c.Title)
				.setContentText(c.Text)
				.setDefaults(defaults)
				.setPriority(Integer.parseInt(c.Level))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (c.Multiline.equals("on")) {
			builder.setStyle(new Notification.BigTextStyle().bigText(c.Text));
		}
		// Posting with an id that is already shown replaces that notification.
		manager.notify(id, builder.build());
	}
}
