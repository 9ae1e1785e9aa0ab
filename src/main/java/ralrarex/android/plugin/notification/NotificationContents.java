/*
 * Parses a notification message into its text and named options, keeping the default for every
 * option that is not given.
 */
package ralrarex.android.plugin.notification;

import android.content.Context;

/**
 * 通知メッセージ「本文 @名前 値 @名前 値 ...」を読み取ります。
 */
public class NotificationContents {

	public String Text;
	/** タイトル (無ければアプリ名) */
	public String Title;
	public String Sound = "off";
	public String Vibrate = "off";
	public String Light = "off";
	public String Multiline = "off";
	/** 通知の優先度 (-2 ～ 2) */
	public String Level = "0";
	public String Id = "0";
	/** on のときは通知を出さない */
	public String System = "off";

	public NotificationContents(Context context, String src, String payload) {
		// A non-null payload is appended as raw text, so any @ options it contains are parsed too.
		if (payload != null) src += payload;
		// The leading space lets a message that starts with an option split correctly; for example
		// "Hi @title Own @level 1" gives text "Hi", then "title Own" and "level 1".
		String[] parts = (" " + src).split(" @");
		Text = parts[0].trim();
		for (int i = 1; i < parts.length; i++) {
			// The option name runs to the first space and the rest is the value; unknown names are
			// ignored, and a repeated name keeps its last value.
			String[] option = parts[i].split(" ", 2);
			String value = (option.length > 1) ? option[1].trim() : "";
			switch (option[0]) {
				case "title": Title = value; break;
				case "sound": Sound = value; break;
				case "vibrate": Vibrate = value; break;
				case "light": Light = value; break;
				case "multiline": Multiline = value; break;
				case "level": Level = value; break;
				case "id": Id = value; break;
				case "system": System = value; break;
			}
		}
		if (Title == null) {
			Title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}
	}
}
