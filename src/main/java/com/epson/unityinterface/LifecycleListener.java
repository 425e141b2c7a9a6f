/*
 * Records the most recently resumed activity in one static field, which getCurrentActivity returns
 * and every instance of the listener shares; every callback except resume and destroy is ignored.
 */
package com.epson.unityinterface;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity most recently resumed, so that SDKInterface can reach the player.
 */
public class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static Activity mCurrentActivity;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This compares identity, so destroying some other activity keeps the recorded one, and
        // after the recorded one is destroyed the getter gives null until another activity
        // resumes.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
