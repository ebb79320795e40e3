/*
 * Logs each Application lifecycle callback under the CHANNEL_DEBUG_INFO tag after calling the
 * superclass, and does nothing more.
 */
package com.mivovia.channeldefault;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 * 聚合自定义Application
 */
public class MitaTecApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("CHANNEL_DEBUG_INFO", "MitaTecApplication onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("CHANNEL_DEBUG_INFO", "ChannelApplication onConfigurationChanged");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Android calls attachBaseContext before onCreate, so this line logs first; the super call
        // must precede any use of the base context.
        super.attachBaseContext(base);
        Log.i("CHANNEL_DEBUG_INFO", "ChannelApplication attachBaseContext");
    }
}
