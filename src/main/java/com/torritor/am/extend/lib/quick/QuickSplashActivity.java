/*
 * Splash screen shown by the SDK's splash base class. When the splash stops, it opens the Activity
 * named by the QUICK_MAIN_ACTIVITY meta-data entry. If that entry is missing, it closes; if the
 * class cannot be found, it asks the app to exit.
 */
package com.torritor.am.extend.lib.quick;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.quicksdk.QuickSdkSplashActivity;

public class QuickSplashActivity extends QuickSdkSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(QuickPlugin.TAG, "启动闪页");
    }

    /**
     * 启动页关闭时调用，开发者可在该函数中开启游戏应用的主界面
     */
    @Override
    public void onSplashStop() {
        try {
            String metaData = SyGlobalUtils.syUtil().getMetaData(QuickPlugin.META_DATA_KEY_MAIN_ACTIVITY);
            // With no entry, the splash just closes without opening any Activity.
            if (metaData == null) {
                Toast.makeText(this, "需要指定目标 QUICK_MAIN_ACTIVITY， 即将退出APP", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The meta-data value must be a fully qualified Activity class name.
            Class<?> mainClass = Class.forName(metaData);
            startActivity(new Intent(QuickSplashActivity.this, mainClass));
            Log.d(QuickPlugin.TAG, "闪页关闭");
            finish();
        } catch (ClassNotFoundException e) {
            Toast.makeText(this, "需要指定目标 QUICK_MAIN_ACTIVITY， 即将退出APP", Toast.LENGTH_SHORT).show();
            Log.e(QuickPlugin.TAG, "闪页异常", e);
            e.printStackTrace();
            // The splash is not finished here. The app exits through the host event after 3000 ms,
            // which leaves time for the toast to be read.
            SyHandler.getUi().postDelayed(() -> SyGlobalUtils.event().eventExitApp(), 3000L);
        }
    }

    @Override
    public int getBackgroundColor() {
        // 修改背景颜色
        return Color.WHITE;
    }
}
