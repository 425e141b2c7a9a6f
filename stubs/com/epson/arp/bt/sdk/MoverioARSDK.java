// Stand-in for the glasses' AR SDK. The device's tracker is not rebuilt: the camera is opened
// through android.hardware.Camera, display and power-saving modes are kept, and the camera and
// eye parameters come from the calibration in OpticalParam. unlockSDK is the licence check: it
// refuses every key, so the SDK stays locked and creates no tracking objects.
package com.epson.arp.bt.sdk;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.epson.arp.bt.math.Vector3d;
import com.epson.arp.bt.renderer.CameraRenderer;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class MoverioARSDK {
    private static final String TAG = MoverioARSDK.class.getSimpleName();
    private static final int CAMERA_ID = 0;

    public enum TrackingMode {
        Dynamic,
        Extended,
    }

    public enum PowerSavingMode {
        POWER_SAVING_NONE,
        POWER_SAVING_NORMAL,
        POWER_SAVING_AGGRESSIVE,
    }

    public enum SCREEN_MODE {
        FULL_SCREEN,
    }

    final CopyOnWriteArrayList<SystemMonitoringListener> mMonitoringListeners =
            new CopyOnWriteArrayList<SystemMonitoringListener>();
    final Set<CameraRenderer> mFrameListeners = new CopyOnWriteArraySet<CameraRenderer>();

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private DisplayMode mDisplayMode = DisplayMode.MODE_2D_WITHOUT_NOTIFICATION;
    private int mNumberOfConcurrentTrackingObjects = 1;

    public static MoverioARSDK CreateSDK(Activity activity) {
        return new MoverioARSDK();
    }

    /** The licence check: every key is refused. */
    public boolean unlockSDK(String activationKey) {
        Log.e(TAG, "unlockSDK: the activation key is refused; the SDK stays locked");
        return false;
    }

    public ArrayList<TrackingObject> createTrackingObjects(String trainingFileName) {
        Log.e(TAG, "createTrackingObjects refused, the SDK is locked: " + trainingFileName);
        return null;
    }

    public void removeTrackingObject(TrackingObject trackingObject) {
        trackingObject.setTracking(false);
    }

    /** @return 0, or -1 when the camera can't be opened */
    public int startCamera() {
        try {
            mCamera = Camera.open(CAMERA_ID);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera can't be opened: " + e);
            return -1;
        }
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                long timestamp = SystemClock.elapsedRealtimeNanos();
                for (CameraRenderer renderer : mFrameListeners) {
                    renderer.onFrame(timestamp);
                }
            }
        });
        mCamera.startPreview();
        return 0;
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getActiveCamera() {
        return CAMERA_ID;
    }

    public SCREEN_MODE getVideoRenderingMode() {
        return SCREEN_MODE.FULL_SCREEN;
    }

    public void pause() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void resume() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        mPreviewSize = null;
    }

    /**
     * Fills the pose of eye 101 (left) or 102 (right) relative to the camera.
     * @return false for any other id
     */
    public boolean getCameraToCameraParameters(Vector3d translation, Vector3d rotation, int to, int from) {
        double[] t;
        double[] r;
        if (to == OpticalParam.LEFT_EYE_ID) {
            t = OpticalParam.LEFT_EYE_TRANSLATION;
            r = OpticalParam.LEFT_EYE_ROTATION;
        } else if (to == OpticalParam.RIGHT_EYE_ID) {
            t = OpticalParam.RIGHT_EYE_TRANSLATION;
            r = OpticalParam.RIGHT_EYE_ROTATION;
        } else {
            return false;
        }
        translation.set(t[0], t[1], t[2]);
        rotation.set(r[0], r[1], r[2]);
        return true;
    }

    /** The camera's projection for its preview's aspect; null while the camera is not started. */
    public float[] getActiveCameraMatrix() {
        if (mPreviewSize == null) {
            return null;
        }
        return perspective(OpticalParam.CAMERA_FOV_Y, (float) mPreviewSize.width / mPreviewSize.height);
    }

    /** An eye's projection for the display's aspect; both eyes share the display's field of view. */
    public float[] getProjectionMatrix(OpticalParam.RENDERING_CAMERA_TYPE type) {
        return perspective(OpticalParam.DISPLAY_FOV_Y,
                (float) OpticalParam.DISPLAY_WIDTH / OpticalParam.DISPLAY_HEIGHT);
    }

    private static float[] perspective(float fovY, float aspect) {
        float[] matrix = new float[16];
        Matrix.perspectiveM(matrix, 0, fovY, aspect, OpticalParam.NEAR, OpticalParam.FAR);
        return matrix;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
    }

    public DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    public void setNumberOfConcurrentTrackingObjects(int n) {
        mNumberOfConcurrentTrackingObjects = n;
    }

    public int getNumberOfConcurrentTrackingObjects() {
        return mNumberOfConcurrentTrackingObjects;
    }

    /** The mode becomes POWER_SAVING_NORMAL or POWER_SAVING_NONE and is reported to every listener. */
    public void enablePowerSaving(boolean enable) {
        PowerSavingMode mode = enable ? PowerSavingMode.POWER_SAVING_NORMAL : PowerSavingMode.POWER_SAVING_NONE;
        for (SystemMonitoringListener listener : mMonitoringListeners) {
            listener.onPowerSaving(mode);
        }
    }
}
