package com.epson.unityadapter.unityadapter_context;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The player for Unity 2017.x.x or later.
 */
public class MoverioPlayerActivity extends UnityPlayerActivity {
}
