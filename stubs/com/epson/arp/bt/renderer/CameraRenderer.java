// Stand-in for the AR SDK's camera renderer. Drawing the camera image is the device's GL work
// and is not rebuilt: draw() takes the newest camera frame's timestamp as the drawn image's.
package com.epson.arp.bt.renderer;

import com.epson.arp.bt.sdk.MoverioARSDK;
import com.epson.arp.bt.sdk.SDKInternals;
import com.epson.arp.bt.sdk.TrackingObject;

import java.util.HashSet;
import java.util.Set;

public class CameraRenderer {
    private final Set<TrackingObject> mSyncedObjects = new HashSet<TrackingObject>();
    private volatile long mNewestFrameTimestamp = -1;
    private long mImageTimestamp = -1;

    public CameraRenderer(MoverioARSDK sdk) {
        SDKInternals.addFrameListener(sdk, this);
    }

    /** Called by the SDK for each camera frame. */
    public void onFrame(long timestamp) {
        mNewestFrameTimestamp = timestamp;
    }

    public void draw() {
        mImageTimestamp = mNewestFrameTimestamp;
    }

    /** The timestamp of the frame that the last draw() showed, -1 before any frame. */
    public long getImageTimestamp() {
        return mImageTimestamp;
    }

    public void syncTracking(TrackingObject trackingObject) {
        mSyncedObjects.add(trackingObject);
    }

    public void unSyncTracking(TrackingObject trackingObject) {
        mSyncedObjects.remove(trackingObject);
    }
}
