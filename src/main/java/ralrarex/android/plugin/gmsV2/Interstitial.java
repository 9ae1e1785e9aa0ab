/*
 * Loads one interstitial ad for a Unity host and shows it on request, reporting progress as an int
 * that the caller polls. startInterstitialAd creates an instance and queues the load on the UI
 * thread. The load callback stores the ad and moves state from 0 to 1, or to 10 on failure. show
 * acts only in state 1 and sets state 2, then the full-screen callbacks set 3 on dismissal or 10
 * on a failed display.
 */
package ralrarex.android.plugin.gmsV2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.gms.api.IInterstitial;
import ralrarex.android.plugin.util.Log;

/**
 * インタースティシャル広告の表示処理を提供します。
 */
public class Interstitial implements IInterstitial {

	//----------------------------------------------------
	/** 初期化完了 */
	private final static int STATE_LOAD = 0;
	
	/** 読み込み完了 */
	private final static int STATE_LOADED = 1;
	
	/** 広告を表示中 */
	private final static int STATE_SHOW = 2;
	
	/** 閉じる */
	private final static int STATE_CLOSE = 3;
	
	/** エラー */
	private final static int STATE_ERROR = 10;
	
	//----------------------------------------------------

	/** 広告 */
	private InterstitialAd ad_ = null;
	
	/** ステータス */
	private int state_ = STATE_LOAD;

	//----------------------------------------------------
	
	/** インタースティシャル広告の読み込みを開始します。 */
	private void start(final String adUnitId) {
		
		// Both catch blocks set STATE_ERROR, so a failure while posting or while starting the load
		// leaves the caller at 10 instead of waiting at 0.
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						AdRequest adRequest = new AdRequest.Builder().build();
						InterstitialAd.load(UnityPlayer.currentActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {

							@Override
							public void onAdFailedToLoad(LoadAdError e) {
								ad_ = null;
								state_ = STATE_ERROR;
								Log.info(String.format("InterstitialAd failed to load. domain: %s, code: %d, message: %s", e.getDomain(), e.getCode(), e.getMessage()));
							}

							@Override
							public void onAdLoaded(InterstitialAd ad) {
								ad_ = ad;
								state_ = STATE_LOADED;

								// Attached to each loaded ad so that what happens after display, 3
								// on close or 10 on failure, reaches getState.
								ad.setFullScreenContentCallback(new FullScreenContentCallback() {

									@Override
									public void onAdDismissedFullScreenContent() {
										ad_ = null;
										state_ = STATE_CLOSE;
									}

									@Override
									public void onAdFailedToShowFullScreenContent(AdError e) {
										ad_ = null;
										state_ = STATE_ERROR;
										Log.info(String.format("InterstitialAd failed to show. domain: %s, code: %d, message: %s", e.getDomain(), e.getCode(), e.getMessage()));
									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Dropping the reference once the ad is on screen makes a
										// later show call return at the null check, while state_
										// stays 2 until dismissal.
										ad_ = null;
									}
								});
							}
						});

					} catch (Exception e) {
						state_ = STATE_ERROR;
					}
				}
			});

		} catch (Exception e) {
			state_ = STATE_ERROR;
		}
	}
	
	//----------------------------------------------------
	
	/**
	 * インタースティシャル広告の読み込みを開始します。
	 * @return Interstitial
	 */
	public static Interstitial startInterstitialAd(String adUnitId) {
		// Returns null when Play services are unavailable, so callers must check for null before
		// polling.
		if (! Utility.isGooglePlayServicesAvailable()) return null;
		// 初期化
		Interstitial ins = new Interstitial();
		ins.start(adUnitId);
		
		return ins;
	}
	
	//----------------------------------------------------
	
	@Override
	public int getState() {
		return this.state_;
	}
	
	//----------------------------------------------------
	
	@Override
	public void show() {
		if (this.ad_ == null) return;
		if (this.state_ != STATE_LOADED) return;
		// Setting 2 before posting means a repeated call returns at the state check before the UI
		// thread has run the display.
		this.state_ = STATE_SHOW;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ad_.show(UnityPlayer.currentActivity);
			}
		});
	}
}
