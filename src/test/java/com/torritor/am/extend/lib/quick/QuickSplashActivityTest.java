/*
 * Checks that QuickSplashActivity, after one second of main-looper time, starts the activity named
 * in the app's meta-data and finishes. When that entry is missing, it must finish without starting
 * anything and show a toast.
 */
package com.torritor.am.extend.lib.quick;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickSplashActivityTest {

    private Bundle metaData;

    @Before
    public void setUp() {
        // Live meta-data of the test app's package, edited in place so that the second half of the
        // test sees no main-activity entry.
        metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quataro.zzs").applicationInfo.metaData;
    }

    /**
     * Advances the main looper by one second so the splash's delayed step has run before the
     * checks.
     */
    private QuickSplashActivity splashEnds() {
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    @Test
    public void splashOpensTheMainActivityOrFinishesWithoutOne() {
        QuickSplashActivity splash = splashEnds();
        assertEquals("com.quataro.zzs.MainActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With this key removed, the next splash has no target and must exit with a toast.
        metaData.remove(QuickPlugin.META_DATA_KEY_MAIN_ACTIVITY);
        splash = splashEnds();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertEquals("需要指定目标 QUICK_MAIN_ACTIVITY， 即将退出APP", ShadowToast.getTextOfLatestToast());
    }
}
