/*
 * Tests SDKInterface against the stub AR SDK and Unity classes. Each test starts from a player
 * launched as the launcher does and an SDK built with a key the stub refuses. The tracking tests
 * therefore check locked behaviour. The others pin down zip unpacking and the numbers derived from
 * the stub calibration: guidance pose matrices, eye extrinsics, display modes, viewport and power
 * saving.
 */
package com.epson.unityinterface;

import android.app.Activity;
import android.content.Intent;

import com.epson.arp.bt.sdk.DisplayMode;
import com.epson.arp.bt.sdk.OpticalParam;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKInterfaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SDKInterface sdk;

    /** Android opens the launcher and the player that it starts; a scene script builds the SDK. */
    @Before
    public void startPlayer() throws Exception {
        // Robolectric's setup() takes each activity through create, start and resume, so the
        // player is the resumed activity when SDKInterface is constructed.
        Activity launcher = Robolectric.buildActivity(MoverioPlayerActivity.class).setup().get();
        Intent player = shadowOf(launcher).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(player.getComponent().getClassName())
                .asSubclass(Activity.class), player).setup();
        sdk = new SDKInterface(false, "any-key");
    }

    @Test
    public void sessionStartsTheCameraAndCloseStopsIt() {
        // The stub SDK gives a camera matrix only once startCamera has read a preview size, so a
        // non-null matrix means the constructor started the camera.
        assertNotNull(sdk.getCameraMatrix());
        sdk.pause();
        sdk.resume();
        sdk.close();
        // Null is expected after close because the stub's stop clears the preview size, while
        // pause and resume only stop and restart the preview.
        assertNull(sdk.getCameraMatrix());
    }

    @Test
    public void trainingZipIsUnpackedBesideItAndListed() throws Exception {
        File zip = folder.newFile("training.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("object.dat"));
            out.write("object".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("poster.png"));
            out.write("poster".getBytes(StandardCharsets.UTF_8));
        }

        // The entries are expected to be unpacked into the zip's own folder and listed in entry
        // order, with their bytes intact.
        String[] files = sdk.getUnzipTrainingFileList(zip.getPath());

        assertArrayEquals(new String[] {new File(folder.getRoot(), "object.dat").getPath(),
                new File(folder.getRoot(), "poster.png").getPath()}, files);
        assertEquals("object", new String(Files.readAllBytes(Paths.get(files[0])), StandardCharsets.UTF_8));
        assertEquals("poster", new String(Files.readAllBytes(Paths.get(files[1])), StandardCharsets.UTF_8));
    }

    @Test
    public void theLockedSdkCreatesNoTrackingObjectAndUnknownTagsGiveDefaults() {
        sdk.initTrackingObjectList("scene");
        // The locked stub's createTrackingObjects returns null, so no named object exists and the
        // calls below fall back to defaults: false, mode 0, not tracking and no pose.
        assertNull(sdk.createTrackingObject("object.dat", "Target"));
        sdk.createTrackingObject2D("poster.dat", "poster.png", "Poster");
        sdk.setTrackingObjectState("Poster", true);

        assertFalse(sdk.setTrackingMode("Target", 1));
        assertEquals(0, sdk.getTrackingMode("Target"));
        assertFalse(sdk.isTracking("Poster"));
        assertNull(sdk.getPoseMatrix("Target"));

        sdk.setNumberOfConcurrentTrackingObjects(3);
        assertEquals(3, sdk.getNumberOfConcurrentTrackingObjects());
    }

    @Test
    public void guidancePoseIsLoadedTransposedAndCentredOnTheBoundingBox() {
        sdk.loadGuidancePose("guidance_pose.txt");
        assertTrue(sdk.isGuidancePoseLoaded());

        // Bounding box (-1,0,-2)..(3,0,4), y and z swapped, turned by the pose's 90 degrees about z:
        // (2,-1)..(-4,3), so the pivot is (-1,1).
        sdk.updateGuidancePose(new float[] {-1, 0, -2}, new float[] {3, 0, 4});

        // Read column by column, the first three columns are a 90 degree turn about z, since x
        // goes to (0,1). The translation (1,-1) in elements 12 and 13 is minus the pivot (-1,1).
        // Element 14, which is 0.5, is checked in the 3D matrix too.
        assertArrayEquals(new float[] {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 1, -1, 0.5f, 1},
                sdk.get2DGuidancePoseMatrix(), 1e-6f);
        float[] pose3D = sdk.get3DGuidancePoseMatrix();
        // Only z and w of the last column are pinned down for the 3D matrix.
        assertEquals(0.5f, pose3D[14], 1e-6f);
        assertEquals(1, pose3D[15], 1e-6f);
    }

    @Test
    public void poseLineWithoutClosingBracketLoadsNothing() {
        sdk.loadGuidancePose("unclosed_pose.txt");
        assertFalse(sdk.isGuidancePoseLoaded());
    }

    @Test
    public void eyeExtrinsicsAreTranslationThenRotation() {
        assertArrayEquals(floats(OpticalParam.LEFT_EYE_TRANSLATION, OpticalParam.LEFT_EYE_ROTATION),
                sdk.getLeftCameraExtrinsics(), 1e-6f);
        assertArrayEquals(floats(OpticalParam.RIGHT_EYE_TRANSLATION, OpticalParam.RIGHT_EYE_ROTATION),
                sdk.getRightCameraExtrinsics(), 1e-6f);
        assertEquals(16, sdk.getLeftCameraMatrix().length);
        assertEquals(16, sdk.getRightCameraMatrix().length);
    }

    /**
     * Builds the expected extrinsics in SDKInterface's order: indices 0-2 hold the translation and
     * 3-5 the rotation, each narrowed from double.
     */
    private static float[] floats(double[] translation, double[] rotation) {
        float[] values = new float[6];
        for (int i = 0; i < 3; i++) {
            values[i] = (float) translation[i];
            values[i + 3] = (float) rotation[i];
        }
        return values;
    }

    @Test
    public void displayModeSwitchesBetween3DAnd2D() {
        sdk.setDisplay3D();
        assertEquals(DisplayMode.MODE_3D_WITHOUT_NOTIFICATION, sdk.getDisplayMode());
        sdk.setDisplay2D();
        assertEquals(DisplayMode.MODE_2D_WITHOUT_NOTIFICATION, sdk.getDisplayMode());
    }

    @Test
    public void viewportCoversTheDisplayOnlyOnceItsSizeIsSet() {
        sdk.drawCamera();
        assertArrayEquals(new int[4], sdk.getCameraCenterViewport());

        sdk.setDisplaySize(1280, 720);
        sdk.drawCamera();
        // These numbers fit a 4:3 image widened to the 1280 width: its height is 1280 * 3 / 4 =
        // 960, and centring it gives y = (720 - 960) / 2 = -120.
        assertArrayEquals(new int[] {0, -120, 1280, 960}, sdk.getCameraCenterViewport());
    }

    @Test
    public void powerSaveStateFollowsTheSdk() {
        sdk.enablePowerSave(true);
        // The stub reports POWER_SAVING_NORMAL or POWER_SAVING_NONE to its listeners, and
        // SDKInterface is expected to expose these as 1 and 0.
        assertEquals(1, sdk.getPowerSaveState());
        sdk.enablePowerSave(false);
        assertEquals(0, sdk.getPowerSaveState());
    }
}
