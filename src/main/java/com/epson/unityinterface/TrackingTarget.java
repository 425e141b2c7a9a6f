package com.epson.unityinterface;

import com.epson.arp.bt.renderer.ScenePose;
import com.epson.arp.bt.sdk.MoverioARSDK;
import com.epson.arp.bt.sdk.MoverioARTrackingListener;
import com.epson.arp.bt.sdk.TrackingObject;

import java.util.Arrays;

public class TrackingTarget {
    private static final String TAG = TrackingTarget.class.getName();

    private String              mTrainingFileName;

    private TrackingObject      mARObject = null;

    private ScenePose           mScenePose;

    /**
     * -1 means no drawn-frame timestamp is set. It is volatile so that a value written from one
     * thread is seen when getPoseMatrix reads it on another.
     */
    private volatile long       mDrawnFrameTimestamp = -1;

    TrackingTarget(String trainingFileName, TrackingObject trackingObject) {
        mTrainingFileName = trainingFileName;
        mARObject = trackingObject;

        mScenePose = new ScenePose();
    }

    /**
     * @brief Add listener
     */
    void addListener() {
        // Each call registers a new listener. addTrackingObject calls this once per registration.
        this.mARObject.addListener(new MoverioARTrackingListener() {
            @Override
            public void onPose(String objectname, float[] poseMatrix, long timeStamp) {
                SDKInterface.Log(TAG, "Object pose: " + Arrays.toString(poseMatrix));
                mScenePose.setPoseData(poseMatrix, timeStamp);
            }
            @Override
            public void onTracking(String objectname, boolean isTracking) {
                if (!isTracking) {
                    // Losing tracking resets the timestamp to -1, so later pose reads no longer
                    // ask for the last drawn frame's pose.
                    mDrawnFrameTimestamp = -1;
                }
            }
        });
    }

    /**
     * @brief Set latest timestamp
     * @param timestamp The timestamp of connected render thread
     */
    void setTimestamp(long timestamp) {
        mDrawnFrameTimestamp = timestamp;
    }

    public TrackingObject getTrackingObject() {
        return mARObject;
    }

    /**
     * Get String trainingFile
     * @return string trainingFileName
     */
    public String getTrainingDataFile() {
        return this.mTrainingFileName;
    }

    /**
     * Set tracking mode
     * @param mode The TrackingMode
     * @return true if success
     */
    public boolean setTrackingMode(MoverioARSDK.TrackingMode mode) {
        return this.mARObject.setTrackingMode(mode);
    }

    /**
     * Get tracking mode
     * @return The TrackingMode
     */
    public MoverioARSDK.TrackingMode getTrackingMode() {
        return this.mARObject.getTrackingMode();
    }

    /**
     * Get pose matrix
     * @return The pose matrix
     */
    public float[] getPoseMatrix() {
        // The field is read once, giving the timestamp last set through setLatestTimestamp, or -1.
        return mScenePose.getPoseData(mDrawnFrameTimestamp);
    }
}
