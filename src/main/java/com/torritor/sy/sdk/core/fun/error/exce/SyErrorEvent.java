package com.torritor.sy.sdk.core.fun.error.exce;

import android.app.Application;

import com.torritor.sy.sdk.core.exception.SySystemUncaughtException;
import com.torritor.sy.sdk.core.listener.RequestFinishListener;

public interface SyErrorEvent {

    /**
     * Reports the exceptions nothing caught.
     */
    void syErrorInitApplication(Application application);

    /**
     * Reports an error; the listener hears when the report request ended.
     */
    void throwErr(String msg, Throwable e, RequestFinishListener listener);

    /**
     * Unwraps the wrapper: reports its message and original cause, and ignores when the request
     * ends.
     */
    default void throwErr(SySystemUncaughtException e) {
        throwErr(e.getMessage(), e.getCause(), () -> {
        });
    }
}
