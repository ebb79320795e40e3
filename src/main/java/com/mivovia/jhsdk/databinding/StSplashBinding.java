/*
 * Inflates the st_splash layout and looks up its image and relative-layout children, keeping typed
 * references to them next to the root LinearLayout, which doubles as the stSplash field. Either
 * inflate overload ends in bind, which is the one place that resolves the child ids and throws if
 * one is absent.
 */
package com.mivovia.jhsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivovia.jhsdk.R;

public final class StSplashBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout stSplash;

    @NonNull
    public final ImageView stSplashImg;

    @NonNull
    public final RelativeLayout stSplashLayout;

    private StSplashBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stSplash,
            @NonNull ImageView stSplashImg, @NonNull RelativeLayout stSplashLayout) {
        this.rootView = rootView;
        this.stSplash = stSplash;
        this.stSplashImg = stSplashImg;
        this.stSplashLayout = stSplashLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StSplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StSplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the parent only supplies layout parameters, then
        // adds the view by hand; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.st_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StSplashBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break out of this block leaves id
        // naming the first missing child for the message below.
        missingId: {
            // The root itself is the stSplash view; a root that is not a LinearLayout fails this
            // cast.
            LinearLayout stSplash = (LinearLayout) rootView;
            id = R.id.st_splash_img;
            ImageView stSplashImg = ViewBindings.findChildViewById(rootView, id);
            if (stSplashImg == null) {
                break missingId;
            }
            id = R.id.st_splash_layout;
            RelativeLayout stSplashLayout = ViewBindings.findChildViewById(rootView, id);
            if (stSplashLayout == null) {
                break missingId;
            }
            return new StSplashBinding((LinearLayout) rootView, stSplash, stSplashImg,
                    stSplashLayout);
        }
        // Turns the numeric id into its resource name so the exception message names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
