package com.torritor.sy.sdk.core.fun.inner.ad;

/**
 * There is no failure callback; only the due reward is signalled.
 */
public interface OnInnerAdPlayFinishListener {
    /**
     * The rewarded ad was played to its end, or the server skipped it (status 3): the reward is due.
     */
    void onPlayFinish();
}
