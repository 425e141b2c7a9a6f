/*
 * Walks the whole startup path once under Robolectric and prints each result instead of asserting
 * it. The launcher is built, and the intent it starts is followed to build the player. One
 * SDKInterface is then driven through guidance pose, camera viewport, display mode, a tracking
 * object and power saving before it is closed.
 */
package com.epson.unityinterface;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android opens the launcher and the player that it starts, then a Unity scene script
 * calls SDKInterface. Run with: mvn test -Dtest=ExampleScene -DactivationKey=KEY
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleScene {

    @Test
    public void run() throws Exception {
        // Routes Android log output to standard output so the SDK's log lines appear among the
        // prints.
        ShadowLog.stream = System.out;

        Activity launcher = Robolectric.buildActivity(MoverioPlayerActivity.class).setup().get();
        Intent player = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher started: " + player.getComponent().getClassName());
        // The player class is resolved from the started intent's class name, so the example builds
        // whichever player the launcher chose.
        Robolectric.buildActivity(Class.forName(player.getComponent().getClassName())
                .asSubclass(Activity.class), player).setup();

        SDKInterface sdk = new SDKInterface(true, System.getProperty("activationKey", ""));

        sdk.loadGuidancePose("guidance_pose.txt");
        System.out.println("Guidance pose loaded: " + sdk.isGuidancePoseLoaded());
        sdk.updateGuidancePose(new float[] {-1, 0, -2}, new float[] {3, 0, 4});
        System.out.println("2D guidance pose: " + Arrays.toString(sdk.get2DGuidancePoseMatrix()));
        System.out.println("3D guidance pose: " + Arrays.toString(sdk.get3DGuidancePoseMatrix()));

        sdk.setDisplaySize(1280, 720);
        sdk.drawCamera();
        System.out.println("Camera viewport: " + Arrays.toString(sdk.getCameraCenterViewport()));

        sdk.setDisplay3D();
        System.out.println("Display mode: " + sdk.getDisplayMode());

        System.out.println("Tracking object: " + sdk.createTrackingObject("target.dat", "Target"));

        sdk.enablePowerSave(true);
        System.out.println("Power save state: " + sdk.getPowerSaveState());

        // Closing comes last because, as SDKInterfaceTest expects, it stops the camera.
        sdk.close();
        System.out.println("Closed");
    }
}
