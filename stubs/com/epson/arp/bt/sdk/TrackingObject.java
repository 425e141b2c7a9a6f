// Stand-in for the AR SDK's tracking object: it keeps its name, mode, tracking flag and
// listeners. Only the SDK creates them, and the locked stand-in SDK creates none.
package com.epson.arp.bt.sdk;

import java.util.ArrayList;

public class TrackingObject {
    private String mObjectName;
    private boolean mTracking;
    private MoverioARSDK.TrackingMode mTrackingMode = MoverioARSDK.TrackingMode.Dynamic;
    private final ArrayList<MoverioARTrackingListener> mListeners = new ArrayList<MoverioARTrackingListener>();

    public String getObjectName() {
        return mObjectName;
    }

    public void addListener(MoverioARTrackingListener listener) {
        mListeners.add(listener);
    }

    public boolean setTrackingMode(MoverioARSDK.TrackingMode mode) {
        mTrackingMode = mode;
        return true;
    }

    public MoverioARSDK.TrackingMode getTrackingMode() {
        return mTrackingMode;
    }

    public void setTracking(boolean tracking) {
        mTracking = tracking;
    }

    /** The stand-in has no tracker: an object counts as drawn while its tracking is on. */
    public boolean isDraw() {
        return mTracking;
    }
}
