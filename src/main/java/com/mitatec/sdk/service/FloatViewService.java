/*
 * Returns a local binder whose getService hands back this instance, so a client in the same
 * process can call showFloat and hideFloat directly. Both forward to the FloatView held by
 * MitaTecSDK, which does the add or remove.
 */
package com.mitatec.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mitatec.sdk.MitaTecSDK;

/**
 * Bound by MitaTecSDK; shows and hides the SDK's float icon.
 */
public class FloatViewService extends Service {

    private final IBinder binder = new FloatViewServiceBinder();

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showFloat() {
        MitaTecSDK.getFloatView().show();
    }

    public void hideFloat() {
        MitaTecSDK.getFloatView().hide();
    }
}
