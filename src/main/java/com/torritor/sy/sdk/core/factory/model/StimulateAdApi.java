/*
 * Shows a rewarded ad for the given RequestParams; the listener hears when the reward is due.
 */
package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.fun.inner.ad.OnInnerAdPlayFinishListener;

public interface StimulateAdApi {
    void showStimulateAd(Activity activity, RequestParams requestParams, OnInnerAdPlayFinishListener listener);
}
