// Stand-in for Unity's engine player (com.unity3d.player.UnityPlayer), which can't be had here:
// it holds only the activity that the engine runs in, which the plug-ins look up.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
