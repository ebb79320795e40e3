/*
 * Stand-in for the publishing SDK (wx.fx WXinSDK). It hosts the app-market plugin named in the
 * meta-data WXFX_AM_PLUGIN through the sy core's plugin contract and turns the plugin's
 * results into the game's callbacks.
 */
package com.wx.fx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.info.Orientation;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class WXinSDK {

    public static final String META_DATA_PLUGIN = "WXFX_AM_PLUGIN";

    private static final WXinSDK INSTANCE = new WXinSDK();

    private AbstractAppMarketFactory plugin;
    private CallBackListener accountCallback;
    private LogoutCallback logoutCallback;

    public static WXinSDK getInstance() {
        return INSTANCE;
    }

    /** Called by WXFXSDKApplication once the sy core runs: creates the plugin and hands it the callbacks. */
    public void initApplication(Application application) {
        String name = SyGlobalUtils.syUtil().getMetaData(META_DATA_PLUGIN);
        try {
            plugin = (AbstractAppMarketFactory) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("app-market plugin " + name, e);
        }
        plugin.setLoginCallback(loginCallback);
        plugin.initApplication(application);
    }

    public void setAccountCallBackLister(Activity activity, CallBackListener callback) {
        accountCallback = callback;
    }

    public void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
        plugin.setLogoutCallback(() -> {
            SyGlobalUtils.factory().config().setUserId(null);
            logoutCallback.logout();
        });
    }

    /** Real-name checks are the channel's own (before its login succeeds), so this listener is never called. */
    public void setRealNameCallbackListener(Activity activity, LWCallBackListener callback) {
    }

    /** The plugin queues a login that comes before its own init has finished. */
    public void init(Activity activity, boolean debug, Orientation orientation, CallBackListener callback) {
        plugin.init(activity);
        callback.onSuccess(null);
    }

    /** The result goes to the account callback; the game passes no callback here. */
    public void login(Activity activity, CallBackListener callback) {
        plugin.login(activity, LoginType.DEFAULT, loginCallback);
    }

    private final AppMarketLoginCallback loginCallback = (result, info) -> {
        if (result == LoginResult.SUCCESS) {
            accountCallback.onSuccess(accountJson(info));
        } else {
            accountCallback.onFailure(result.ordinal(), info == null ? "cancel" : info.getErrorMsg());
        }
    };

    /** The sy uid the backend verified is the game's authorize code; the game and channel come from the sy core. */
    private String accountJson(AmLoginInfo info) {
        try {
            return new JSONObject()
                    .put("authorize_code", info.getUid())
                    .put("xx_game_id", SyGlobalUtils.factory().base().appKey())
                    .put("channel", SyGlobalUtils.factory().base().channelId())
                    .put("ext_info", plugin.getDefaultUrlParam())
                    .put("is_bind_ID_card", "1")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** money is in yuan, the plugin's amount in fen. */
    public void pay(Activity activity, PayParams params, LWCallBackListener callback) {
        ThirdPayInfo info = new ThirdPayInfo()
                .setOrderSn(params.getGorder())
                .setProductId(params.getProductId())
                .setProduct(params.getProductName())
                .setZfAmount(String.valueOf(params.getMoney() * 100));
        plugin.pay(activity, info, (result, msg) -> {
            if (result == PayResult.SUCCESS) {
                callback.onSuccess(msg);
            } else {
                callback.onFailure(result.ordinal(), msg);
            }
        });
    }

    /**
     * Report types 1 enter game, 3 create role, 4 role login, 5 level up; 2 (other events) has no sy report kind
     * and goes nowhere, nor does a report without a role, so the role reported before it stays for pay.
     */
    public void submitRoleInfo(Activity activity, GameRoleParams params) {
        Report report = report(params.getReportType());
        if (report == null || params.getRoleId() == null) {
            return;
        }
        RoleMessage role = new RoleMessage()
                .setServerId(params.getServerId())
                .setServerName(params.getServerName())
                .setRoleId(params.getRoleId())
                .setRoleName(params.getRoleName())
                .setMoney(String.valueOf(params.getRoleBalance()))
                .setVipLevel(params.getRoleVipLevel())
                .setLevel(params.getRoleLevel())
                .setGuild(params.getRoleUnionName());
        if (params.getServerCreatedTime() != null) {
            try {
                role.setServerCreatedTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(params.getServerCreatedTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        plugin.reportedData(report, role);
    }

    static Report report(int reportType) {
        switch (reportType) {
            case 1:
            case 4:
                return Report.ENTER_GAME;
            case 3:
                return Report.CREATE_ROLE;
            case 5:
                return Report.UPGRADE_LEVEL;
            default:
                return null;
        }
    }

    /** The channel shows its own float menu after login. */
    public void showFloatView(Activity activity) {
    }

    /** The plugin contract takes no game-side user info. */
    public void initUserInfo(Activity activity, String accessToken, String sdkUid, String nick) {
    }

    /** The plugin's exit dialog finishes the activity on confirm; without one the activity finishes at once. */
    public void exit(Activity activity) {
        if (!plugin.exitApp(activity, activity::finish)) {
            activity.finish();
        }
    }

    public void onBackPressed(Activity activity) {
        exit(activity);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        plugin.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        plugin.onStart(activity);
    }

    public void onRestart(Activity activity) {
        plugin.onRestart(activity);
    }

    public void onResume(Activity activity) {
        plugin.onResume(activity);
    }

    public void onPause(Activity activity) {
        plugin.onPause(activity);
    }

    public void onStop(Activity activity) {
        plugin.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        plugin.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        plugin.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        plugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    // The plugin contract has no counterpart for these.

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
