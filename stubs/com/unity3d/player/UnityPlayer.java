// Stand-in for the Unity engine's player: renders nothing. Its one constructor takes a Context,
// as the engine of Unity 2017 and later does.
package com.unity3d.player;

import android.content.Context;

public class UnityPlayer {
    /**
     * Unity's own UnityPlayer is a FrameLayout view, while this stub extends nothing.
     */
    public UnityPlayer(Context context) {
    }
}
