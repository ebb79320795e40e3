package com.torritor.sy.sdk.core.exception;

import android.app.Application;

/**
 * An exception no code caught, with the thread it ended; the original is the cause.
 */
public class SySystemUncaughtException extends RuntimeException {

    private SySystemUncaughtException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Needs a non-null thread and application; thread "main" in com.example.game gives "uncaught
     * in thread main of com.example.game".
     */
    public static SySystemUncaughtException make(Thread thread, Throwable e, Application application) {
        return new SySystemUncaughtException("uncaught in thread " + thread.getName() + " of " + application.getPackageName(), e);
    }
}
