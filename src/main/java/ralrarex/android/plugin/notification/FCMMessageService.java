/*
 * Receives Firebase push messages and either turns them into a local notification through
 * NotificationReceiver or passes them on to Tapjoy. onMessageReceived first refreshes the debug
 * flag and language in Config, then reads the message, payload, title and sound keys from the data
 * map. A message whose parsed System field is "off" gets notification options appended and is
 * handled locally. A missing message key, any other System value, or an exception before the
 * hand-off falls through to Tapjoy. onNewToken saves the token bytes under "_registration_id" and
 * forwards it to Tapjoy.
 */
package ralrarex.android.plugin.notification;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

import java.util.Map;
import java.util.Vector;

import ralrarex.android.plugin.Config;
import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.io.Preference;
import ralrarex.android.plugin.util.Log;

/**
 * プッシュ通信サービス(FCMMessageService) 実装
 * 
 * AndroidManifest の Application セクション内に
 * 				FCM プッシュ通知(受信時呼び出し)
<pre>
		<service android:name="ralrarex.android.plugin.notification.FCMMessageService">
			<intent-filter>
				<action android:name="com.google.firebase.MESSAGING_EVENT" />
			</intent-filter>
		</service>
</pre>
 * を追加してください。
 */
public class FCMMessageService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Context context = this.getApplicationContext();
		
		Config.PRINT = Utility.isDebug(context);
		Config.LANGUAGE = Utility.getLanguage(context);

		Log.info("[FCMMessageService] onMessageReceived");
		// A null message returns here, so it reaches neither the local path nor Tapjoy.
		if(remoteMessage == null) {
			Log.info("[FCMMessageService] remoteMessage is null.");
			return;
		}

		boolean tap = true;
		Map<String, String> data = remoteMessage.getData();
		try {
			String message = data.get("message");
			String payload = data.get("payload");
			
			String title = null;

			if(message != null) {
				title = data.get("title");
				String sound = data.get("sound");
				Log.info("通知を受信 " + ((title == null)? "": ("[" + title + "]")) + "["+ message + "]" + ((payload != null)? ("[" + payload + "]"): ""));

				// The payload is folded into the message text and set to null, so
				// NotificationContents always receives a null payload.
				if(payload != null)
				{
					message += payload;
					payload = null;
				}
				NotificationContents msg = new NotificationContents(context,message,payload);
	
				if(msg.System.equals("off")){
					//通知オプション
					Vector<String[]> opt = new Vector<String[]>();
					if(title != null && title.trim().length() > 0) {
						opt.add(new String[] {"@title", title.trim()});
					}
	
					if(sound != null) {
						// One switch drives sound, vibration and light together: "true" in any
						// case gives "on", and any other value gives "off".
						String param = sound.trim().equalsIgnoreCase("true") ? "on":"off";
						opt.add(new String[] {"@sound", param});
						opt.add(new String[] {"@vibrate", param});
						opt.add(new String[] {"@light", param});
					}
	
					opt.add(new String[] {"@multiline", "on"});
					opt.add(new String[] {"@back", "off"});
					opt.add(new String[] {"@level", "2"});
					opt.add(new String[] {"@id", "1000"});
	
					// An option is appended only when its key does not already appear anywhere in
					// the message, so keys in the message override these defaults. For example, a
					// message already containing @id skips " @id 1000".
					for(int i=0; i < opt.size(); i++)
					{
						String[] param = opt.elementAt(i);
						if(!message.contains(param[0]))
						{
							message += " " + param[0] + " " + param[1];
						}
					}
					Intent intent = new Intent(context, Class.forName("main.Main"));
					intent.putExtra("src", message);
					NotificationReceiver.processNotification(context, intent);
					tap = false;
				}
			}

			
		} catch (Exception e) {
			if (Config.PRINT) {
				e.printStackTrace();
			}
		}

		if(tap){
			Tapjoy.setReceiveRemoteNotification(context, data);
		}
	}


	@Override
	public void onNewToken(String s) {
		Log.info("[FCMMessageService] onNewToken (token: " + s + ")");
		super.onNewToken(s);

		try {
			Preference.put(this.getApplicationContext(), "_registration_id", s.getBytes());
			Log.info("登録 ID を受信 " + s);
		} catch (Exception e) {
			if (Config.PRINT) {
				e.printStackTrace();
			}
		}

		// Catching NoClassDefFoundError keeps token handling working when Tapjoy classes are
		// absent, and the token is already saved above.
		try{
			Tapjoy.setDeviceToken(s);
		}catch(NoClassDefFoundError e) {
			Log.info("[FCMMessageService] Tapjoy not found");
		}
	}
}
