/*
 * Application class that only defers to the SDK base class's onCreate.
 */
package com.quataro.zzs;

import com.wx.fx.core.application.WXFXSDKApplication;

public class MyApplication extends WXFXSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
