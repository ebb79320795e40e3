/*
 * Connects the host SDK's app-market plugin contract to the Sdk, QuickSDK, User and Payment
 * singletons. init registers notifiers for init, login, account switch and pay, then starts SDK
 * init. Login first waits for consent on the protocol screen and, if needed, for init to finish.
 * Each SDK login is then checked against the backend before the result reaches the host's login
 * callback. Payment needs the role info that reportedData stores, and Activity lifecycle events
 * are forwarded to Sdk.
 */
package com.torritor.am.extend.lib.quick;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.torritor.am.extend.lib.quick.bean.QuickAuthReq;
import com.torritor.am.extend.lib.quick.bean.QuickLoginAuthResp;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.SyAmProtocol;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.plugin.propocol.view.OnUserProtocolResponseListener;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import retrofit2.Call;

public class QuickPlugin extends AbstractAppMarketFactory {
    /**
     * Log tag, also used by QuickSplashActivity.
     */
    public static final String TAG = "sy-am-quick";
    /**
     * quickSDK 主界面注册
     */
    public static final String META_DATA_KEY_MAIN_ACTIVITY = "QUICK_MAIN_ACTIVITY";
    /**
     * 登录请求权限
     */
    public static final String META_DATA_KEY_LOGIN_REQ_PERMISSION = "META_DATA_KEY_LOGIN_REQ_PERMISSION";
    /**
     * 用户
     */
    private static final String USER_PROTOCOL = "https://static.vendor.example/protocol/user.html";
    /**
     * 隐私
     */
    private static final String PRIVATE_PROTOCOL = "https://static.vendor.example/protocol/private.html";
    /**
     * 初始化失败后最多重试的次数
     */
    private static final int INIT_RETRY_MAX = 3;
    /**
     * 主线程handler
     */
    private final SyHandler syHandler = SyHandler.getUi();
    /**
     * 执行登录
     */
    private Runnable loginRunnable = null;
    /**
     * 是否初始化完成
     */
    private volatile boolean isInit = false;
    /**
     * 登录回调监听
     */
    private final LoginCallback loginCallback = new LoginCallback();

    /**
     * 切换账号
     */
    private final QuickSwitchCallback switchCallback = new QuickSwitchCallback(loginCallback);

    /**
     * 登出
     */
    private LogoutCallback logoutCallback;

    /**
     * 已重试初始化的次数
     */
    private int initRetries = 0;

    /**
     * 主 activity 在 {@link #init(Activity)} 传入
     */
    private Activity mainActivity;

    /**
     * 支付回调监听
     */
    private final quickPayCallback payCallback = new quickPayCallback();

    /**
     * 角色信息
     */
    private GameRoleInfo quickRoleInfo;

    @Override
    public SyAmProtocol getProtocol() {
        // The same two URLs are shown on the consent screen in login.
        return new SyAmProtocol()
                .setUserProtocol(USER_PROTOCOL)
                .setPrivateProtocol(PRIVATE_PROTOCOL);
    }

    @Override
    public void init(Activity activity) {
        // Sdk.onCreate runs here rather than in onCreate. All notifiers are registered before
        // Sdk.init so the init result and later login, switch and pay events reach this plugin.
        Sdk.getInstance().onCreate(activity);
        mainActivity = activity;
        QuickSDK.getInstance().setInitNotifier(new QuickInitNotifier(this));
        QuickSDK.getInstance().setLoginNotifier(loginCallback);
        QuickSDK.getInstance().setSwitchAccountNotifier(switchCallback);
        QuickSDK.getInstance().setPayNotifier(payCallback);
        QuickSDK.getInstance().setDebugMode(false);
        String productCode = activity().getMetaData("QUICK_PRODUCT_CODE"); // 必要设置
        String productKey = activity().getMetaData("QUICK_PRODUCT_KEY");  // 必要设置
        // The gate applies only when the meta-data value is exactly "true". Sdk.init then runs
        // after the permission request, whatever allGranted is.
        if ("true".equals(activity().getMetaData(META_DATA_KEY_LOGIN_REQ_PERMISSION))) {
            perm().reqPerm(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    (allGranted) -> Sdk.getInstance().init(activity, productCode, productKey));
        } else {
            Sdk.getInstance().init(activity, productCode, productKey);
        }
    }

