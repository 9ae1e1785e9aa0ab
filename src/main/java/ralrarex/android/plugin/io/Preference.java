/*
 * Stores byte arrays as Base64 strings in the app's default SharedPreferences.
 */
package ralrarex.android.plugin.io;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

/**
 * アプリの SharedPreferences にデータを保存します。
 */
public class Preference {

	/** バイト列を Base64 にしてキーの下に保存します。 */
	public static void put(Context context, String key, byte[] value) {
		// NO_WRAP keeps the stored string free of line breaks; apply writes in the background
		// without blocking the caller.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, Base64.encodeToString(value, Base64.NO_WRAP))
				.apply();
	}
}
