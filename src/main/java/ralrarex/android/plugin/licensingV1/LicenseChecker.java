/*
 * Wraps the licensing library's checker so a host can start a license check and poll for its
 * outcome. doCheck resets state to checking, result to not allowed and the response code to
 * Integer.MAX_VALUE, then passes the inner callback to checkAccess. The callback later writes the
 * outcome into the shared fields, which the getters read. The constructor builds the checker with
 * StrictPolicy and the key from Config, and onDestroy releases it and sets the field to null,
 * after which doCheck cannot run.
 */
package ralrarex.android.plugin.licensingV1;

import android.app.Activity;

import com.android.vending.licensingV1.LicenseCheckerCallback;
import com.android.vending.licensingV1.StrictPolicy;

import ralrarex.android.plugin.Config;

/**
 * 免許を証明してみます。
 */
public class LicenseChecker {
	
	/** ライセンス確認処理 */
	private com.android.vending.licensingV1.LicenseChecker mChecker = null;

	//-----------------------------------------------------------------------
	/** 
	 * 検証が成功しました。
	 */
	public static final int RESPONSE_LICENSED = 0x00;

	/**
	 * ユーザーがアプリケーションの有効なライセンスを持っていません。
	 */
	public static final int RESPONSE_NOT_LICENSED = 0x01;

	/**
	 * アプリケーションのライセンスキーが現在のキーではない可能性があります。
	 */
	public static final int RESPONSE_LICENSED_OLD_KEY = 0x02;
	
	/** 
	 * マーケットから自己更新を必要としない、パブリッシャーのリクエストポリシーで示される応答。
	 */
	public static final int RESPONSE_ERROR_NOT_MARKET_MANAGED = 0x03;
	
	/**
	 * エラーは、ライセンスを確認する許可遅延時にサーバで発生しました。
	 */
	public static final int RESPONSE_ERROR_SERVER_FAILURE = 0x04;
	
	/**
	 * このアプリケーションのホールドの要求を超えた。
	 */
	public static final int RESPONSE_ERROR_OVER_QUOTA = 0x05;

	/**
	 * サーバーとの通信でエラーが発生しました。
	 */
	public static final int RESPONSE_ERROR_CONTACTING_SERVER  = 0x101;

	/**
	 * パッケージ名が無効です。
	 */
	public static final int RESPONSE_ERROR_INVALID_PACKAGE_NAME = 0x102;

	/**
	 * UID が一致しません。
	 */
	public static final int RESPONSE_ERROR_NON_MATCHING_UID = 0x103;
	//-----------------------------------------------------------------------

	/** 処理結果 - アプリケーションエラー */
	public static final int RESULT_APPLICATION_ERROR = 0;

	/** 処理結果 - 許可 */
	public static final int RESULT_ALLOW = 1;

	/** 処理結果 - 許可しない */
	public static final int RESULT_DONT_ALLOW = 2;
	//-----------------------------------------------------------------------

	/** 状態/ライセンス確認処理中 */
	public static final int STATE_CHECKING = 0;

	/** 状態/ライセンス認証を受信 */
	public static final int STATE_RECEIVED = 1;

	//-----------------------------------------------------------------------
	/** マーケット ライセンス */
	private LicenseCheckerCallback mLicenseCheckerCallback = new MyLicenseCheckerCallback();

	/** 状態 */
	private int mnState = STATE_CHECKING;
	
	/** 処理結果 */
	private int mnResult = RESULT_DONT_ALLOW;
	/**
	 * Written only by applicationError and not reset by doCheck, so it keeps its previous value,
	 * null before any error, when a later check is allowed or denied.
	 */
	private String msErrorCode;

	/** 応答 */
	private int mnResponseCode;
	
	/**
	 * コンストラクタ。旧APIを使用してLicenseCheckerを生成します。
	 * @param activity アプリケーションのアクティビティ
	 */
	public LicenseChecker(Activity activity) {
		mChecker = new com.android.vending.licensingV1.LicenseChecker(activity, new StrictPolicy(), Config.LICENSE_KEY);
	}
	
	//-----------------------------------------------------------------------------
	
	public int getState() { return mnState;}
	public int getResult() { return mnResult;}
	public String getErrorCode() { return msErrorCode;}
	public int getResponseCode() { return mnResponseCode;}
	
	public void onDestroy() {
		if (mChecker != null) mChecker.onDestroy();
		mChecker = null;
	}

	//-----------------------------------------------------------------------------

	public void doCheck() {
		mnState = STATE_CHECKING;
		mnResult = RESULT_DONT_ALLOW;
		// Integer.MAX_VALUE marks that no response code has arrived for this check, since
		// setResponseCode is the only other writer.
		mnResponseCode = Integer.MAX_VALUE;

		// The result arrives asynchronously. getState returns STATE_CHECKING until allow,
		// dontAllow or applicationError runs.
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	//-----------------------------------------------------------------------------

	/**
	 * ライセンス確認の結果を受け取るコールバックです。
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		@Override
		public void allow() {
			// Each outcome method sets the state along with the result, but setResponseCode leaves
			// the state alone, so a response code by itself never ends the check.
			mnState = STATE_RECEIVED;
			mnResult = RESULT_ALLOW;
		}

		@Override
		public void applicationError(ApplicationErrorCode code) {
			mnState = STATE_RECEIVED;
			mnResult = RESULT_APPLICATION_ERROR;
			msErrorCode = code.toString();
		}

		@Override
		public void dontAllow() {
			mnState = STATE_RECEIVED;
			mnResult = RESULT_DONT_ALLOW;
		}

		@Override
		public void setResponseCode(int responseCode) {
			mnResponseCode = responseCode;
		}
	}

}
