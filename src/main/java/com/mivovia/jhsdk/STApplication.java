/*
 * Hooks STJHSDK into app startup. attachBaseContext, which Android calls before onCreate, loads
 * all configs from the base context, and onCreate then hands this Application to STJHSDK.
 */
package com.mivovia.jhsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 聚合SDK的Application，用于SDK初始化
 */
public class STApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        STJHSDK.getInstance().setApplication(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        STJHSDK.getInstance().initAllConfigs(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
