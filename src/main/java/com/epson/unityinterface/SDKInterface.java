/*
 * Wraps an AR tracking SDK so an engine-side caller can drive it through plain methods that take
 * and return strings, ints and float arrays. The constructor creates and unlocks the SDK, starts
 * the camera, builds a CameraRenderer and registers a power-saving listener. Tracking targets are
 * built from training files and kept in TrackingTargetObserver under an instance tag, and later
 * calls look them up by that tag. drawCamera sizes a viewport from the size given to
 * setDisplaySize, draws the camera frame and passes its timestamp to the observer.
 * loadGuidancePose reads a pose matrix from an asset, and updateGuidancePose must run after it to
 * derive the 2D and 3D guidance matrices returned by the getters.
 */
package com.epson.unityinterface;

import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.epson.arp.bt.math.RotationMat;
import com.epson.arp.bt.math.Vector3d;
import com.epson.arp.bt.renderer.CameraRenderer;
import com.epson.arp.bt.sdk.DisplayMode;
import com.epson.arp.bt.sdk.MoverioARSDK;
import com.epson.arp.bt.sdk.OpticalParam;
import com.epson.arp.bt.sdk.SDKInternals;
import com.epson.arp.bt.sdk.SystemMonitoringListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class SDKInterface {
    /** TAG **/
    private static final String TAG = SDKInterface.class.getName();
    /**
     * Stays null when the constructor returns early, and most methods then log and return null,
     * false, 0 or a default.
     */
    private MoverioARSDK mSDK = null;
    /**
     * Null when startCamera fails; drawing, resuming and the sync calls then skip the renderer,
     * but tracking objects are still registered.
     */
    private CameraRenderer mCameraRenderer = null;
    /**
     * Column-major 4x4 guidance pose, filled by loadGuidancePose; updateGuidancePose rewrites
     * elements 12 and 13 in place.
     */
    private volatile float[] mGuidancePoseMatrix;
    private final Object mGuidancePoseMatrixLock = new Object();
    private final Object mCameraViewportLock = new Object();
    /**
     * Holds x offset, y offset, width and height; volatile covers only the reference, so all
     * element reads and writes go through mCameraViewportLock.
     */
    private volatile int[] mCameraViewport = new int[4];
    /**
     * Static, so each constructor call overwrites it and the last instance built decides debug
     * logging for every caller of the static Log helper.
     */
    private static boolean mEnableDebug = false;
    /**
     * Null until setDisplaySize is called; drawCamera draws nothing while it is null.
     */
    private Point mDisplaySize = null;
    private final Object displaySizeLock = new Object();
    private static final int SCREEN_WITHOUT_STATUS_BAR_FLAG= 0x80000000;
    /**
     * A matching line must start with exactly this text; the values are read from after it up to
     * the first "]".
     */
    private static final String TRAINING_DATA_POSE_DATA_PREFIX = "OBJECT1.ALIGNMENTMATRIX.RTOO=[";
    private static final String TRAINING_DATA_POSE_DATA_SUFFIX = "]";
    /**
     * Null until updateGuidancePose runs, so get3DGuidancePoseMatrix returns null before that.
     */
    private float[] m3DGuidancePose;
    /**
     * Null until updateGuidancePose runs; it holds a copy, not the live guidance matrix.
     */
    private float[] m2DGuidancePose;
    /**
     * Written by the SDK's monitoring callback and read by getPowerSaveState.
     */
    private MoverioARSDK.PowerSavingMode mPowerSavingMode = MoverioARSDK.PowerSavingMode.POWER_SAVING_NONE;
    /**
     * Starts empty, so the first initTrackingObjectList call with any other name clears the
     * registry.
     */
    private String currentUnityScene = "";

    /**
     * Steps run in this order: manifest check, SDK creation, unlock, camera start, matrix
     * allocation, listener registration. If CreateSDK returns null, the constructor returns with
     * mSDK, mCameraRenderer and mGuidancePoseMatrix all null and no listener registered.
     */
    public SDKInterface(boolean enableDebug, String activationKey) {
        mEnableDebug = enableDebug;

        // When the manifest check fails the whole process exits; the return after it is never
        // reached.
        if (!UnityAdapterApplication.getInstance().getMoverioPlayerActivity()) {
            Log.e(TAG, "Please set AndroidManifest.xml activity to MoverioPlayerActivity");
            System.exit(-1);
            return;
        }

        mSDK = MoverioARSDK.CreateSDK(UnityAdapterApplication.getInstance().getActiveActivity());
        if (mSDK == null) {
            Log.e(TAG, "SDK fail to create");
            return;
        } else {
            Log.d(TAG, "SDK created");
        }

        // Unqualified Log is this class's debug-only helper, unlike the Log.e and Log.d calls on
        // android.util.Log.
        Log(TAG, "call unlockSDK");
        mSDK.unlockSDK(activationKey);

        // startCamera signals failure with -1; construction carries on without a renderer.
        if (mSDK.startCamera() != -1) {
            mCameraRenderer = new CameraRenderer(mSDK);
        } else {
            Log.e(TAG, "Camera failed to start");
        }

        // Allocated only after the SDK was created, so an early return leaves it null.
        mGuidancePoseMatrix = new float[16];

        // Becomes true only when loadGuidancePose reads a full set of 16 values.
        guidanceLoaded = false;
        SDKInternals.addMonitoringListener(mSDK, new SystemMonitoringListener() {
            @Override
            public void onPowerSaving(MoverioARSDK.PowerSavingMode mode) {
                SDKInterface.this.mPowerSavingMode = mode;
            }
        });
    }

    /**
     * Acts only when the device model string contains "embt2" or "bt2pro", and inside the posted
     * task only below API level 19. The window change is posted to the UI thread, which Android
     * requires for window attribute updates.
     */
    public void hideStatusBar() {
        if (android.os.Build.MODEL.contains("embt2") || android.os.Build.MODEL.contains("bt2pro")) {
            UnityAdapterApplication.getInstance().getActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        final WindowManager.LayoutParams attrs = UnityAdapterApplication.getInstance().getActiveActivity().getWindow().getAttributes();
                        // The flag is added to the window's other flags, which stay as they were.
                        attrs.flags |= SCREEN_WITHOUT_STATUS_BAR_FLAG;
                        UnityAdapterApplication.getInstance().getActiveActivity().getWindow().setAttributes(attrs);
                    }
                }
            });
        }
    }

    /** SHOW STATUS BAR **/
    public void showStatusBar() {
        // Clears the same bit that hideStatusBar sets, under the same model and API-level
        // conditions.
        if (android.os.Build.MODEL.contains("embt2") || android.os.Build.MODEL.contains("bt2pro")) {
            UnityAdapterApplication.getInstance().getActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        UnityAdapterApplication.getInstance().getActiveActivity().getWindow().clearFlags(SCREEN_WITHOUT_STATUS_BAR_FLAG);
                    }
                }
            });
        }
    }

    /**
     * Clears every registered tracking target only when the scene name differs from the last one,
     * so repeated calls for the same scene keep the objects; sceneName must not be null.
     */
    public void initTrackingObjectList(String sceneName){
        if(!sceneName.equals(currentUnityScene)){
            currentUnityScene = sceneName;
            TrackingTargetObserver.clear(mSDK);
        }
    }

    /**
     * Use this function to read and create a tracking object from the extracted training file.
     * @param trainingFileName File name of the training file.
     * @param instanceTag Tag string that is associated with the tracking object in Unity.
     * @return (String) tracking object name, or null if the object could not be created.
     */
    public String createTrackingObject(String trainingFileName, String instanceTag) {
        // Returns the object name only after the target is registered under instanceTag. When a
        // renderer exists, the object is also passed to its syncTracking.
        if (mSDK == null) {
            Log.e(TAG, "Can not create tracking object: SDK not instantiated");
            return null;
        }
        /** load training data to tracking object */
        TrackingTarget newTarget = TrackingTargetObserver.createTrackingTarget(trainingFileName, mSDK);
        if (newTarget != null && newTarget.getTrackingObject() != null) {
            // tracking object exist, means, load success.
            TrackingTargetObserver.addTrackingObject(instanceTag, newTarget, mSDK);
            if (mCameraRenderer != null) {
                mCameraRenderer.syncTracking(newTarget.getTrackingObject());
            }
            return newTarget.getTrackingObject().getObjectName();
        } else {
            Log.e(TAG, "Failed to create tracking object");
            return null;
        }
    }

    /**
     * <p>Use this function to read and create a tracking object from the extracted 2D training file.
     * @param trainingFileName File name of the 2D training file.
     * @param textureFileName Texture File name that is associated with 2D tag
     * @param instanceTag Tag string that is associated with the tracking object in Unity.
     */
    public void createTrackingObject2D(String trainingFileName, String textureFileName, String instanceTag) {
        // Success is not reported; a caller can check afterwards, for example through
        // getPoseMatrix, which returns null for a tag that was never registered.
        if(mSDK == null){
            Log.e(TAG, "Can not create tracking object: SDK not instantiated");
            return;
        }
        /** load training data to tracking object */
        TrackingTarget newTarget = TrackingTargetObserver.createTrackingTarget2D(trainingFileName, textureFileName,mSDK);
        if (newTarget != null && newTarget.getTrackingObject() != null) {
            // tracking object exist, means, load success.
            TrackingTargetObserver.addTrackingObject(instanceTag, newTarget, mSDK);
            if (mCameraRenderer != null) {
                mCameraRenderer.syncTracking(newTarget.getTrackingObject());
            }
        } else {
            Log.e(TAG, "Failed to create tracking object[2D]");
        }
    }

    /**
     * Returns false when the tag has no target or no tracking object; otherwise it returns
     * whatever the target's setTrackingMode reports.
     */
    public boolean setTrackingMode(String instanceTag,int mode){
        boolean result = false;

        TrackingTarget trackingTarget = TrackingTargetObserver.getTrackingTarget(instanceTag);
        if(trackingTarget != null && trackingTarget.getTrackingObject() != null){
            Log.i(TAG, "Tracking object is exist");
            result = trackingTarget.setTrackingMode(IntToTrackingMode(mode));
        }

        return result;
    }

    /**
     * An unknown tag gives 0, the same value as Dynamic mode, so the result alone cannot tell a
     * missing tag from Dynamic.
     */
    public int getTrackingMode(String instanceTag){
        TrackingTarget trackingTarget = TrackingTargetObserver.getTrackingTarget(instanceTag);
        if (trackingTarget == null) {
            return 0;
        }
        return TrackingModeToInt(trackingTarget.getTrackingMode());
    }

    /**
     * Only 1 maps to Extended; 0, 2, -1 and every other value map to Dynamic.
     */
    private MoverioARSDK.TrackingMode IntToTrackingMode(int mode){
        MoverioARSDK.TrackingMode trackingMode;
        switch (mode){
           case 1:
               trackingMode = MoverioARSDK.TrackingMode.Extended;
               break;
            default:
                trackingMode = MoverioARSDK.TrackingMode.Dynamic;
                break;
        }

        return trackingMode;
    }

    /**
     * Inverse of IntToTrackingMode: Extended gives 1, while null and every other mode give 0. For
     * example 1 round-trips to 1, but 5 becomes Dynamic and comes back as 0.
     */
    private int TrackingModeToInt(MoverioARSDK.TrackingMode trackingMode){
        if(trackingMode == null)
        {
            return 0;
        }

        int mode;
        switch (trackingMode){
            case Extended:
                mode = 1;
                break;
            default:
                mode = 0;
                break;
        }

        return mode;
    }


    /**
     * <p>Use this function to create an array of the unzipped training file associated with the zipped file.
     * @param zipTrainingFilePath File path of the zipped compressed training file
     * @return (String[]) Array of the unzipped training file.
     */
    public String[] getUnzipTrainingFileList(String zipTrainingFilePath) {
        // The unzipped file paths are returned in the list's order; mSDK is used without a null
        // check.
        ArrayList<String> trainingFiles = SDKInternals.unzipTrainingZipFile(mSDK, zipTrainingFilePath);
        return trainingFiles.toArray(new String[trainingFiles.size()]);
    }

    /**
     * Use this function to read the guidance pose matrix from a pose file.
     * @param poseFile Path of the pose file inside the application assets.
     */
    public void loadGuidancePose(String poseFile) {
        // Reads the asset line by line and stops at the first line with the prefix, whether or not
        // it parses. Both ";" and "," separate values, and exactly 16 are needed, or the matrix
        // and guidanceLoaded stay unchanged.
        BufferedReader brPoseFile = null;
        try {
            InputStream poseIn = UnityAdapterApplication.getInstance().getActiveActivity().getAssets().open(poseFile);
            brPoseFile = new BufferedReader(new InputStreamReader(poseIn));
            String tempPoseStr;
            while((tempPoseStr = brPoseFile.readLine()) != null) {
                if(tempPoseStr.startsWith(TRAINING_DATA_POSE_DATA_PREFIX) == false) {
                    continue;
                }
                String poseStr = tempPoseStr.substring(TRAINING_DATA_POSE_DATA_PREFIX.length(),
                        tempPoseStr.indexOf(TRAINING_DATA_POSE_DATA_SUFFIX));
                poseStr = poseStr.replaceAll(";", ",");
                String[] poseStrArray = poseStr.split(",");
                // The file is read as row-major and stored column-major for android.opengl.Matrix.
                // Since element [i*4+j] takes file value [i+j*4], the fourth value (end of the
                // first row) lands at index 12, the x-translation slot.
                if(poseStrArray.length == 16) {
                    synchronized (mGuidancePoseMatrixLock) {
                        for (int i = 0; i < 4; ++i) {
                            for(int j = 0; j < 4; ++j) {
                                // transpose the 4x4 matrix while reading
                                mGuidancePoseMatrix[ i * 4 + j ]
                                        = Float.parseFloat(poseStrArray[ i + j * 4 ]);
                            }
                        }
                    }
                    // If parseFloat throws partway, earlier elements are already overwritten, but
                    // this flag stays false because the exception skips this line.
                    guidanceLoaded = true;
                }
                // Only the first prefixed line is ever considered, even when its value count is
                // not 16.
                break;
            }
        }
        catch(Exception e) {
            // A missing asset, a number that fails to parse, or a line without "]" (which makes
            // substring throw) all end here and are only logged.
            Log.e(TAG, "loadGuidancePose load pose file error: " + e);
        }
        finally {
            try {
                if(brPoseFile != null) {
                    // Closing the BufferedReader also closes the wrapped asset stream.
                    brPoseFile.close();
                }
            }
            catch(IOException e) {
                Log.e(TAG, "loadGuidancePose close pose file error: " + e);
            }
        }
    }

    /**
     * Needs mGuidancePoseMatrix from loadGuidancePose and a non-null SDK; both bounding-box arrays
     * need at least three elements. Elements 12 and 13 are zeroed first, so the corners are
     * transformed without the x/y translation, and a repeat call with the same inputs gives the
     * same result.
     */
    public void updateGuidancePose(float[] boundingboxMin, float[] boundingboxMax) {
        /**
         * Y-Z swap of the bounding box points
         * (x,y,z) -> (x,z,y)
         */
        float[] boundingBoxMinPoint = {boundingboxMin[0], boundingboxMin[2], boundingboxMin[1], 1};
        // The w component of 1 makes multiplyMV apply the matrix's translation column, which now
        // holds only z.
        float[] boundingBoxMaxPoint = {boundingboxMax[0], boundingboxMax[2], boundingboxMax[1], 1};

        mGuidancePoseMatrix[12] = 0;
        mGuidancePoseMatrix[13] = 0;
        // Matrix library accepts Column major format
        Matrix.multiplyMV(boundingBoxMinPoint, 0, mGuidancePoseMatrix, 0, Arrays.copyOf(boundingBoxMinPoint, 4), 0);
        Matrix.multiplyMV(boundingBoxMaxPoint, 0, mGuidancePoseMatrix, 0, Arrays.copyOf(boundingBoxMaxPoint, 4), 0);

        // Centre of the transformed box, e.g. min x 2 and max x 6 give pivotX 2 + (6 - 2) / 2 = 4.
        float pivotX = boundingBoxMinPoint[0] + ((boundingBoxMaxPoint[0] - boundingBoxMinPoint[0])/2);
        float pivotY = boundingBoxMinPoint[1] + ((boundingBoxMaxPoint[1] - boundingBoxMinPoint[1])/2);
        // The z translation is kept aside and becomes the 3D pose's depth unchanged.
        float translateDistance = mGuidancePoseMatrix[14];

        /**
         * yzSwap = [1  0   0   0]
         *          [0 -1   0   0]
         *          [0  0  -1   0]
         *          [0  0   0   1]
         * For each eye:
         * P = yzSwap * inv(RT) * yzSwap * guidance pose
         */
        float[] yzSwap = new float[16];
        Matrix.setIdentityM(yzSwap, 0);
        // Scaling the identity by (1, -1, -1) gives the diagonal 1, -1, -1, 1 shown above, which
        // flips y and z.
        Matrix.scaleM(yzSwap, 0, 1.0f, -1.0f, -1.0f);

        Vector3d leftEyeTranslate = new Vector3d();
        Vector3d leftEyeRotation = new Vector3d();
        // The parameters fetched with id 101 for the active camera are used as the left eye.
        mSDK.getCameraToCameraParameters(leftEyeTranslate, leftEyeRotation, 101, mSDK.getActiveCamera());
        // getRTMatrix builds a row-major double matrix, and convertToFloat turns it into the
        // column-major layout the Matrix calls expect.
        float[] leftEyeRTMatrix = convertToFloat(getRTMatrix(leftEyeTranslate, leftEyeRotation));

        float[] leftEyeInvertRTMatrix = new float[16];
        Matrix.invertM(leftEyeInvertRTMatrix, 0, leftEyeRTMatrix, 0);

        float[] leftEyePMatrix = new float[16];
        // These three products build P = yzSwap * inv(RT) * yzSwap * guidance from right to left,
        // copying the running result so no product is written into its own operand.
        Matrix.multiplyMM(leftEyePMatrix, 0, yzSwap, 0, leftEyeInvertRTMatrix, 0);
        Matrix.multiplyMM(leftEyePMatrix, 0, Arrays.copyOf(leftEyePMatrix, 16), 0, yzSwap, 0);
        Matrix.multiplyMM(leftEyePMatrix, 0, Arrays.copyOf(leftEyePMatrix, 16), 0, mGuidancePoseMatrix, 0);

        Vector3d rightEyeTranslate = new Vector3d();
        Vector3d rightEyeRotation = new Vector3d();
        // The id 102 parameters are used as the right eye, combined exactly as for the left.
        mSDK.getCameraToCameraParameters(rightEyeTranslate, rightEyeRotation, 102, mSDK.getActiveCamera());
        float [] rightEyeRTMatrix =  convertToFloat(getRTMatrix(rightEyeTranslate, rightEyeRotation));

        float[] rightEyeInvertRTMatrix = new float[16];
        Matrix.invertM(rightEyeInvertRTMatrix, 0, rightEyeRTMatrix, 0);

        float[] rightEyePMatrix = new float[16];
        Matrix.multiplyMM(rightEyePMatrix, 0, yzSwap, 0, rightEyeInvertRTMatrix, 0);
        Matrix.multiplyMM(rightEyePMatrix, 0, Arrays.copyOf(rightEyePMatrix, 16), 0, yzSwap, 0);
        Matrix.multiplyMM(rightEyePMatrix, 0, Arrays.copyOf(rightEyePMatrix, 16), 0, mGuidancePoseMatrix, 0);

        /**
         * set this into m3DGuidancePoseMatrix array
         * compute the position in 3D by averaging out the left and right x and y components
         */
        m3DGuidancePose = Arrays.copyOf(leftEyePMatrix, 16);
        // Rotation comes from the left-eye product only, while the x/y translation averages both
        // eyes and subtracts the pivot, e.g. left 0.10, right 0.30 and pivotX 0.05 give 0.15.
        m3DGuidancePose[12] = ((m3DGuidancePose[12] + rightEyePMatrix[12]) / 2) - pivotX;
        m3DGuidancePose[13] = ((m3DGuidancePose[13] + rightEyePMatrix[13]) / 2) - pivotY;
        // Depth is taken from the loaded guidance matrix, not from either eye product.
        m3DGuidancePose[14] = translateDistance;
        m3DGuidancePose[15] = 1;

        /**
         * Pivot is set to bounding box center for Guidance
         */
        mGuidancePoseMatrix[12] = -pivotX;
        mGuidancePoseMatrix[13] = -pivotY;
        /**
         * set this into m2DGuidancePoseMatrix array
         */
        m2DGuidancePose = Arrays.copyOf(mGuidancePoseMatrix, 16);
    }

    /**
     * Element [i][j] (row i, column j) goes to index i + j*4, so the translation entry [0][3] ends
     * up at index 12.
     */
    private float[] convertToFloat(double[][] matrix)
    {
        float[] mat = new float[16];
        for(int i = 0; i < 4; i++)
        {
            for(int j = 0; j < 4; j++)
            {
                mat[i+(j*4)]=(float)matrix[i][j];
            }
        }
        return mat;
    }

    /**
     * Upper 3x3 is the rotation from Euler2Mat, the last column is the translation, and the bottom
     * row is 0 0 0 1.
     */
    private double[][] getRTMatrix(Vector3d tr, Vector3d rot) {

        double[][] RT = new double[4][4];
        double[][] rt = RotationMat.Euler2Mat(rot);
        for (int i = 0; i < 3; i++) {
            System.arraycopy(rt[i], 0, RT[i], 0, 3);
        }
        RT[0][3] = tr.getX();
        RT[1][3] = tr.getY();
        RT[2][3] = tr.getZ();

        RT[3][0] = 0;
        RT[3][1] = 0;
        RT[3][2] = 0;
        RT[3][3] = 1;

        return RT;
    }

    /**
     * Get function for the converted pose matrix for 2D poster detection.
     */
    public float[] get2DGuidancePoseMatrix(){return m2DGuidancePose;}
    /**
     * Get function for the converted pose matrix for 3D object detection.
     */
    public float[] get3DGuidancePoseMatrix(){return m3DGuidancePose;}

    /**
     * Returns null for an unknown tag; otherwise it returns the target's own pose matrix.
     */
    public float[] getPoseMatrix(String instanceTag){
        TrackingTarget trackingTarget = TrackingTargetObserver.getTrackingTarget(instanceTag);
        if(trackingTarget == null){
            return null;
        }
        return trackingTarget.getPoseMatrix();
    }
    /**
     * Set only by the constructor and loadGuidancePose; updateGuidancePose does not consult it.
     */
    private boolean guidanceLoaded;
    public boolean isGuidancePoseLoaded() {
        return guidanceLoaded;
    }

    /**
     * This function will return the projection matrix of the active camera.
     * @return (float[]) 1D float array projection matrix.
     */
    public float[] getCameraMatrix() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return null;
        }
        return mSDK.getActiveCameraMatrix();
    }

    /**
     * This function will return the left projection matrix.
     * @return (float[]) 1D float array projection matrix.
     */
    public float[] getLeftCameraMatrix() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return null;
        }
        return mSDK.getProjectionMatrix(OpticalParam.RENDERING_CAMERA_TYPE.left);
    }

    /**
     * <p>This function will return left camera extrinsics (a vector that has 6 elements)
     * @return (float[]) translation x, y, z followed by rotation x, y, z.
     */
    public float[] getLeftCameraExtrinsics() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return null;
        }

        Vector3d leftTranslation = new Vector3d();
        Vector3d leftRotation = new Vector3d();
        mSDK.getCameraToCameraParameters(leftTranslation, leftRotation, 101, mSDK.getActiveCamera());

        float[] arr = new float[6];
        arr[0] = (float)leftTranslation.getX();
        arr[1] = (float)leftTranslation.getY();
        arr[2] = (float)leftTranslation.getZ();
        arr[3] = (float)leftRotation.getX();
        arr[4] = (float)leftRotation.getY();
        arr[5] = (float)leftRotation.getZ();
        return arr;
    }

    /**
     * This function will return the right projection matrix.
     * @return (float[]) 1D float array projection matrix.
     */
    public float[] getRightCameraMatrix() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return null;
        }

        return mSDK.getProjectionMatrix(OpticalParam.RENDERING_CAMERA_TYPE.right);
    }

    /**
     * This function will return right camera extrinsics (a vector that has 6 elements)
     * @return (float[]) translation x, y, z followed by rotation x, y, z, or null on failure.
     */
    public float[] getRightCameraExtrinsics() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return null;
        }

        Vector3d rightTranslation = new Vector3d();
        Vector3d rightRotation = new Vector3d();
        // Unlike the left-eye variant, this returns null when the parameter call reports false.
        boolean getCameraParam = mSDK.getCameraToCameraParameters(rightTranslation, rightRotation, 102, mSDK.getActiveCamera());
        if (!getCameraParam) {
            Log.e(TAG, "Failed to get camera extrinsics");
            return null;
        }

        float[] arr = new float[6];
        arr[0] = (float)rightTranslation.getX();
        arr[1] = (float)rightTranslation.getY();
        arr[2] = (float)rightTranslation.getZ();
        arr[3] = (float)rightRotation.getX();
        arr[4] = (float)rightRotation.getY();
        arr[5] = (float)rightRotation.getZ();
        return arr;
    }
    /**
     * Enables stereoscopic display mode.
     */
    public void setDisplay3D() {
        if (mSDK == null) {
            Log.e(TAG, "Can not set display mode: SDK not instantiated");
            return;
        }
        // Switching to 3D also resets the observer's latest timestamp to -1; switching to 2D
        // leaves it alone.
        mSDK.setDisplayMode(DisplayMode.MODE_3D_WITHOUT_NOTIFICATION);

        // reset the latest frame timestamp
        TrackingTargetObserver.setLatestTimestamp(-1);
    }
    /**
     * Disables stereoscopic display mode.
     */
    public void setDisplay2D() {
        if (mSDK == null) {
            Log.e(TAG, "Can not set display mode: SDK not instantiated");
            return;
        }
        mSDK.setDisplayMode(DisplayMode.MODE_2D_WITHOUT_NOTIFICATION);
    }
    /**
     * @return (DisplayMode Enum) current display mode, or MODE_NOT_SUPPORTED without an SDK.
     */
    public DisplayMode getDisplayMode() {
        if (mSDK == null) {
            Log.e(TAG, "Can not get display mode: SDK not instantiated");
            return DisplayMode.MODE_NOT_SUPPORTED;
        }
        return mSDK.getDisplayMode();
    }

    /**
     * <p>Sets the display size of the module (This is basically screen resolution) in X and Y axis.
     * @param screenX Screen X resolution
     * @param screenY Screen Y resolution
     */
    public void setDisplaySize(int screenX, int screenY) {
        // The Point is created on the first call and then reused, and both fields are written
        // under the lock, so drawCamera always copies a matching width and height.
        synchronized (displaySizeLock) {
            if(mDisplaySize == null) {
                mDisplaySize = new Point();
            }
            mDisplaySize.x = screenX;
            mDisplaySize.y = screenY;
        }
    }

    /**
     * Returns without drawing when there is no renderer, no display size or no camera preview yet.
     * Otherwise the viewport is recomputed every frame from the current sizes before the frame is
     * drawn.
     */
    public void drawCamera() {
        if (mSDK == null) {
            Log.e(TAG, "Can not draw camera frame: SDK not instantiated");
            return;
        }
        if (mCameraRenderer == null) {
            return;
        }

        // The size is copied under the lock so the viewport math below runs without holding it.
        Point displayDimension = new Point();
        synchronized (displaySizeLock) {
            if (mDisplaySize == null) {
                return;
            } else {
                displayDimension.x = mDisplaySize.x;
                displayDimension.y = mDisplaySize.y;
            }
        }

        if (mSDK.getPreviewSize() == null) { //camera hasn't started
            return;
        }
        Log(TAG, "Display size: X=" + displayDimension.x + " Y=" + displayDimension.y);
        updateViewportDimension(displayDimension.x, displayDimension.y);

        synchronized (mCameraViewportLock){
            // glViewport applies to the GL context current on the calling thread, so drawCamera
            // has to be called from the rendering thread.
            GLES20.glViewport(mCameraViewport[0],mCameraViewport[1],
                    mCameraViewport[2],mCameraViewport[3]);
        }

        mCameraRenderer.draw();

        // tell tracking targets the latest timestamp
        TrackingTargetObserver.setLatestTimestamp(mCameraRenderer.getImageTimestamp());
        Log(TAG, "Camera Frame Drawn");
    }

    /**
     * Returns a fresh copy read under one lock, so callers cannot alter the stored viewport or see
     * a half-updated one.
     */
    public int[] getCameraCenterViewport(){
        int[] retViewport = new int[4];
        synchronized (mCameraViewportLock) {
            retViewport[0] = mCameraViewport[0];
            retViewport[1] = mCameraViewport[1];
            retViewport[2] = mCameraViewport[2];
            retViewport[3] = mCameraViewport[3];
        }
        return retViewport;
    }
    private void setCameraCenterViewport(int xOffset, int yOffset, int viewportWidth, int viewportHeight){
        synchronized (mCameraViewportLock) {
            mCameraViewport[0] = xOffset;
            mCameraViewport[1] = yOffset;
            mCameraViewport[2] = viewportWidth;
            mCameraViewport[3] = viewportHeight;
        }
    }

    /**
     * In FULL_SCREEN mode the camera image covers the whole display at its own aspect ratio and is
     * centred, so one offset can be negative. In other modes it is fitted to the display height
     * and placed at (0, 0).
     */
    private void updateViewportDimension(int displayWidth, int displayHeight) {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            // Without an SDK the viewport is simply the whole display.
            setCameraCenterViewport(0,0,displayWidth,displayHeight);
            return;
        }

        Camera.Size cameraSize = mSDK.getPreviewSize();
        if (cameraSize == null) {
            Log.e(TAG, "CameraSize Null");
            // A missing preview size leaves the previous viewport unchanged.
            return;
        }

        Log(TAG, "CameraSize: " + cameraSize.width + ", " + cameraSize.height);

        MoverioARSDK.SCREEN_MODE mode = mSDK.getVideoRenderingMode();

        int OffsetX = 0;
        int OffsetY = 0;
        int viewportWidth;
        int viewportHeight;

        float cameraImageRatio = (float)cameraSize.width/cameraSize.height;

        if (mode == MoverioARSDK.SCREEN_MODE.FULL_SCREEN) {

            float displayRatio = (float)displayWidth/displayHeight;

            if (cameraImageRatio > displayRatio) { // camera wider
                // E.g. a 1920x1080 camera on a 960x720 display gives height 720, width 1280 and
                // OffsetX (960 - 1280) / 2 = -160.
                viewportHeight = displayHeight;
                viewportWidth = (int) (viewportHeight * cameraImageRatio);
                OffsetX = (displayWidth - viewportWidth) / 2; // black background can show if offset is negative
                OffsetY = 0;
            } else { // camera slimmer
                // E.g. a 640x480 camera on a 1280x720 display gives width 1280, height 960 and
                // OffsetY (720 - 960) / 2 = -120.
                viewportWidth = displayWidth;
                viewportHeight = (int) (viewportWidth / cameraImageRatio);
                OffsetX = 0;
                OffsetY = (displayHeight - viewportHeight) / 2;
            }
        } else { // Case: All video, Fill to height
            // E.g. a 640x480 camera on a 1280x720 display gives a 960x720 viewport at (0, 0).
            viewportHeight = displayHeight;
            viewportWidth = (int)(viewportHeight * cameraImageRatio);
        }
        setCameraCenterViewport(OffsetX, OffsetY, viewportWidth, viewportHeight);
    }

    /**
     * Reports the object's isDraw state; an unknown tag gives false and logs an error.
     */
    public boolean isTracking(String instanceTag){
        TrackingTarget trackingTarget = TrackingTargetObserver.getTrackingTarget(instanceTag);
        if(trackingTarget != null && trackingTarget.getTrackingObject() != null) {
            return trackingTarget.getTrackingObject().isDraw();
        } else {
            Log.e(TAG, "Tracking object not created");
            return false;
        }
    }

    /**
     * When a renderer exists, its sync state is switched to match isTracking before the object's
     * own flag is set.
     */
    public void setTrackingObjectState(String instanceTag, boolean isTracking) {
        TrackingTarget trackingTarget = TrackingTargetObserver.getTrackingTarget(instanceTag);
        if(trackingTarget != null && trackingTarget.getTrackingObject() != null){
            // The renderer's sync state, when there is a renderer, is changed before the object's
            // own tracking flag.
            if (mCameraRenderer != null) {
                if (!isTracking) {
                    mCameraRenderer.unSyncTracking(trackingTarget.getTrackingObject());
                } else {
                    mCameraRenderer.syncTracking(trackingTarget.getTrackingObject());
                }
            }
            trackingTarget.getTrackingObject().setTracking(isTracking);
        } else {
            Log.e(TAG, "Tracking object not created");
        }
    }

    public void enablePowerSave(boolean enable){
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return;
        }

        mSDK.enablePowerSaving(enable);
    }

    /**
     * Maps the last mode reported by the SDK callback to 0, 1 or 2, and any other enum value to
     * -1.
     */
    public int getPowerSaveState(){
        // reference int value of PowerSavingMode enum
        switch (mPowerSavingMode) {
            case POWER_SAVING_NONE:
                return 0 ;
            case POWER_SAVING_NORMAL:
                return 1;
            case POWER_SAVING_AGGRESSIVE:
                return 2;
            default:
                return -1;
        }
    }

    public void setNumberOfConcurrentTrackingObjects(int n) {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
        }
        else {
            // The count is passed straight to the SDK; no range check happens here.
            mSDK.setNumberOfConcurrentTrackingObjects(n);
        }
    }
    /**
     * Returns 0 when no SDK exists.
     */
    public int getNumberOfConcurrentTrackingObjects() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
        } else {
            return mSDK.getNumberOfConcurrentTrackingObjects();
        }
        return 0;
    }

    /**
     * Stops the SDK and clears every registered tracking target; the renderer is not released
     * here.
     */
    public void close() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return;
        }

        mSDK.stop();
        TrackingTargetObserver.clear(mSDK);
    }

    public void pause() {
        if (mSDK == null) {
            Log.e(TAG, "SDK not instantiated");
            return;
        }

        // Only the SDK is paused; resume later re-adds the renderer as a frame listener.
        mSDK.pause();

    }

    public void resume() {

        // The work is posted to the UI thread, so it runs after resume() has returned, and the SDK
        // null check is made inside the task.
        UnityAdapterApplication.getInstance().getActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run(){
                if (mSDK == null) {
                    Log.e(TAG, "SDK not instantiated");
                    return;
                }

                mSDK.resume();
                if (mCameraRenderer != null) // camera renderer is constructed after mSDK.startCamera()
                {
                    // After the SDK resumes, the renderer is registered as its frame listener
                    // again.
                    SDKInternals.addFrameListener(mSDK, mCameraRenderer);
                }
            }
        });
    }

    /**
     * Writes debug-level messages only when the most recent constructor enabled debugging.
     */
    static void Log(String tag, String msg) {
        if (mEnableDebug) {
            Log.d(tag, msg);
        }
    }
}
