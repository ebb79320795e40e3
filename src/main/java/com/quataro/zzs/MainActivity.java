/*
 * Hosts the game: once the WXinSDK initializes, it creates an Egret native engine, loads a game
 * URL built from the package name, version code and any display cutout inset, and covers the
 * engine with a background image and SnowView until the game asks to hide them. JavaScript reaches
 * native code through named external interfaces that start SDK login, report role data, start
 * payments and copy text; native code answers through HotGame_Login and HotGame_Logout. The SDK
 * login result goes through accountCallback, which polls on a Timer until the game has sent
 * HGSDK_JsReady before passing the login payload on. The static flags and the static activity
 * reference are shared by all these callbacks and are reset in onCreate.
 */
package com.quataro.zzs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.info.Orientation;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.WXinSDK;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Static so that SDK calls and engine handlers can reach the current activity; it is set first
     * thing in onCreate, so a recreated activity replaces it.
     */
    public static MainActivity _mainActivity = null;
    public ImageView _imageView = null;
    public SnowView _snow = null;
    /**
     * Set by the game's HGSDK_JsReady message and polled by the login Timer's own thread; volatile
     * so that thread sees the write.
     */
    public volatile boolean _jsReady = false;
    /**
     * True once the SDK reports login success; cleared by login failure and by SDK logout. While
     * it is false, a tap on the loading overlay starts another login.
     */
    public static boolean _loginSuf = false;
    /**
     * Set by Login() and cleared when accountCallback reports success or failure.
     */
    public static boolean _inLogin = false;
    public static boolean _initSuf = false;
    public static String _curUrl = BuildConfig.GAME_URL + "?g_name=";

    /**
     * Created only in the SDK init success callback, so it is null before then and stays null if
     * init fails; onPause and onResume check for that.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Last role JSON received through HGSDK_LoginLog; it is logged by HGSDK_Logout and cleared by
     * InitParams.
     */
    private JSONObject _userInfo = null;
    /**
     * Latest login polling timer, kept so that onDestroy can cancel it if the game never reports
     * ready.
     */
    private Timer _loginTimer;

    /**
     * Holds the listener handed to the SDK for accounts without real-name binding.
     */
    private LWCallBackListener realNameCallback;

    private final String TAG = "MainActivity";
    /**
     * On SDK logout, marks the player as logged out and notifies the game with an empty
     * HotGame_Logout payload; this relies on nativeAndroid, which only init success creates.
     */
    LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void logout() {
            Log.i(TAG, "sdk logout callback");

            //直接认为游戏退出
            _loginSuf = false;
            nativeAndroid.callExternalInterface("HotGame_Logout", "");

        }
    };
    private String _sdkUid;
    private String _token;
    private String _serverID;
    private String _uid;
    private String _userName;
    private String _userLevel;
    /**
     * Receives the result of every Login() call.
     */
    CallBackListener accountCallback = new CallBackListener() {

        @Override
        public void onSuccess(Object data) {
            Log.d(TAG, "login succ");
            try {
                // data.toString() must be JSON; a parse failure lands in the catch before either
                // flag changes, so _inLogin stays true.
                JSONObject jsonObject = new JSONObject(data.toString());

                // optString does not throw on a missing key, so a sparse SDK payload still reaches
                // the game.
                String authorize_code = jsonObject.optString("authorize_code");
                String xx_game_id = jsonObject.optString("xx_game_id");
                String channel = jsonObject.optString("channel");
                String ext_info = jsonObject.optString("ext_info");
                jsonObject.optString("xx_game_secret");

                // Only these four fields are sent to JavaScript.
                JSONObject json = new JSONObject();
                json.put("authorize_code", authorize_code);
                json.put("xx_game_id", xx_game_id);
                json.put("channel", channel);
                json.put("ext_info", ext_info);
                Log.i(TAG, "onJSLogin json prepared");

                //是否绑定实名信息
                String is_bind_ID_card = jsonObject.optString("is_bind_ID_card");
                jsonObject.optString("is_adult");

                // Accounts without real-name binding also get HotGame_Login once real-name
                // verification succeeds, which can deliver the same login payload to JS a second
                // time.
                if ("0".equals(is_bind_ID_card)) {
                    realNameCallback = new LWCallBackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.i("实名信息", data.toString());
                            nativeAndroid.callExternalInterface("HotGame_Login", json.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    };
                    WXinSDK.getInstance().setRealNameCallbackListener(_mainActivity, realNameCallback);
                }

                _loginSuf = true;
                _inLogin = false;

                // 等待JS就绪后再通知登录结果
                final Timer timer = _loginTimer = new Timer();
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        if (_jsReady) {

                            Log.i(TAG, "onJSLogin");
                            nativeAndroid.callExternalInterface("HotGame_Login", json.toString());
                            // Cancelling from inside the task stops any further runs, so each
                            // timer sends the payload once.
                            timer.cancel();
                            Log.i(TAG, "onJSLoginEnd");
                        }
                    }
                };
                timer.schedule(task, 1, 100);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Clearing both flags lets a tap on the loading overlay retry the login.
            Log.i(TAG, "onLoginFail");
            _inLogin = false;
            _loginSuf = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any SDK call, so callbacks that use _mainActivity find this instance.
        _mainActivity = this;

        // Static flags survive activity recreation within the same process, so they are reset
        // here.
        InitParams();

        // The account and logout listeners are registered before init, so any login result has a
        // handler.
        WXinSDK.getInstance().setAccountCallBackLister(this, accountCallback);
        WXinSDK.getInstance().setLogoutCallback(logoutCallback);

        WXinSDK.getInstance().init(this, false, Orientation.PORTRAIT, new CallBackListener() {

            @Override
            public void onSuccess(Object data) {

                Log.d(TAG, "init success");

                // The engine exists only from this point; the lifecycle methods skip it until
                // then.
                nativeAndroid = new EgretNativeAndroid(MainActivity.this);

                /**
                 * 检测设备是否支持OpenGL ES 2.0，游戏必须在支持OpenGL ES 2.0的设备上运行
                 * Detects whether the device supports OpenGL ES 2.0, and the game must run on devices that support OpenGL ES 2.0
                 */
                if (!nativeAndroid.checkGlEsVersion()) {
                    Toast.makeText(MainActivity.this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
                    // Returning here means the game never loads, no interfaces are registered and
                    // no login starts.
                    return;
                }

                /**
                 * 白鹭引擎允许在加载游戏资源前，配置引擎，请在initialize之前调用
                 * Egret could config engine before load file, please call before initialize.
                 */
                nativeAndroid.config.showFPS = false;
                nativeAndroid.config.fpsLogTime = 30;
                nativeAndroid.config.disableNativeRender = false;
                nativeAndroid.config.clearCache = false;
                nativeAndroid.config.loadingTimeout = 0;
                nativeAndroid.config.immersiveMode = true;
                nativeAndroid.config.useCutout = true; //使用刘海屏

                // Interfaces are registered before checkLoadWeb reaches initialize, so they
                // already exist when the game starts running.
                setExternalInterfaces();

                checkLoadWeb();
                // Login starts right after loading begins; its result waits in the polling timer
                // until the game reports ready.
                Login();
            }

            @Override
            public void onFailure(int resultType, String resultMsg) {
                Log.d(TAG, "init fail");
            }
        });

        WXinSDK.getInstance().onCreate(this, savedInstanceState);

    }

    /**
     * Picks the top safe inset and the screen height to pass to loadGame. On Android 9 and later
     * it posts to the decor view, so the window insets are read after the view is attached and
     * laid out; older versions load with no inset.
     */
    protected void checkLoadWeb() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取根视图
            final View decorView = getWindow().getDecorView();

            decorView.post(() -> {
                int safeInsetTop = 0;
                int bodyHeight = 0;

                // Window insets are the first source. On Android 10 and later the display's cutout
                // is the fallback, and it is paired with the real screen height instead of the
                // decor view's measured height.
                DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();

                if (displayCutout != null) {
                    safeInsetTop = displayCutout.getSafeInsetTop();
                    bodyHeight = decorView.getMeasuredHeight();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Display display = getWindowManager().getDefaultDisplay();
                        DisplayCutout displayCutout2 = display.getCutout();
                        if( displayCutout2 != null ) {
                            DisplayMetrics dm = new DisplayMetrics();
                            display.getRealMetrics(dm);
                            safeInsetTop = displayCutout2.getSafeInsetTop();
                            bodyHeight = dm.heightPixels;
                        }
                    }
                }

                // Both values must be positive; otherwise the game loads without inset parameters.
                if( safeInsetTop > 0 && bodyHeight > 0) {
                    Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + safeInsetTop);
                    loadGame(safeInsetTop, bodyHeight);
                } else {
                    Log.e("TAG", "不是刘海屏");
                    loadGame(0, 0);
                }

            });
        } else {
            loadGame(0, 0);
        }
    }

    /**
     * Builds the game URL, starts the engine on it, and shows the engine's root layout with the
     * loading overlay on top.
     */
    protected void loadGame(int safeInsetTop, int bodyHeight) {
        // _curUrl is static, so it is built afresh from the game URL on every call within the same
        // process, such as for a recreated activity.
        _curUrl = BuildConfig.GAME_URL + "?g_name=" + getPackageName();
        _curUrl = _curUrl + "&version=" + getVersionCode();
        // The test is greater than 1, so an inset of exactly 1 is left out of the URL.
        if( safeInsetTop > 1 ) {
            _curUrl = _curUrl + "&safe_inset_top=" + safeInsetTop + "&safe_inset_height=" + bodyHeight;
        }

        if (!nativeAndroid.initialize(_curUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            // When this returns early, the content view is never set and _imageView and _snow stay
            // null.
            return;
        }

        // The overlays go into the engine's own root layout, so HideInitLoading removes them from
        // that same layout.
        FrameLayout container    = nativeAndroid.getRootFrameLayout();
        ImageView   imageView    = _imageView = new ImageView(this);
        imageView.setVisibility(View.VISIBLE);
        imageView.setAlpha(1.0f);
        // The background drawable is found by the resource name held in BuildConfig.BG_TAG.
        imageView.setImageDrawable(getResources().getDrawable(Common.getDrawable(this, BuildConfig.BG_TAG)));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // SnowView is added after the image, so it is topmost and receives the taps on the loading
        // screen.
        _snow = new SnowView(this);
        container.addView(_snow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addLoadingClick();

        // The engine layout becomes the activity's content only after the overlays are in place.
        setContentView(container);
    }

    /**
     * Resets the shared login state; onCreate calls it before any SDK setup.
     */
    public void InitParams()
    {
        _jsReady = false;
        _loginSuf = false;
        _inLogin = false;
        _initSuf = false;
        _userInfo = null;
    }

    /**
     * Starts an SDK login. It is called from init success, from the HGSDK_Login and HGSDK_Logout
     * messages, and from a tap on the loading overlay; the result comes back through
     * accountCallback.
     */
    public void Login()
    {
        Log.i(TAG, "Login");

        _inLogin = true;
        WXinSDK.getInstance().login(_mainActivity, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WXinSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WXinSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WXinSDK.getInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WXinSDK.getInstance().onPause(this);
        // nativeAndroid is null until SDK init succeeds.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        // Keep-screen-on applies only while the activity is resumed; onResume adds it back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WXinSDK.getInstance().onResume(this);

        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WXinSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the login polling timer so it no longer runs after the activity is gone.
        if (_loginTimer != null) {
            _loginTimer.cancel();
        }
        WXinSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "yyb onBackPressed");
        // super is not called, so the activity is not finished here; the SDK handles the back
        // press.
        WXinSDK.getInstance().onBackPressed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXinSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WXinSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WXinSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WXinSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WXinSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "yyb onKeyDown");
        // Only the first back press goes to the SDK exit flow and is consumed; repeats and other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.i(TAG, "yyb onKeyDown KEYCODE_BACK");
            WXinSDK.getInstance().exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers each JavaScript-to-native message handler; the names must match the ones the game
     * calls.
     */
    private void setExternalInterfaces() {

        // Releases the login timer that is waiting in accountCallback.
        nativeAndroid.setExternalInterface("HGSDK_JsReady", (message) -> _jsReady = true);
        // Echoes the message back to JavaScript on sendToJS, with a prefix.
        nativeAndroid.setExternalInterface("sendToNative", (message) -> {
            Log.d("MainActivity", "Get message: " + message);
            nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
        });


        // Engine state, engine errors and JS errors below are only logged.
        nativeAndroid.setExternalInterface("@onState", (message) -> {
            Log.e("MainActivity", "Get @onState: " + message);
        });

        // The game sends this when it no longer needs the loading screen; the overlay then fades
        // out and is removed.
        nativeAndroid.setExternalInterface("HGSDK_DistroyLoading", (message) -> {
            Log.e("MainActivity", "HGSDK_DistroyLoading:  " + message );
            HideInitLoading();

        });

        /**
         * 监听引擎的错误回调
         */
        nativeAndroid.setExternalInterface("@onError", (message) -> {
            Log.e("MainActivity", "Get @onError: " + message);

        });

        /**
         * 监听JS文件错误
         */
        nativeAndroid.setExternalInterface("@onJSError", (message) -> {
            Log.e("MainActivity", "Get @onJSError: " + message);

        });

        nativeAndroid.setExternalInterface("HGSDK_Login",  (message) -> _mainActivity.Login());
        // Puts the message text on the system clipboard; any failure is swallowed and nothing is
        // reported back.
        nativeAndroid.setExternalInterface("Copy",  (message) -> {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", message);
                clipboardManager.setPrimaryClip(clipData);
            } catch (Exception e) {
            }
        });

        //注册
        RegisterLog();
        //升级
        LevelUpLog();
        //事件
        EventLog();
        //登出
        Logout();
        //登录
        LoginLog();


        //中间件 初始化用户信息日志
        initUserInfo();
        //支付
        PaySuf();
    }



    /**
     * Stores the role JSON for later logging and reports it with type 4.
     */
    private void LoginLog() {
        nativeAndroid.setExternalInterface("HGSDK_LoginLog", (message) ->{
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
                Log.i(TAG, "HGSDK_LoginLog" + jsonObject.toString() );

                _userInfo = jsonObject;
                setSyncInfo(4, jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Reports the role JSON with type 3; invalid JSON is only logged.
     */
    private void RegisterLog() {
        nativeAndroid.setExternalInterface("HGSDK_RegisterLog", (message) ->{
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
                Log.i(TAG, "HGSDK_RegisterLog" + jsonObject.toString() );
                setSyncInfo(3, jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Reports a level-up with type 5.
     */
    private void LevelUpLog() {
        nativeAndroid.setExternalInterface("HGSDK_LevelUpLog", (message) ->{
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);

                Log.i(TAG, "HGSDK_LevelUpLog" + jsonObject.toString() );
                setSyncInfo(5, jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Reports type 2 without role data; the message itself is only logged.
     */
    private void EventLog() {
        nativeAndroid.setExternalInterface("HGSDK_EventLog", (message) ->{
            try {

                Log.i(TAG, "HGSDK_EventLog" + message );
                setSyncInfo(2,null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * The game's logout message starts a fresh SDK login; it makes no SDK logout call.
     */
    private void Logout() {
        nativeAndroid.setExternalInterface("HGSDK_Logout", (message) ->{
            try {

                Log.e(TAG, "_userInfo:" + _userInfo );
                _mainActivity.Login();


            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }





    /**
     * 上报角色信息
     *
     * @param baseReportType 1: 进入游戏 2: 其它事件 3:创角色 4:提交角色 5:角色升级
     * @param jsonObject 角色数据，为空时只上报类型
     */
    private void setSyncInfo(int baseReportType, JSONObject jsonObject) {

        // Captured first and sent below as the role's level-up time.
        long time = System.currentTimeMillis();

        GameRoleParams params = new GameRoleParams();
        params.setReportType(baseReportType);


        // Without role data, only the report type is submitted.
        if (jsonObject == null){
            WXinSDK.getInstance().submitRoleInfo(_mainActivity, params);
            return;
        }
        // Every role key is required; a missing key or a non-integer time or balance skips the
        // report.
        try {
            //角色ID
            params.setRoleId(jsonObject.getString("roleId"));
            //角色名称
            params.setRoleName(jsonObject.getString("roleName"));
            //角色等级
            params.setRoleLevel(jsonObject.getString("roleLevel"));
            //服务器 ID
            params.setServerId(jsonObject.getString("serverId"));
            //服务器名称
            params.setServerName(jsonObject.getString("serverName"));
            //创角时间 时间戳
            params.setRoleCreateTime(jsonObject.getInt("roleCreateTime"));
            //vip
            params.setRoleVipLevel(jsonObject.getString("vipLevel"));
            //金额
            params.setRoleBalance(jsonObject.getInt("roleBalance"));

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

              //角色工会名称  **
              params.setRoleUnionName("WXFX测试公会");


                //服务器开服时间  (格式:"yyyy-MM-dd")  **
              long day = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
              // One day is 1000*60*60*24 = 86,400,000 ms, which fits in an int. The server
              // creation date is sent as the previous day in yyyy-MM-dd form in the device time
              // zone, so a call on the 15th sends the 14th. DateFormat.format accepts a Number as
              // epoch milliseconds.
              SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
              params.setServerCreatedTime(format.format(day));

              //角色以当前等级升级时间（毫秒）
              params.setRoleUpLevelTime(time);

              //累计充值总金额
              params.setTotal_recharge(0);


        // Reached only after every role key has parsed.
        WXinSDK.getInstance().submitRoleInfo(_mainActivity, params);

    }

    /**
     * Registers HGSDK_InitUserInfo, which passes the game's access token, SDK uid and nickname to
     * the SDK and then reports entering the game.
     */
    private void initUserInfo() {
        nativeAndroid.setExternalInterface("HGSDK_InitUserInfo", (message) ->{
            JSONObject jsonObject = null;

            Log.i(TAG, "enter HGSDK_InitUserInfo" );
            // The float view is shown before parsing, so it appears even when the message is
            // malformed.
            WXinSDK.getInstance().showFloatView(_mainActivity);

            try {
                Log.e(TAG, "HGSDK_InitUserInfo received");
                jsonObject = new JSONObject(message);
            WXinSDK.getInstance().initUserInfo(_mainActivity, jsonObject.getString("access_token"), jsonObject.getString("sdkuid"), jsonObject.getString("nick"));

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }


            // Report type 1 is sent only once the user info has been passed on.
            setSyncInfo(1, null);

        });
    }

    /**
     *
     * 发起支付
     */
    private void PaySuf() {
        // Registers HGSDK_PaySuf, which turns the game's order JSON into PayParams and starts an
        // SDK payment.
        nativeAndroid.setExternalInterface("HGSDK_PaySuf", (message) ->{

            JSONObject jsonObject = null;

            Log.e(TAG, "HGSDK_PaySuf received");
            try {
                jsonObject = new JSONObject(message);
                PayParams payParams = new PayParams();

                // Every key is required; the first missing one throws a JSONException, which is
                // logged, and no payment starts.
                payParams.setGorder(jsonObject.getString("orderId"));
                payParams.setServerID(jsonObject.getString("serverId"));
                payParams.setServerName(jsonObject.getString("serverName"));
                payParams.setRoleID(jsonObject.getString("roleId"));
                payParams.setAccessToken(jsonObject.getString("accessToken"));
                payParams.setRoleLevel(jsonObject.getString("roleLevel"));
                payParams.setRoleVipLevel(jsonObject.getString("vipLevel"));
                payParams.setRoleName(jsonObject.getString("roleName"));

                // amount must read as an int; the rate set beside it is fixed at 10.
                payParams.setMoney(jsonObject.getInt("amount"));
                payParams.setRate(10);
                payParams.setProductDesc(jsonObject.getString("goodsDesc"));
                payParams.setProductId(jsonObject.getString("goodsId"));
                payParams.setProductName(jsonObject.getString("goodsName"));
                payParams.setProductNumber(jsonObject.getString("goodsCount"));

                // orderId is used as the extension value too, so the order ID travels in both
                // fields.
                payParams.setExtension(jsonObject.getString("orderId"));
                payParams.setNotifyUrl(jsonObject.getString("gamecallback"));

                Log.e(TAG, "payParams:" + payParams.toString() );

                // Inside the lambda, this is the activity; the pay result is only logged and never
                // forwarded to the game.
                WXinSDK.getInstance().pay(this, payParams, new LWCallBackListener() {

            @Override
                    public void onSuccess(Object data) {

                Log.i(TAG, "pay status onSuccess");
            }

            @Override
                public void onFailure(int code, String msg) {

                Log.i(TAG, "pay status onFailure");
            }

        });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Back-key down with no repeat is consumed here and sent to the SDK exit flow; this runs
     * before onKeyDown sees the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "yyb dispatchKeyEvent");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            WXinSDK.getInstance().exit(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads the installed versionCode of this package, or returns 0 if the lookup throws.
     */
    private int getVersionCode(){
        int version = 0;
        try
        {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Fades the background image from full to 10% opacity over 500 ms, then removes both the image
     * and SnowView from the engine layout; SnowView is not faded and vanishes at the end.
     */
    private void HideInitLoading() {
        AlphaAnimation aa = new AlphaAnimation(1,0.1f);
        aa.setDuration(500);
        _imageView.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                FrameLayout container = nativeAndroid.getRootFrameLayout();
                container.removeView(_imageView);
                container.removeView(_snow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    /**
     * A tap on the loading overlay retries login only while _loginSuf is false; it does not check
     * _inLogin.
     */
    private void addLoadingClick() {
        _snow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "reset _inLogin: " + _inLogin + ", _LoginSuf: " + _loginSuf);
                if (!_loginSuf) {
                    _mainActivity.Login();
                }
            }
        });
    }

}
