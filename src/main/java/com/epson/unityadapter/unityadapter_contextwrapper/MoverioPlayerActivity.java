package com.epson.unityadapter.unityadapter_contextwrapper;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The player for Unity 5.x.x.
 */
public class MoverioPlayerActivity extends UnityPlayerActivity {
}
