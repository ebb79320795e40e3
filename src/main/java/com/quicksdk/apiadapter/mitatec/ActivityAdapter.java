/*
 * Forwards the host activity's lifecycle events to the STJHSDK singleton and logs each one under a
 * tag built from the configured channel name. onApplicationInit must run first. It stores the
 * application context that getResId needs and sets the shared static tag. The other adapters copy
 * that tag when they are created. Callbacks with empty bodies, such as permission results and
 * focus changes, are accepted but not passed on. One shared instance is reached through
 * getInstance.
 */
package com.quicksdk.apiadapter.mitatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.mivovia.jhsdk.STJHSDK;

public class ActivityAdapter implements IActivityAdapter {
    private Activity mActivity;
    /**
     * Holds "channel." plus the quicksdk_channel_name config value once onApplicationInit has run.
     * Other adapters copy it into their own fields when they are created, so a later change does
     * not reach them.
     */
    public static String tag = "";
    /**
     * Application context kept statically so the static getResId can use it without an instance.
     */
    private static Context mContext;

    /**
     * Resolves a resource id by name and type, such as a layout or string, in the stored context's
     * package. Resources.getIdentifier returns 0 when nothing matches. It needs mContext to have
     * been set by onApplicationInit.
     */
    public static int getResId(String name, String type) {
        Resources resources = mContext.getResources();
        return resources.getIdentifier(name,
                type, mContext.getPackageName());
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
        tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(tag, "onApplicationInit");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
        mActivity = activity;

    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
        STJHSDK.getInstance().onRestart();
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");
        STJHSDK.getInstance().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
        STJHSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        STJHSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
        STJHSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        // Releases the stored application context so the static field no longer holds it after the
        // activity is destroyed.
        mContext = null;
        STJHSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
        STJHSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
        // The activity argument is dropped; the SDK receives only the request code, result code
        // and intent.
        STJHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single adapter is
     * created lazily. The JVM runs that class initialization once, even with concurrent callers.
     */
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
}
