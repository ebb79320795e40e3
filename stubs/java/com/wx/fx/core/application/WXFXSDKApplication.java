/*
 * Stand-in for the publishing SDK's (wx.fx) application class: starts the sy core, then has WXinSDK
 * create the app-market plugin.
 */
package com.wx.fx.core.application;

import android.app.Application;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.wx.fx.core.WXinSDK;

public class WXFXSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SyGlobalUtils.init(this);
        WXinSDK.getInstance().initApplication(this);
    }
}
