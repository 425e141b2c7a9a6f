package com.epson.unityinterface;

import android.util.Log;

import com.epson.arp.bt.sdk.MoverioARSDK;
import com.epson.arp.bt.sdk.TrackingObject;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingTargetObserver {
    private static final String TAG = TrackingTargetObserver.class.getName();

    /**
     * Static and shared by every caller. A ConcurrentHashMap lets clear and setLatestTimestamp
     * walk the values while another thread puts entries, without ConcurrentModificationException.
     * Putting an existing instance ID replaces the earlier entry, whose object addTrackingObject
     * disables and removes from the SDK.
     */
    private static ConcurrentHashMap<String,TrackingTarget> enableTrackingTargetList =
            new ConcurrentHashMap<String,TrackingTarget>();

    /**
     * @brief Create TrackingTarget by training data file name
     * @param trainingFileName The training data file name
     * @return The created TrackingTarget, or null on failure
     */
    public static TrackingTarget createTrackingTarget(String trainingFileName, MoverioARSDK sdk) {
        if (sdk == null) {
            return null;
        }
        TrackingTarget trackingTarget = null;
        ArrayList<TrackingObject> trackingObjects = sdk.createTrackingObjects(trainingFileName);
        // Exactly one object must come back. Null, an empty list or several objects all yield
        // null; several objects are removed from the SDK again.
        if (trackingObjects != null && trackingObjects.size() == 1) {
            trackingTarget = new TrackingTarget(trainingFileName, trackingObjects.get(0));
        } else {
            Log.e(TAG, "Failed to create TrackingTarget: " + trainingFileName);
            if (trackingObjects != null) {
                for (TrackingObject object : trackingObjects) {
                    sdk.removeTrackingObject(object);
                }
            }
        }
        return trackingTarget;
    }

    /**
     * @brief Create TrackingTarget mul image by training data file name
     * @param trainingFileName The training data file name
     * @param targetImageFileName The TrackingObject name
     * @return The created TrackingTarget, or null if none matched
     */
    public static TrackingTarget createTrackingTarget2D(String trainingFileName,String targetImageFileName, MoverioARSDK sdk) {
        if (sdk == null) {
            return null;
        }
        TrackingTarget trackingTarget = null;
        ArrayList<TrackingObject> trackingObjects = sdk.createTrackingObjects(trainingFileName);
        // If several objects carry the target name, the last one found is the one returned.
        if (trackingObjects != null && trackingObjects.size() > 0) {
            ArrayList<TrackingObject> unmatchedTrackingObjects = new ArrayList<TrackingObject>();
            for (TrackingObject object : trackingObjects) {
                if ((object.getObjectName().equals(targetImageFileName))) {
                    Log.d(TAG, "load TrackingObject name is " + object.getObjectName());
                    trackingTarget = new TrackingTarget(trainingFileName, object);
                } else {
                    unmatchedTrackingObjects.add(object);
                }
            }
            // Every non-matching object is removed from the SDK. If nothing matched, all of them
            // are removed and null is returned.
            for (TrackingObject object : unmatchedTrackingObjects) {
                Log.d(TAG, "remove TrackingObject name is " + object.getObjectName());
                sdk.removeTrackingObject(object);
            }
        } else {
            Log.e(TAG, "Failed to create TrackingTargets: " + trainingFileName);
        }
        return trackingTarget;
    }

    /**
     * @brief Add TrackingObject with observe list
     * @param instanceId The instacne ID
     * @param trackingTarget The TrackingTarget which is observed
     * @param sdk The SDK that a replaced target's object is removed from
     */
    public static void addTrackingObject(String instanceId, TrackingTarget trackingTarget, MoverioARSDK sdk) {
        // trackingTarget must not be null, or this line throws.
        SDKInterface.Log(TAG, "addTrackingObject: instanceId = [" + instanceId + "] trackingTargetName = [" +trackingTarget.getTrackingObject().getObjectName());
        // Tracking is enabled and the listener attached before the target enters the map. So
        // setLatestTimestamp only reaches targets that are already listening.
        trackingTarget.getTrackingObject().setTracking(true);
        trackingTarget.addListener();
        TrackingTarget replacedTarget = enableTrackingTargetList.put(instanceId, trackingTarget);
        // A target replaced under the same instance ID is disabled and removed from the SDK, as
        // clear does.
        if (replacedTarget != null && replacedTarget.getTrackingObject() != trackingTarget.getTrackingObject()) {
            replacedTarget.getTrackingObject().setTracking(false);
            sdk.removeTrackingObject(replacedTarget.getTrackingObject());
        }
    }

    /**
     * @brief Get tracking target registered on observe list
     * @param instanceId The instanceId of tracking target
     * @return The TrackingTarget which is observed
     */
    public static TrackingTarget getTrackingTarget(String instanceId) {
        return enableTrackingTargetList.get(instanceId);
    }

    /**
     * @brief Clear all tracking target on observe list
     */
    public static void clear(MoverioARSDK sdk) {
        // Each target is disabled and removed from the SDK before the map is emptied. sdk must be
        // non-null whenever the map holds entries.
        for (TrackingTarget trackingTarget : enableTrackingTargetList.values()) {
            Log.d(TAG, "Setting disable and remove TrackingObject name : " + trackingTarget.getTrackingObject().getObjectName());
            trackingTarget.getTrackingObject().setTracking(false);
            sdk.removeTrackingObject(trackingTarget.getTrackingObject());
        }
        enableTrackingTargetList.clear();
    }

    /**
     * @brief Set latest timestamp to tracking targets on observe list
     */
    public static void setLatestTimestamp(long timestamp) {
        // Every registered target gets the same timestamp.
        for (TrackingTarget enableTrackingTarget : enableTrackingTargetList.values()) {
            enableTrackingTarget.setTimestamp(timestamp);
        }
    }
}
