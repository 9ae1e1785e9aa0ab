package ralrarex.android.plugin;

/**
 * プラグイン全体の設定値です。
 */
public class Config {

	/** ログ出力を行うかどうか */
	public static boolean PRINT = false;

	/** 端末の言語 */
	public static String LANGUAGE = "";

	/** Google Play ライセンスの公開鍵 (Base64)。パブリッシャーの鍵をここに設定してください。 */
	public static String LICENSE_KEY = "";
}
