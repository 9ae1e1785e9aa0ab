/*
 * Contract for an interstitial ad that callers poll for state and ask to display.
 */
package ralrarex.android.plugin.gms.api;

public interface IInterstitial {

	/** ステータスの取得 */
	public abstract int getState();
	/** 広告の表示 */
	public abstract void show();
}
