/*
 * Static checks on the device and app: whether Play services are present, whether the build is
 * debuggable, and the UI language.
 */
package ralrarex.android.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

/**
 * 端末やアプリの状態を調べる補助関数です。
 */
public class Utility {

	/** Google Play 開発者サービスが端末にインストールされているかどうか */
	public static boolean isGooglePlayServicesAvailable() {
		try {
			// getPackageInfo throws when the package is absent, so reaching the next line means it
			// is installed; UnityPlayer.currentActivity must already be set.
			UnityPlayer.currentActivity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** デバッグ可能なビルドかどうか */
	public static boolean isDebug(Context context) {
		// FLAG_DEBUGGABLE is a single bit in flags, so only that bit is tested.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** 端末の言語 (ja, en など) */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}
}
