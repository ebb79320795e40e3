/*
 * Stand-in for the aggregation SDK (QuickSDK): the channel's type numbers from its config, and the
 * plugin hook the channel adapter calls (no plugins are installed, so it does nothing).
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.utility.AppConfig;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public int getParentChannelType() {
        return Integer.parseInt(AppConfig.getInstance().getConfigValue("parentChannelType"));
    }

    public void callPlugin(Activity activity, int pluginType, Object... params) {
    }
}
