/*
 * A single no-argument callback run when a request has finished.
 */
package com.torritor.sy.sdk.core.listener;

public interface RequestFinishListener {
    void finish();
}
