package com.torritor.sy.sdk.core.fun.inner.ad;

public interface OnInnerAdPlayFinishListener {
    /**
     * The rewarded ad was played to its end.
     */
    void onPlayFinish();
}
