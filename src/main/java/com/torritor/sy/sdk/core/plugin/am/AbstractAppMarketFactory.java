package com.torritor.sy.sdk.core.plugin.am;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.utils.PermUtils;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;

/**
 * An app-market plugin: the channel's own login, pay and exit behind one contract. The host starts
 * the sy core first (SyGlobalUtils.init), creates the plugin, sets its callbacks, then calls
 * initApplication, init(activity), the lifecycle, login, reportedData, pay and exitApp.
 */
public abstract class AbstractAppMarketFactory {

    private final PermUtils permUtils = new PermUtils();
    private AppMarketLoginCallback loginCallback;

    public abstract SyAmProtocol getProtocol();

    public abstract void init(Activity activity);

    public abstract void initApplication(Application application);

    public abstract String thirdAppId(Context context);

    /**
     * Results come to the callback given to {@link #setLoginCallback}; {@code callback} may only hear
     * a refusal before the login started.
     */
    public abstract boolean login(Activity activity, LoginType loginType, AppMarketLoginCallback callback);

    public abstract void logout(boolean isGameCall);

    public abstract void pay(Activity activity, ThirdPayInfo info, ThirdPayResultListener listener);

    /**
     * @return true when the plugin shows its own exit dialog and calls back on exit
     */
    public abstract boolean exitApp(Activity activity, AmExitAppCallback callback);

    public abstract String getDefaultUrlParam();

    /**
     * Where login results go. A successful login also makes its uid the sy core's logged-in user.
     */
    public void setLoginCallback(AppMarketLoginCallback callback) {
        // The user id is set before the host hears of the login, so the host's callback already
        // sees it as the sy core's user.
        loginCallback = (result, info) -> {
            if (result == LoginResult.SUCCESS) {
                SyGlobalUtils.factory().config().setUserId(info.getUid());
            }
            // A null callback given here throws only when a result arrives, not when it is set.
            callback.done(result, info);
        };
    }

    protected AppMarketLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        // the plugin calls the host's callback itself
    }

    public void reportedData(Report report, RoleMessage roleMessage) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Subclasses that override onCreate must call super, or the sy core never hears of the
        // activity.
        SyGlobalUtils.lifecycle(SyLifeType.initActivity, activity);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    protected SyGlobalUtils.SyUtil activity() {
        return SyGlobalUtils.syUtil();
    }

    /**
     * One PermUtils per factory, shared by all its calls.
     */
    protected PermUtils perm() {
        return permUtils;
    }

    protected UtilFactory.Base base() {
        return SyGlobalUtils.factory().base();
    }
}
