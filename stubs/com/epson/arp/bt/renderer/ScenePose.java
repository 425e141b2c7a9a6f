// Stand-in for the AR SDK's pose store: an object's recent poses, kept by camera frame timestamp.
package com.epson.arp.bt.renderer;

import java.util.Map;
import java.util.TreeMap;

public class ScenePose {
    private static final int MAX_POSES = 30;

    private final TreeMap<Long, float[]> mPoses = new TreeMap<Long, float[]>();

    public synchronized void setPoseData(float[] poseMatrix, long timestamp) {
        mPoses.put(timestamp, poseMatrix.clone());
        if (mPoses.size() > MAX_POSES) {
            mPoses.pollFirstEntry();
        }
    }

    /**
     * The pose of the frame with that timestamp, or the newest one before it; -1 asks for the
     * newest pose. null when there is none.
     */
    public synchronized float[] getPoseData(long timestamp) {
        Map.Entry<Long, float[]> entry = timestamp < 0 ? mPoses.lastEntry() : mPoses.floorEntry(timestamp);
        return entry == null ? null : entry.getValue().clone();
    }
}