    @Override
    public void initApplication(Application application) {
    }

    /**
     * 初始化完成
     */
    public void initFinish() {
        isInit = true;
        // Runs a login that was requested while init was still pending.
        if (loginRunnable != null) {
            loginRunnable.run();
        }
    }

    /**
     * Worked case: initRetries starts at 0 and 0, 1 and 2 pass the check, so three re-inits
     * happen; the fourth failure sees 3 and stops.
     */
    private void initFailed() {
        // A failed init retries at once with the same activity, at most INIT_RETRY_MAX times, so a
        // failure that keeps happening stops calling init.
        if (initRetries++ < INIT_RETRY_MAX) {
            init(mainActivity);
        }
    }

    /**
     * 提交有信息时需提供 app id
     *
     * @param context 上下文
     * @return app id
     */
    @Override
    public String thirdAppId(Context context) {
        // The product code doubles as the app id, from the same meta-data key read in init and in
        // the login auth request.
        return activity().getMetaData("QUICK_PRODUCT_CODE");
    }

    /**
     * 使用 quick 的默认登录不需要在自己写 activity
     *
     * @param activity 上下文
     * @param loginMode    登录类型
     * @param callback 回调
     * @return bool
     */
    @Override
    public boolean login(Activity activity, LoginType loginMode, AppMarketLoginCallback callback) {
        // Returns true at once, and the result arrives later. A refusal reports FAILURE to the
        // callback passed in here. A successful SDK login reports through getLoginCallback() in
        // LoginCallback, not through this argument.
        UserProtocolActivity.toSkip(activity, USER_PROTOCOL, PRIVATE_PROTOCOL, new OnUserProtocolResponseListener() {
            @Override
            public void agree() {
                // If init is done, login runs now; otherwise it waits in loginRunnable for
                // initFinish. Either way it uses mainActivity, not the activity argument.
                if (isInit) {
                    login(mainActivity).run();
                } else {
                    loginRunnable = login(mainActivity);
                }
            }

            @Override
            public void unAgree() {
                Toast.makeText(mainActivity, "您必须同意隐私协议才能进入游戏", Toast.LENGTH_SHORT).show();
                callback.done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg("拒绝了隐私协议"));
            }
        });
        return true;
    }

    private Runnable login(Activity activity) {
        // The login call is posted to the UI handler, so it runs on the UI thread whichever thread
        // runs the Runnable.
        return () -> syHandler.post(() -> {
            // Same permission gate as init: login runs after the request, granted or not.
            if ("true".equals(activity().getMetaData(META_DATA_KEY_LOGIN_REQ_PERMISSION))) {
                perm().reqPerm(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        (allGranted) -> User.getInstance().login(activity));
            } else {
                User.getInstance().login(activity);
            }
        });
    }

    /**
     * 通过退出界面退出 因为要展示登录页面
     *
     * @param isGameCall true 游戏调用 false 登录失败导致退出
     */
    @Override
    public void logout(boolean isGameCall) {
        Log.d(TAG, "logout: 游戏主动登出");
        // isGameCall is ignored. The end of the session is reported through the logout notifier
        // registered in setLogoutCallback.
        User.getInstance().logout(mainActivity);
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        // A null argument still replaces the stored field, but leaves any earlier logout notifier
        // registered with the SDK.
        this.logoutCallback = logoutCallback;
        super.setLogoutCallback(logoutCallback);
        if (logoutCallback != null) {
            QuickSDK.getInstance().setLogoutNotifier(new QuickLogoutCallback(logoutCallback));
        }
    }

    @Override
    public void pay(Activity activity, ThirdPayInfo info, ThirdPayResultListener thirdPayResultListener) {
        // Role info only comes from reportedData; before that the pay activity is closed without
        // calling the listener.
        if (quickRoleInfo == null) {
            Toast.makeText(activity, "进入游戏后才能支付", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        // The listener is replaced on each pay, so results always go to the listener of the latest
        // order.
        payCallback.setPayListener(thirdPayResultListener);
        //设置自定义订单号
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(info.getOrderSn());
        orderInfo.setGoodsName(info.getProduct());
        orderInfo.setCount(1);

        // 金额单位为分
        String zfAmount = info.getZfAmount();
        try {
            // The amount comes in fen: "1999" gives 1999 / 100.0 = 19.99 yuan. A value like
            // "19.99", or null, throws NumberFormatException, and the catch closes the activity.
            // Price equals amount because count is 1.
            double amount = Integer.parseInt(zfAmount) / 100.0;
            // 充值金额 人民币元
            orderInfo.setAmount(amount);
            // 道具单价 人民币元
            orderInfo.setPrice(amount);
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "金额异常", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        orderInfo.setGoodsID(info.getProductId());
        orderInfo.setGoodsDesc(info.getProduct());
        // 开发者应用的标识 非必填
        orderInfo.setExtrasParams(base().appKey());
        // The SDK reports the outcome to payCallback.
        Payment.getInstance().pay(activity, orderInfo, quickRoleInfo);
    }

    public boolean showSplashView(Activity activity) {
        return true;
    }

    /**
     * 是否退出当前app
     *
     * @param activity 上下文
     * @return true 退出当前app
     */
    @Override
    public boolean exitApp(Activity activity, AmExitAppCallback amExitAppCallback) {
        // Returns true only when init is done and the SDK shows its own exit dialog; the choice
        // then arrives through QuickExitListener. False leaves exiting to the caller.
        if (isInit&&QuickSDK.getInstance().isShowExitDialog()) {
            QuickSDK.getInstance().setExitNotifier(new QuickExitListener(amExitAppCallback));
            Sdk.getInstance().exit(activity);
            return true;
        }
        return false;
    }

    /**
     * Maps a RoleMessage to the SDK's role entity: null strings become "", and numbers become text
     * through String.valueOf.
     */
    private GameRoleInfo makeRoleMessage(RoleMessage roleMessage) {
        GameRoleInfo info = new GameRoleInfo();
        //当前登录的游戏区服ID，必传，不能为空。(为纯数字，如果没有请标明无)
        info.setServerID(Utils.notNull(roleMessage.getServerId(), ""));
        //当前登录的游戏区服名称，必传，不能为空。
        info.setServerName(Utils.notNull(roleMessage.getServerName(), ""));
        //当前登录的游戏角色名称，必传，不能为空。如无可传null
        info.setGameRoleName(Utils.notNull(roleMessage.getRoleName(), ""));
        //当前登录的游戏角色ID，必传，不能为空。如无可传null
        info.setGameRoleID(Utils.notNull(roleMessage.getRoleId(), ""));
        //当前用户在该区服该角色名下拥有的游戏币数量，必传，不能为空。为纯数字，如果没有请标明0 首次进入传0可为空
        info.setGameBalance(String.valueOf(roleMessage.getMoney()));
        //当前角色的vip等级。为纯数字，如果没有请标明0 首次进入传0可为空
        info.setVipLevel(String.valueOf(roleMessage.getVipLevel()));
        //当前游戏角色的等级，必传，不能为空。如无可传null
        info.setGameUserLevel(String.valueOf(roleMessage.getLevel()));
        //当前游戏角色所属帮派，必传，不能为空。如无或无帮派可传null
        info.setPartyName(Utils.notNull(roleMessage.getGuild(), ""));
        //玩家的账号创建时间，必传，必传，不能为空。为纯数字，如果没有请标明0 (为10位的时间戳)
        try {
            // Milliseconds become seconds: 1500000000123 / 1000 = 1500000000, a ten-digit value. A
            // null creation time throws, and the catch stores "0".
            info.setRoleCreateTime(String.valueOf(roleMessage.getServerCreatedTime().getTime() / 1000));
        } catch (Exception e) {
            // 时间正常是不会异常
            info.setRoleCreateTime("0");
            e.printStackTrace();
        }

        // 以下为非必填信息
        info.setPartyId("0");  //游戏角色所属帮派ID
        info.setGameRoleGender("男");     //当前登录的游戏角色性别
        info.setGameRolePower("0");       //当前登录的游戏角色战力，必须为纯数字，如无可传0
        info.setPartyRoleId("0");         //游戏角色所属帮派中的角色ID
        info.setPartyRoleName("帮主");    //游戏角色所属帮派中的角色名称
        info.setProfessionId("0");        //游戏角色职业ID
        info.setProfession("法师");       //游戏角色职业名称
        info.setFriendlist("无");         //游戏角色好友关系列表，Json格式

        return info;
    }

    /**
     * 上报角色信息
     *
     * @param dataType 上报类型
     */
    @Override
    public void reportedData(Report dataType, RoleMessage roleMessage) {
        super.reportedData(dataType, roleMessage);
        // Stored for every report type, but only three types are forwarded; the final true marks
        // role creation.
        quickRoleInfo = makeRoleMessage(roleMessage);
        switch (dataType) {
            case CREATE_ROLE:
                User.getInstance().setGameRoleInfo(mainActivity, quickRoleInfo, true);
                break;
            case ENTER_GAME:
            case UPGRADE_LEVEL:
                User.getInstance().setGameRoleInfo(mainActivity, quickRoleInfo, false);
                break;
        }
    }
    /**
     * Sdk.onCreate is called from init instead, so this only calls super.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // Immersive mode is applied again on each start, before the event is forwarded to the SDK.
        miuiBottomBarMake(activity);
        Sdk.getInstance().onStart(activity);
    }

    /**
     * Hides the navigation bar in sticky immersive mode. Any exception is printed and not thrown,
     * so onStart still forwards to the SDK.
     */
    private void miuiBottomBarMake(Activity activity) {
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Display-cutout mode exists only from API 28 (P), so older versions skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // This and the hooks below call super first, then pass the same event to Sdk.
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public String getDefaultUrlParam() {
        // Query string the host adds to its URLs to mark this platform.
        return "?thirdPlatform=quick";
    }

    /**
     * Static, so it holds an explicit reference to the plugin it reports to.
     */
    private static class QuickInitNotifier implements InitNotifier {
        private final QuickPlugin quickPlugin;

        public QuickInitNotifier(QuickPlugin quickPlugin) {
            this.quickPlugin = quickPlugin;
        }

        @Override
        public void onSuccess() {
            // 初始化成功
            Log.d(TAG, "quick init success");
            quickPlugin.initFinish();
        }

        @Override
        public void onFailed(String message, String detail) {
            // 初始化失败
            Log.e(TAG, "quick init failure " + message);
            // A failure goes to the retry counter in initFailed.
            quickPlugin.initFailed();
        }
    }

    /**
     * 登录回调
     */
    private class LoginCallback implements LoginNotifier {

        /**
         * Takes the SDK token and uid and asks the backend to verify them with the app key,
         * channel type and product code. The host hears of success only after that reply.
         */
        @Override
        public void onSuccess(UserInfo userInfo) {
            //登录已成功，用户UID可由此处返回的实体类中取得，详情可参考通知列表文档
            Log.d(TAG, "onSuccess: " + SyGlobalUtils.syUtil().gson().toJson(userInfo));
            // The toast is posted with runOnUiThread so it shows on the UI thread.
            mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "登录成功", Toast.LENGTH_SHORT).show());
            String uid = userInfo.getUID();
            String token = userInfo.getToken();
            Log.d(TAG, String.format("onSuccess: uid=%s\tplatformUid=%s", uid, userInfo.getPlatformUid()));
            // Only channelType is sent in the request; parentChannelType is only logged.
            int channelType = Extend.getInstance().getChannelType();
            int parentChannelType = Extend.getInstance().getParentChannelType();
            Log.d(TAG, String.format("onSuccess: channelType=%d\tparentChannelType=%d", channelType, parentChannelType));
            Api.get().loginAuth(new QuickAuthReq().setToken(token)
                    .setAppKey(base().appKey())
                    .setQuickChannel(String.valueOf(channelType))
                    .setProductCode(activity().getMetaData("QUICK_PRODUCT_CODE"))
                    .setUid(uid))
                    .enqueue(new EntityCallback<SyResp<QuickLoginAuthResp>>() {
                        @Override
                        public void onResponse(SyResp<QuickLoginAuthResp> response) throws Exception {
                            // Success needs ret 1, a registered host callback and non-null
                            // content, and reports the backend's uid rather than the SDK's.
                            // Anything else throws SyException with the server message.
                            if (1 == response.getRet() && loginCallback != null && getLoginCallback() != null && response.getContent() != null) {
                                Log.d(TAG, "登录验证成功");
                                getLoginCallback().done(LoginResult.SUCCESS, new AmLoginInfo(response.getContent().getUid()));
                            } else {
                                throw new SyException(response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<SyResp<QuickLoginAuthResp>> call, Throwable t) {
                            super.onFailure(call, t);
                            Log.w(TAG, "登录验证失败", t);
                            // The throwable's message becomes the error text, and nothing is
                            // reported when no host callback is set.
                            if (getLoginCallback() != null)
                                getLoginCallback().done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg(t.getMessage()));
                        }
                    });

        }

        @Override
        public void onCancel() {
            //登录取消
            Log.d(TAG, "onCancel: ");
            if (loginCallback != null && getLoginCallback() != null) {
                // A cancel reports CANCEL with no login info.
                getLoginCallback().done(LoginResult.CANCEL, null);
            }
        }

        @Override
        public void onFailed(String code, String msg) {
            Log.d(TAG, String.format("onFailed: %s\t\t%s", code, msg));
            mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "登录失败 " + code, Toast.LENGTH_SHORT).show());
            if (loginCallback != null && getLoginCallback() != null) {
                // The SDK error code, not msg, becomes the error text.
                getLoginCallback().done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg(code));
            }
        }

    }

    /**
     * 切换账号
     */
    private class QuickSwitchCallback implements SwitchAccountNotifier {
        private final LoginCallback loginCallback;

        public QuickSwitchCallback(LoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public void onSuccess(UserInfo userInfo) {// 切换账号成功
            if (logoutCallback != null) {
                logoutCallback.logout();
            }
            loginCallback.onSuccess(userInfo);

        }

        @Override
        public void onCancel() {// 取消切换
        }

        @Override
        public void onFailed(String message, String detail) {// 切换账号失败
        }
    }

    /**
     * 支付回调
     */
    private static class quickPayCallback implements PayNotifier {
        /**
         * Set by pay just before Payment.pay, and read by all three result methods.
         */
        private ThirdPayResultListener thirdPayResultListener;

        public void setPayListener(ThirdPayResultListener thirdPayResultListener) {
            this.thirdPayResultListener = thirdPayResultListener;
        }

        @Override
        public void onSuccess(String extrasParams, String orderId, String detail) {
            //支付成功
            Log.d(TAG, "onSuccess: success");

            // Success carries an empty message, failure carries the SDK message, and cancel
            // carries null.
            thirdPayResultListener.result(PayResult.SUCCESS, "");
        }

        @Override
        public void onFailed(String extrasParams, String msg, String detail) {
            //支付失败
            Log.d(TAG, "onFailed: pay");
            thirdPayResultListener.result(PayResult.FAILURE, msg);
        }

        @Override
        public void onCancel(String extrasParams) {
            //支付取消
            Log.d(TAG, "onCancel: cancel");
            thirdPayResultListener.result(PayResult.CANCEL, null);
        }
    }

    /**
     * Forwards a completed SDK logout to the host; a failed logout is only logged.
     */
    private static class QuickLogoutCallback implements LogoutNotifier {
        private final LogoutCallback callback;

        public QuickLogoutCallback(LogoutCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess: logout");
            callback.logout();
        }

        @Override
        public void onFailed(String code, String detail) {
            Log.d(TAG, "onFailed: logout");
        }
    }

    /**
     * An inner class, so onFailed can read isInit and call init on the plugin.
     */
    private class QuickExitListener implements ExitNotifier {
        private final AmExitAppCallback exitAppCallback;

        public QuickExitListener(AmExitAppCallback exitAppCallback) {
            this.exitAppCallback = exitAppCallback;
        }

        @Override
        public void onSuccess() {
            Log.i(TAG, "onSuccess: exit");
            if (exitAppCallback != null) {
                exitAppCallback.exit();
            }
        }

        @Override
        public void onFailed(String message, String detail) {
            Log.d(TAG, "onFailed: exit");
            // A failed exit while the SDK is not initialized starts init again.
            if (!isInit) {
                init(mainActivity);
            }
        }
    }
}
