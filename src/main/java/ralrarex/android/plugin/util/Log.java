/*
 * Writes info logs under one fixed tag, and only while Config.PRINT is true.
 */
package ralrarex.android.plugin.util;

import ralrarex.android.plugin.Config;

/**
 * Config.PRINT が有効なときだけログを出力します。
 */
public class Log {

	private static final String TAG = "ralrarex";

	public static void info(String message) {
		if (Config.PRINT) android.util.Log.i(TAG, message);
	}
}
