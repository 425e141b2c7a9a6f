/*
 * Chooses which of two Unity player activities to launch, based on the Unity version that the
 * application singleton detects through this activity's class loader. onCreate asks for that
 * version and starts the player that matches 5.x or 2017-and-later. It then finishes itself. The
 * two loader methods differ only in the target class and the log text.
 */
package com.epson.unityinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Unityのバージョンに応じたMoverioPlayerActivityを起動するアクティビティ.
 */
public final class MoverioPlayerActivity extends Activity {

    private static final String TAG = MoverioPlayerActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 対応するUnityのバージョンを取得する
        UnityAdapterApplication.UnityVersionInfo versionInfo =
                UnityAdapterApplication.getInstance().decisionUnityVersion(getClassLoader());
        // When the version is Unknown, no player is started and finish is skipped, so this
        // activity stays open.
        if (versionInfo == UnityAdapterApplication.UnityVersionInfo.Unknown) {
            return;
        }
        // Once a player is started, this activity finishes, so it does not stay beneath it.
        if (versionInfo == UnityAdapterApplication.UnityVersionInfo.Version5xx) {
            // Unityがver.5.x.xの場合
            this.loadMoverioVer5orEarlier();
        } else if (versionInfo == UnityAdapterApplication.UnityVersionInfo.Version2017orLater) {
            // Unityがver.2017.x.x以降の場合
            this.loadMoverioVer2017orLater();
        }
        finish();
    }

    /**
     * Unityがバージョン5.x.x以前の場合に呼ばれる.
     * 5.x.x用のMoverioPlayerActivityを起動する.
     */
    private void loadMoverioVer5orEarlier() {
        // An explicit intent naming the player class in the unityadapter_contextwrapper package,
        // so Android starts exactly that component.
        Intent intent = new Intent(this,
                com.epson.unityadapter.unityadapter_contextwrapper.MoverioPlayerActivity.class);

        if (intent != null) {
            Log.d(TAG, "Start activity(until Ver5.x.x).");
            startActivity(intent);
        } else {
            Log.e(TAG, "Intent is null.");
        }

    }

    /**
     * Unityがバージョン2017.x.x以降の場合に呼ばれる.
     * 2017.x.x以降用のMoverioPlayerActivityを起動する.
     */
    private void loadMoverioVer2017orLater() {
        // Same as the 5.x path, but the target is the player class in the unityadapter_context
        // package.
        Intent intent = new Intent(this,
                com.epson.unityadapter.unityadapter_context.MoverioPlayerActivity.class);

        if (intent != null) {
            Log.d(TAG, "Start activity(over Ver2017.x.x).");
            startActivity(intent);
        } else {
            Log.e(TAG, "Intent is null.");
        }

    }
}
