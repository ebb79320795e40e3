/*
 * Keeps the sy core's shared state in static fields set by init: one UtilFactory, one SyUtil, the
 * error module and the inner ad module. The accessors only return what init stored, so each one
 * yields null until init runs. lifecycle then fans host lifecycle events out to the two modules by
 * reflection.
 */
package com.torritor.sy.sdk.core;

import android.app.Application;
import android.os.Process;
import android.util.Log;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.StimulateAdApi;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorEvent;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorImpl;
import com.torritor.sy.sdk.core.fun.inner.ad.InnerAdModuleImpl;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;

import java.lang.reflect.Method;

/**
 * The sy core. The host calls {@link #init(Application)} in its Application.onCreate: that builds
 * the shared tools and starts the modules (the crash reporter and the inner ad module).
 */
public final class SyGlobalUtils {

    public static final String TAG = "sy-core";

    private static Application application;
    private static UtilFactory utilFactory;
    private static SyUtil syUtil;
    private static SyErrorImpl errorModule;
    private static InnerAdModuleImpl innerAdModule;

    private SyGlobalUtils() {
    }

    /**
     * The factory is built first because both modules take it. The error module starts before the
     * ad module's init runs. Calling init again replaces every module.
     */
    public static void init(Application app) {
        application = app;
        utilFactory = new UtilFactory(app);
        syUtil = new SyUtil();
        errorModule = new SyErrorImpl(utilFactory);
        errorModule.syErrorInitApplication(app);
        innerAdModule = new InnerAdModuleImpl(utilFactory);
        innerAdModule.init(app);
    }

    public static SyUtil syUtil() {
        return syUtil;
    }

    public static SyEvent event() {
        return new SyEvent();
    }

    public static UtilFactory factory() {
        return utilFactory;
    }

    public static SyErrorEvent error() {
        return errorModule;
    }

    public static StimulateAdApi stimulateAd() {
        return innerAdModule;
    }

    /**
     * Calls the modules' methods marked {@code @SyLifecycle(type)} with {@code arg}.
     */
    public static void lifecycle(SyLifeType type, Object arg) {
        // init must have run first, because a null module fails at getClass(). Error module
        // methods run before ad module methods; within one class, getMethods() gives no set order.
        for (Object module : new Object[]{errorModule, innerAdModule}) {
            for (Method method : module.getClass().getMethods()) {
                SyLifecycle mark = method.getAnnotation(SyLifecycle.class);
                if (mark != null && mark.value() == type) {
                    try {
                        // Each marked method must take one parameter that accepts arg; otherwise
                        // invoke throws IllegalArgumentException, which this catch does not
                        // handle. Exceptions thrown by the method itself arrive wrapped and are
                        // only logged.
                        method.invoke(module, arg);
                    } catch (ReflectiveOperationException e) {
                        Log.e(TAG, "lifecycle " + type + " of " + method, e);
                    }
                }
            }
        }
    }

    /**
     * Thin front over the current UtilFactory, read at each call, so it works only after init.
     */
    public static final class SyUtil {
        private SyUtil() {
        }

        public Gson gson() {
            return utilFactory.gson();
        }

        public String getMetaData(String key) {
            return utilFactory.base().getMetaData(key);
        }

        public <T> T create(ReqServer server, Class<T> service) {
            return utilFactory.http().create(server, service);
        }

        public <T> T create(ReqServer server, Class<T> service, long timeoutSeconds) {
            return utilFactory.http().create(server, service, timeoutSeconds);
        }

        public void exitApp(Application app) {
            Log.i(TAG, "exitApp: " + app.getPackageName());
            // Ends this process at once; app only feeds the log line.
            Process.killProcess(Process.myPid());
        }
    }

    public static final class SyEvent {
        private SyEvent() {
        }

        public void eventExitApp() {
            syUtil.exitApp(application);
        }
    }
}
