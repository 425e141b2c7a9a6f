/*
 * Sets up the app-wide adapter state used by the Unity bridge. On creation it stores itself in a
 * static field and registers a lifecycle listener that supplies the current activity. It works out
 * the Unity version by reflecting on the first constructor of UnityPlayer, and checks whether the
 * current activity directly extends UnityPlayerActivity.
 */
package com.epson.unityinterface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Constructor;

public class UnityAdapterApplication  extends Application {

    private static final String TAG = UnityAdapterApplication.class.getSimpleName();

    public enum UnityVersionInfo {
        Version5xx,
        Version2017orLater,
        Unknown,
    }

    private LifecycleListener mActivityLifecycleCallbacks;

    /**
     * Static, so the last detected version is shared and is returned again when classLoader is
     * null or detection fails; it starts as Unknown.
     */
    private static           UnityVersionInfo mUnityVersionInfo  = UnityVersionInfo.Unknown;
    private static Class<?>      mLoadUnityPlayerClass;
    private String UNITY_PLAYER_ACTIVITY = "com.unity3d.player.UnityPlayerActivity";

    private static UnityAdapterApplication instance;

    @Override
    public void onCreate(){
        super.onCreate();
        // getInstance returns null until this runs.
        instance = this;
        mActivityLifecycleCallbacks = new LifecycleListener();
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public static UnityAdapterApplication getInstance(){
        return instance;
    }

    /**
     * @brief Decision unity version
     */
    public UnityVersionInfo decisionUnityVersion(ClassLoader classLoader) {
        try {
            if (classLoader == null) {
                return mUnityVersionInfo;
            }

            // Get a reference to the UnityPlayer class
            mLoadUnityPlayerClass = classLoader.loadClass("com.unity3d.player.UnityPlayer");
            Constructor<?>[] constructors = mLoadUnityPlayerClass.getDeclaredConstructors();
            // Only the first declared constructor's first parameter is checked; if it is neither
            // ContextWrapper nor Context, the earlier value stays.
            Class<?>[] parameterTypes = constructors[0].getParameterTypes();

            // Decision unity version
            if (parameterTypes[0] == ContextWrapper.class) {
                mUnityVersionInfo = UnityVersionInfo.Version5xx;
                Log.d(TAG, "Unity Version = 5.x.x");
            } else if (parameterTypes[0] == Context.class) {
                mUnityVersionInfo = UnityVersionInfo.Version2017orLater;
                Log.d(TAG, "Unity Version = 2017.x.x or later");
            }
        } catch (Exception e) {
            // A missing class or an empty constructor or parameter array ends up here and leaves
            // the version unchanged.
            Log.d(TAG, "Unity Version = Unknown");
        }
        return mUnityVersionInfo;
    }

    public Activity getActiveActivity() {
        return LifecycleListener.getCurrentActivity();
    }

    public boolean getMoverioPlayerActivity() {
        boolean isPlayerActivity = false;
        if(LifecycleListener.getCurrentActivity() != null){
            // Only the direct superclass name is compared, so UnityPlayerActivity itself or a
            // deeper subclass yields false.
            isPlayerActivity = (LifecycleListener.getCurrentActivity().getClass().getSuperclass().getName().equals(UNITY_PLAYER_ACTIVITY));
        }
        return isPlayerActivity;
    }
}
