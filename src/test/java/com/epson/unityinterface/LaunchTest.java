/*
 * Checks two launcher decisions without a real engine. The first is which player activity the
 * launcher starts before it finishes itself. The second is which Unity version
 * decisionUnityVersion reports for the UnityPlayer class that a given class loader yields, using
 * hand-made loaders that imitate a 5.x engine and a missing one.
 */
package com.epson.unityinterface;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** A Unity 5.x engine's player, whose constructor takes a ContextWrapper. */
    static class Unity5Player {
        /**
         * The empty body is enough, because only the constructor's parameter type matters to the
         * version test.
         */
        Unity5Player(ContextWrapper context) {
        }
    }

    @Test
    public void launcherStartsThePlayerOfTheEngineAndFinishes() {
        Activity launcher = Robolectric.buildActivity(MoverioPlayerActivity.class).setup().get();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The stub UnityPlayer's constructor takes a Context, so the player for Unity 2017 and
        // later is expected.
        assertEquals(com.epson.unityadapter.unityadapter_context.MoverioPlayerActivity.class.getName(),
                started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void versionComesFromTheFirstConstructorAndAFailedDetectionKeepsIt() {
        UnityAdapterApplication app = UnityAdapterApplication.getInstance();
        ClassLoader unity5 = new ClassLoader(getClass().getClassLoader()) {
            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                return name.equals("com.unity3d.player.UnityPlayer") ? Unity5Player.class : super.loadClass(name);
            }
        };
        // With a null parent only bootstrap classes are found, so loading UnityPlayer fails.
        ClassLoader noUnity = new ClassLoader(null) {
        };

        assertEquals(UnityAdapterApplication.UnityVersionInfo.Version5xx, app.decisionUnityVersion(unity5));
        // The same application instance is used throughout, so a failed detection is expected to
        // keep the 5.x result from the call before.
        assertEquals(UnityAdapterApplication.UnityVersionInfo.Version5xx, app.decisionUnityVersion(noUnity));
        assertEquals(UnityAdapterApplication.UnityVersionInfo.Version2017orLater,
                app.decisionUnityVersion(getClass().getClassLoader()));
    }
}
