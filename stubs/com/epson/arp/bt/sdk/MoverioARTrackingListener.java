// Stand-in for the AR SDK's tracking listener.
package com.epson.arp.bt.sdk;

public interface MoverioARTrackingListener {
    void onPose(String objectname, float[] poseMatrix, long timeStamp);

    void onTracking(String objectname, boolean isTracking);
}
