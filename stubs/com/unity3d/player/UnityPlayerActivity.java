// Stand-in for Unity's engine activity (com.unity3d.player.UnityPlayerActivity): it renders no
// game, it only makes itself the engine's current activity, as the engine does when it starts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
