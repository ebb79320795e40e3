package com.torritor.sy.sdk.core.plugin.inner.ad;

import android.app.Activity;
import android.app.Application;

import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.fun.inner.ad.OnInnerAdPlayFinishListener;

/**
 * The ad network the inner ad module plays rewarded ads with.
 */
public interface InnerAdPlugin {

    void init(Application application);

    void init(Activity activity);

    boolean isInit();

    /**
     * Plays a rewarded ad for the server's order; the listener hears when it was played to its end.
     */
    void loadRewardAdVideo(Activity activity, RequestParams requestParams, String order, OnInnerAdPlayFinishListener listener);

    /**
     * @return the network's type id the server knows it by
     */
    Integer sdkTypeId();

    void showDebugView(Activity activity);
}
