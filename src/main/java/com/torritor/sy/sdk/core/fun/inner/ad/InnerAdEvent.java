/*
 * Shows the inner ad module's debug view in the given activity.
 */
package com.torritor.sy.sdk.core.fun.inner.ad;

import android.app.Activity;

public interface InnerAdEvent {
    void innerAdShowDebugView(Activity activity);
}
