// Stand-in for the AR SDK's optical parameters: the glasses' calibration as named constants.
package com.epson.arp.bt.sdk;

public class OpticalParam {
    public enum RENDERING_CAMERA_TYPE {
        left,
        right,
    }

    /** Camera ids of the eyes. */
    public static final int LEFT_EYE_ID = 101;
    public static final int RIGHT_EYE_ID = 102;

    /** Pose of each eye relative to the camera: translation in metres, Euler angles in radians. */
    public static final double[] LEFT_EYE_TRANSLATION = {-0.0815, -0.012, 0.008};
    public static final double[] LEFT_EYE_ROTATION = {0.0, 0.0, 0.0};
    public static final double[] RIGHT_EYE_TRANSLATION = {-0.0185, -0.012, 0.008};
    public static final double[] RIGHT_EYE_ROTATION = {0.0, 0.0, 0.0};

    /** Vertical fields of view in degrees. */
    public static final float CAMERA_FOV_Y = 48.0f;
    public static final float DISPLAY_FOV_Y = 13.0f;

    /** Each eye's display, in pixels. */
    public static final int DISPLAY_WIDTH = 1280;
    public static final int DISPLAY_HEIGHT = 720;

    public static final float NEAR = 0.05f;
    public static final float FAR = 100.0f;
}
