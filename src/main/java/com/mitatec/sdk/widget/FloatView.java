/*
 * A frame view holding the SDK's icon and a menu, added directly to the window manager as an
 * application window at the top-left, 200 px down. Tapping the icon toggles the menu. The switch
 * item hides the menu and opens OpenXH with the SDK's switch listener. show and hide check whether
 * the view is attached, so repeated calls do nothing.
 */
package com.mitatec.sdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.dialog.OpenXH;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * The float icon over the game window; a tap opens its menu (switch account).
 */
public class FloatView extends FrameLayout {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;

    public FloatView(final Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The layout is inflated into this FrameLayout itself, so the menu and icon found below
        // are its children.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "st_widget_float_view"), this);
        final View menu = findViewById(ResourceUtils.getId(context, "st_ll_menu"));
        findViewById(ResourceUtils.getId(context, "st_float_view_icon_imageView")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between VISIBLE and GONE, so the menu takes no space while
                // closed.
                menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(ResourceUtils.getId(context, "st_tv_switch")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setVisibility(GONE);
                new OpenXH(context, MitaTecSDK.getSwitchListener()).show();
            }
        });
        // FLAG_NOT_FOCUSABLE keeps key input and focus on the game window behind the icon.
        layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.y = 200;
    }

    public void show() {
        // getParent() is non-null once the view is added, which guards against adding the same
        // view to the window manager twice.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        }
    }

    public void hide() {
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }
}
