/*
 * Checks two adapter helpers in Robolectric: Utiles' string-to-number parsing, which gives back
 * the caller's default instead of failing, and ScreenUtil's orientation as read after
 * Sdk.onCreate.
 */
package com.quicksdk.apiadapter.mitatec;

import android.app.Activity;

import com.quicksdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    @Test
    public void utilesFallsBackToTheDefaultOnAnyParseFailure() {
        assertEquals(12, Utiles.stringToInt("12", 1));
        assertEquals(1, Utiles.stringToInt(null, 1));
        assertEquals(1, Utiles.stringToInt("", 1));
        assertEquals(0, Utiles.stringToInt("12a", 0));
        // 2147483648 is one past Integer.MAX_VALUE, so the int parse fails and returns the
        // default, while the long parse on the next line succeeds.
        assertEquals(0, Utiles.stringToInt("2147483648", 0));
        assertEquals(2147483648L, Utiles.stringToLong("2147483648", 0));
        assertEquals(0L, Utiles.stringToLong("1.5", 0));
    }

    @Test
    public void screenUtilReadsTheConfiguredOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The orientation is read only after Sdk.onCreate has run on an activity.
        Sdk.getInstance().onCreate(activity);
        // the app ships a portrait config
        assertFalse(ScreenUtil.isLandScape());
    }
}
