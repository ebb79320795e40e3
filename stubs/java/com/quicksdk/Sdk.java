/*
 * Stand-in for the aggregation SDK (QuickSDK): init, exit and the host activity's lifecycle, handed
 * to the configured channel's ActivityAdapter and SdkAdapter.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.utility.AppConfig;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        AppConfig.getInstance().load(activity);
        Channel.activity().onCreate(activity);
    }

    /** productCode and productKey name the game to the aggregator's own servers, which are not stood in. */
    public void init(Activity activity, String productCode, String productKey) {
        Channel.activity().onApplicationInit(activity.getApplicationContext());
        Channel.sdk().init(activity);
    }

    public void exit(Activity activity) {
        Channel.sdk().exit(activity);
    }

    public void onStart(Activity activity) {
        Channel.activity().onStart(activity);
    }

    public void onResume(Activity activity) {
        Channel.activity().onResume(activity);
    }

    public void onPause(Activity activity) {
        Channel.activity().onPause(activity);
    }

    public void onStop(Activity activity) {
        Channel.activity().onStop(activity);
    }

    public void onRestart(Activity activity) {
        Channel.activity().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        Channel.activity().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        Channel.activity().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Channel.activity().onActivityResult(activity, requestCode, resultCode, data);
    }
}
