/*
 * Robolectric test that Applications starts with an observer on the process lifecycle, and that
 * the lifecycle reaches STARTED once the androidx startup provider has run and a MainActivity is
 * set up.
 */
package com.melnodor.english.keyboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.melnodor.english.keyboard.viewh.activities_u.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The application registers AppOpenManager, and the manifest's startup provider delivers ON_START. */
    @Test
    public void appStartObservesTheProcessLifecycle() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Applications);
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // A count above zero shows an observer was added before any activity was built.
        assertTrue(lifecycle.getObserverCount() > 0);

        ReflectionHelpers.callStaticMethod(AppInitializer.class, "setDelegate",
                ClassParameter.from(AppInitializer.class, null));
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.melnodor.english.keyboard.solutionapp.androidx-startup");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper runs the work posted during activity setup, so the state is read
        // after the process lifecycle has been given its events.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED));
    }
}
