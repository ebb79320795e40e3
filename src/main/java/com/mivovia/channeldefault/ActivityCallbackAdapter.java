/*
 * Implements every IActivityListener method as a no-op, so a subclass overrides only the result,
 * permission, intent or lifecycle events it needs. Any event it does not override is ignored.
 */
package com.mivovia.channeldefault;

import android.content.Intent;

import com.mivovia.jhsdk.listener.IActivityListener;

/**
 * Activity callback with empty methods; plugins override only the events they forward.
 */
public class ActivityCallbackAdapter implements IActivityListener {

    /**
     * Activity results for request codes that no subclass handles end here and are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }
}
