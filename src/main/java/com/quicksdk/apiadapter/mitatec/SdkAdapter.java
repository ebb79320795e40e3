/*
 * Drives the channel SDK's start-up and exit through STJHSDK and relays each result to QuickSDK's
 * init and exit notifiers. init passes the configured appId, parsed as an integer, and the appKey
 * to doInit. It then registers a switch-account listener that hands the new user's open id,
 * nickname and token to UserAdapter. Each relay method does nothing when its notifier is absent.
 * printThrowableInfo logs stack traces for failures here and in PayAdapter.
 */
package com.quicksdk.apiadapter.mitatec;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.listener.IExitListener;
import com.mivovia.jhsdk.listener.IInitListener;
import com.mivovia.jhsdk.listener.ISwitchAccountListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
    /**
     * Static, so it is copied once when this class is first initialized and fixed from then on.
     */
    private static String tag = ActivityAdapter.tag;
    /**
     * Never changed in this class, so isShowExitDialog always reports true to QuickSDK.
     */
    private boolean channelHasExitDialog = true;

    @Override
    public void init(final Activity activity) {
        Log.d(tag, "init");
        final String appId = AppConfig.getInstance().getConfigValue("appId");
        final String appKey = AppConfig.getInstance().getConfigValue("appKey");
        // Fetched once so both switch-account callbacks use the same adapter instance.
        final UserAdapter ua = UserAdapter.getInstance();

        try{
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric appId.
            // That exception lands in the catch below and becomes an init failure before doInit
            // runs.
            STJHSDK.getInstance().doInit(
                    activity,
                    Integer.valueOf(appId),
                    appKey, 
                    new IInitListener() {
                       
                        @Override
                        public void onInitSuccess() {
                            initSuccessed();
                        }
                        
                        @Override
                        public void onInitFailure(String msg) {
                            initFailed(msg);
                        }
                    });
            
            // Registered right after doInit inside the same try, so if doInit throws, this
            // listener is never set.
            STJHSDK.getInstance().setSwitchAccountListener(
                    new ISwitchAccountListener() {
                        
                        @Override
                        public void onSwitchSuccess(STJHOpenUserBean user) {
                            // The switched user's open id, nickname and token are passed in that
                            // order, as the user id, name and token.
                            ua.switchAccountSuccessed(
                                    activity, 
                                    user.getOpenId(), 
                                    user.getNickname(), 
                                    user.getToken());
                        }
                        
                        @Override
                        public void onSwitchFailure(String msg) {
                            ua.switchAccountFailed(msg);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown synchronously go to ExCollector under the INIT node and then
            // become an init failure. Failures the SDK reports later arrive through onInitFailure
            // instead.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
        
    }

    @Override
    public void checkUpdate(Activity activity) {
        
    }

    @Override
    public void exit(final Activity activity) {
        Log.d(tag, "exit");
        
        try{
            STJHSDK.getInstance().doExit(
                    new IExitListener() {
                        
                        @Override
                        public void onExitSuccess() {
                            
                            exitSuccessed();
                        }
                        
                        @Override
                        public void onExitFailure(String msg) {
                           exitFailed(msg);
                        }
                    });
        } catch(Exception e) {
            // Covers only exceptions thrown by the doExit call itself; an exit the SDK rejects
            // arrives through onExitFailure.
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    @Override
    public String getChannelSdkVersion() {
        // Both version strings are fixed here, not read from the channel SDK at run time.
        return "1.4";
    }

    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * Logs the stack trace, then passes the exception message as the failure reason with an empty
     * second argument.
     */
    public void initFailed(Throwable e) {
        Log.e(tag, "init failed");
        printThrowableInfo(e);

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
        }
    }

    /**
     * Used for failures the SDK reports itself; a null message is sent as an empty string.
     */
    public void initFailed(String error) {
        Log.e(tag, "init failed:" + error);

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    /**
     * Mirrors initFailed(Throwable) but reports to the exit notifier.
     */
    public void exitFailed(Throwable e) {
        Log.e(tag, "exit failed");
        printThrowableInfo(e);

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    /**
     * A null reason from onExitFailure is sent as an empty string.
     */
    public void exitFailed(String error) {
        Log.e(tag, "exit failed :" + error);

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

    /**
     * Prints the stack trace into a StringWriter so it is logged as one entry between begin and
     * end markers. It is static so PayAdapter can call it without an instance.
     */
    public static void printThrowableInfo(Throwable e) {
        Log.e(tag, "====printThrowableInfo begin====");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Log.e(tag, writer.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }
}
