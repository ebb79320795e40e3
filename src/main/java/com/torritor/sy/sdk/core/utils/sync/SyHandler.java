/*
 * A Handler subclass made only through getUi, where each call builds a new instance on the main
 * looper.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.Looper;

public class SyHandler extends Handler {

    private SyHandler(Looper looper) {
        super(looper);
    }

    /**
     * A handler on the main thread.
     */
    public static SyHandler getUi() {
        return new SyHandler(Looper.getMainLooper());
    }
}
