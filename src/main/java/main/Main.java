package main;

import com.unity3d.player.UnityPlayerActivity;

/**
 * ゲームのアクティビティ (ランチャー)。通知をタップしたときにも開かれます。
 */
public class Main extends UnityPlayerActivity {
}
