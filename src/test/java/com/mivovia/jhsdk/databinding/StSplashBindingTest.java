/*
 * Checks that StSplashBinding.inflate builds the splash layout with its root and both child views
 * found by ID, and that bind on a view lacking them throws.
 */
package com.mivovia.jhsdk.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivovia.jhsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class StSplashBindingTest {

    @Test
    public void inflateBindsTheSplashViews() {
        Context context = RuntimeEnvironment.getApplication();
        StSplashBinding binding = StSplashBinding.inflate(LayoutInflater.from(context));
        assertSame(binding.getRoot(), binding.stSplash);
        assertEquals(R.id.st_splash_img, binding.stSplashImg.getId());
        assertEquals(R.id.st_splash_layout, binding.stSplashLayout.getId());

        // A bare LinearLayout has no st_splash_img, so bind fails, naming the missing ID in full
        // with its package.
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> StSplashBinding.bind(new LinearLayout(context)));
        assertEquals("Missing required view with ID: com.quataro.zzs:id/st_splash_img", missing.getMessage());
    }
}
