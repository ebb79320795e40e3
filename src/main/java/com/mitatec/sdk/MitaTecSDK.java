/*
 * Wraps a game platform's Android SDK as one static facade: initialize stores the app id and key,
 * loads saved tokens, binds the floating-view service, registers a broadcast receiver for an
 * external login and requests filing and play-time settings. Every HTTP call here passes the
 * main-thread handler, whose switch on msg.what shows dialogs, saves tokens, applies the minor
 * play-time limit and reports init or login to the game's listeners. All state is held in static
 * fields, so initialize must run before doLogin, doPay or the other calls that read the context.
 * destroy undoes the bindings and clears the instance so initialize can run again.
 */
package com.mitatec.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.mitatec.sdk.activity.UpdateActivity;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.RoleInfo;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.dialog.BindAccountDialog;
import com.mitatec.sdk.dialog.CertificationDialog;
import com.mitatec.sdk.dialog.CommonWebViewDialog;
import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.GuideDialog;
import com.mitatec.sdk.dialog.H5GameWebViewDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.MobileLoginDialog;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.mitatec.sdk.listener.ExitAppListener;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.listener.PayListener;
import com.mitatec.sdk.listener.SwitchAccountListener;
import com.mitatec.sdk.listener.UploadRoleListener;
import com.mitatec.sdk.service.FloatViewService;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.widget.FloatView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MitaTecSDK {
    public static final String SDK_VERSION = "1.0";
    /**
     * Zero until initialize runs; doLogin and doPay treat zero as "not initialized" and return at
     * once.
     */
    private static int mAppId;
    private static String mAppKey;
    private static boolean mShowSplash;
    /**
     * A scratch reference that is re-pointed at whichever preference file was used last
     * ("isAgree", "stAccessToken", "stRefreshToken" or "stChildTimeRecord"), each file holding one
     * key of the same name.
     */
    private static SharedPreferences mSharedPreferences;
    private static LoginDialog loginDialog;
    private static boolean mLogged;
    private static String stOpenid;
    private static String stUsername;
    private static String pi;
    private static String accessToken;
    private static String refreshToken;
    private static boolean mH5Game=false;

    /**
     * Play-time mode from the filing reply; the minor branch of the login handler adds three hours
     * of play only when it is 1, and it stays 0 until that reply arrives.
     */
    private static int mFcm;
    private static String appBeiAnHao;
    private static String gongAnBeiAnHao;
    /**
     * Text of the notice shown to a minor when play time is used up or runs out.
     */
    private static String fcmString="向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！";
    private static String sessionId;
    private static UserBean loginSTUserData;
    private static String avatarUrl;
    private static AlarmManager alarmManager ;
    private static MobileLoginDialog mobileLoginDialog;

    /**
     * Read from its preference file in initialize; setAgree changes only this field, not the
     * stored value.
     */
    private static boolean isAgree;

    private static InitListener mInitListener;
    private static PayListener mPayListener;
    private static LoginListener loginListener;
    private static UploadRoleListener uploadRoleListener;
    private static ExitAppListener mExitAppListener;
    private static SwitchAccountListener mSwitchAccountListener;
    private static String mUDID;


    private static Context mContext;
    private static FloatViewService mFloatViewService;
    private static FloatView mFloatView;


    public static FloatView getFloatView() {
        return mFloatView;
    }

    /**
     * The single instance; non-null means initialize has run and destroy has not.
     */
    private static MitaTecSDK mMitaTecSDK;

    /**
     * Same as the five-argument form with the H5 flag off.
     */
    public static MitaTecSDK initialize(Context context, int appId, String appKey, InitListener initListener) {
        return initialize(context, appId, appKey, false, initListener);
    }

    public static MitaTecSDK initialize(Context context, int appId, String appKey, boolean isH5Game, InitListener initListener) {
        // A second call returns the existing instance and ignores its new arguments, including a
        // new listener and context, until destroy clears it.
        if ( mMitaTecSDK != null) {
            return mMitaTecSDK;
        }
        mH5Game = isH5Game;
        mContext = context;
        mAppId = appId;
        mAppKey = appKey;

        mMitaTecSDK = new MitaTecSDK();


        // Agreement and both tokens each live in their own preference file; empty tokens mean no
        // saved login, which sends doLogin to the login dialog.
        mSharedPreferences = context.getSharedPreferences("isAgree", Context.MODE_PRIVATE);
        isAgree = mSharedPreferences.getBoolean("isAgree", false);

        mSharedPreferences = context.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        accessToken = mSharedPreferences.getString("stAccessToken", "");

        mSharedPreferences = context.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        refreshToken = mSharedPreferences.getString("stRefreshToken", "");
        mInitListener = initListener;
        // Init success is not reported here: the listener is called only when the filing reply
        // reaches the handler and agreement is already given.
        getBeiAnData(appId+"",appKey);

        mFloatView = new FloatView(mContext);

        // Binding is asynchronous; mFloatViewService stays null until the connection callback
        // runs, so showFloatingView does nothing before then.
        try {
            Intent intent = new Intent(mContext, FloatViewService.class);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
        mInitListener = initListener;
        mUDID=CommonUtils.getUdID(mContext);

        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each provider row carries a JSON text with both tokens; a row whose JSON cannot
                // be parsed is skipped, and each row with both tokens sends its own account-info
                // request, so the handler may see several login results.
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(Uri.parse("content://com.mivovia.loginplugin.login_info_provider/login_info"), null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String sybLoginInfo = cursor.getString(cursor.getColumnIndex("sybData"));
                        //获取复制登录信息
                        try {
                            JSONObject jsonObject = new JSONObject(sybLoginInfo);
                            // These tokens go only into the static fields here; they are written
                            // to preferences when the account-info reply reaches the login branch
                            // of the handler.
                            accessToken=jsonObject.getString("accessToken");
                            refreshToken=jsonObject.getString("refreshToken");
                            if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)){
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("accessToken", accessToken);
                                params.put("refreshToken",refreshToken);
                                params.put("appid",getAppId());
                                HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=info", handler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                    }
                    cursor.close();

                }
                //登录成功后置顶游戏
                bringToFront();

            }
        };
        mContext.registerReceiver(loginReceiver, new IntentFilter("com.mivovia.syb.USER_LOGGED_IN"));
        return mMitaTecSDK;
    }

    private static BroadcastReceiver loginReceiver;
    private static BroadcastReceiver playTimeReceiver;
    private static Context playTimeContext;

    /**
     * Registers the receiver of a play-time alarm (a minor's or a trial's) in place of the last one:
     * one account plays at a time, so one alarm shows one notice.
     */
    public static void registerPlayTimeReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        unregisterPlayTimeReceiver();
        playTimeReceiver = receiver;
        playTimeContext = context;
        context.registerReceiver(receiver, filter);
    }

    /**
     * Clears both fields even when unregistering fails, so a later call never tries the same
     * receiver twice.
     */
    private static void unregisterPlayTimeReceiver() {
        if (playTimeReceiver != null) {
            try {
                playTimeContext.unregisterReceiver(playTimeReceiver);
            } catch (IllegalArgumentException e) {
                // already released with its context
            }
            playTimeReceiver = null;
            playTimeContext = null;
        }
    }
    //获取备案信息
    private static void getBeiAnData(String appId,String appKey){
        Log.d("TANG_DEBUG_INFO","getBeiAnData");
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId",appId);
        params.put("sign",CommonUtils.getParamsSign(params,appKey));
        HttpUtils.post(params, "https://www.gamehub.example/sysdk/get_fcm.asp", handler);
    }

    private static void bringToFront() {
        PackageManager pm = mContext.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(mContext.getPackageName());
        if (launchIntent != null) {
            // Reorders an existing instance of the launch activity to the top instead of stacking
            // a new one.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(launchIntent);
            Log.i("TANG", "bringToFront: 有定义启动页");
        } else {
            Log.i("TANG", "bringToFront: 无定义启动页");
            Toast.makeText(mContext, "应用没有定义启动页", Toast.LENGTH_SHORT).show();
        }


    }



    /**
     * Bound to the main looper so every branch can show dialogs and toasts; each request in this
     * class passes this handler, and msg.what picks the branch.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 196615:
                    // Built with whatever loginListener is stored at this moment, which may be
                    // null before doLogin.
                    loginDialog = new LoginDialog(mContext, loginListener);
                    loginDialog.show();
                    break;
                case 196616:
                    // Either login dialog may be open, or neither, so each one is dismissed only
                    // if set.
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    if (mobileLoginDialog != null) {
                        mobileLoginDialog.dismiss();
                    }


                    Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
                    UserBean user = (UserBean) msg.obj;

                    OpenUserBean openUserBean = new OpenUserBean();
                    openUserBean.setOpenId(user.getOpenId());
                    openUserBean.setAge(user.getAge());
                    openUserBean.setAvatar(user.getAvatar());
                    openUserBean.setUserName(user.getUserName());
                    openUserBean.setNickname(user.getNickname());
                    openUserBean.setSessionId(user.getSessionId());
                    openUserBean.setPi(user.getPi());
                    openUserBean.setToken(user.getAccessToken());

                    // commit writes synchronously, so a doLogin that follows reads the new tokens
                    // from preferences.
                    mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = mSharedPreferences.edit();
                    edit.putString("stAccessToken", user.getAccessToken());
                    edit.commit();

                    mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
                    edit = mSharedPreferences.edit();
                    edit.putString("stRefreshToken", user.getRefreshToken());
                    edit.commit();

                    // Login state, tokens, user data and the floating view are set only when a
                    // listener is present; mLogged is set before showFloatingView because that
                    // method checks it.
                    if (loginListener != null) {
                        loginListener.onSuccess(openUserBean);
                        mMitaTecSDK.setLogged(true);
                        mMitaTecSDK.setAccessToken(user.getAccessToken());
                        mMitaTecSDK.setRefreshToken(user.getRefreshToken());
                        mMitaTecSDK.setStOpenid(user.getOpenId());
                        mMitaTecSDK.setStUsername(user.getUserName());
                        mMitaTecSDK.setUserData(user);
                        if(mH5Game){
                            //H5游戏显示窗口
                            H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId());
                            h5GameWebViewDialog.show();
                        }
                        if (mAppId == 426840) {
                            CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://www.sdk-portal.example/h/index.asp?miniClient=1");
                            commonWebViewDialog.show();
                        }
                        showFloatingView();

                    }
                    Log.d("TANG_DEBUG_INFO", "user pi" + user.getPi());

                    //未实名时弹出实名认证
                    if(TextUtils.isEmpty(user.getCardId())){
                        CertificationDialog certificationDialog = new CertificationDialog(mContext);
                        certificationDialog.show();
                    }else {
                        mMitaTecSDK.setPi( user.getPi());
                        Log.d("TANG_DEBUG_INFO", "user Age" + user.getAge());
                        if(!TextUtils.isEmpty(user.getAge())){
                            // Age is parsed as a decimal integer; a non-numeric value throws
                            // NumberFormatException on the main thread.
                            if(Integer.parseInt(user.getAge()) < 18){
                                mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                                String realPlayTime = mSharedPreferences.getString("stChildTimeRecord", "");
                                long childFcmExpiredTime=(long)0;
                                if(!TextUtils.isEmpty(realPlayTime)){
                                    // The record has the form "username|millis". Example with fcm
                                    // 1: stored time 1000000 gives 1000000 + 10800000 = 11800000
                                    // as the end of play.
                                    String[] parts = realPlayTime.split("\\|");
                                    if(mMitaTecSDK.getStUsername().equals(parts[0])){
                                        // the record holds the entry time; fcm 1 allows three hours from it
                                        childFcmExpiredTime = Long.parseLong(parts[1]) + (getFcm() == 1 ? 3 * 60 * 60 * 1000 : 0);
                                    }else {
                                        // Another user's record counts as none, so expiry stays 0
                                        // and the check below shows the notice at once.
                                        childFcmExpiredTime=(long)0;
                                    }
                                }

                                long nowTime = System.currentTimeMillis();

                                // The notice uses dialog type 2, the same as the alarm receiver
                                // below, so a minor sees one notice either now or when time runs
                                // out.
                                if (nowTime > childFcmExpiredTime) {
                                    MsgDialog msgDialog = new MsgDialog(mContext,"系统提示",fcmString,2);
                                    msgDialog.show();
                                }else {
                                    IntentFilter intentFilter = new IntentFilter();
                                    intentFilter.addAction("MitaTecChildPlayTimeOut");
                                    BroadcastReceiver ChildBroadcastReceiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            MsgDialog msgDialog = new MsgDialog(mContext,"系统提示",fcmString,2);
                                            msgDialog.show();
                                        }
                                    };
                                    // Replaces any earlier play-time receiver, so an alarm never
                                    // shows two notices.
                                    registerPlayTimeReceiver(mContext, ChildBroadcastReceiver, intentFilter);
                                    alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                    Intent intent = new Intent("MitaTecChildPlayTimeOut");
                                    // Request code 0 with the same action yields the same
                                    // PendingIntent each time, so set replaces any earlier alarm
                                    // instead of adding one.
                                    PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, childFcmExpiredTime, pi);
                                }

                            }else {
                                Log.d("TANG_DEBUG_INFO", "开始获取后台消息");
                                long happendTime = System.currentTimeMillis();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("appid", mMitaTecSDK.getAppId());
                                params.put("userid", user.getUserName());
                                // The first ten digits of the millisecond clock are whole seconds:
                                // 1234567890123 becomes "1234567890".
                                params.put("ot", String.valueOf(happendTime).substring(0, 10));

                                // The signature covers app id, open id, seconds and app key,
                                // though the request sends the user name as userid.
                                String md5Str = mMitaTecSDK.getAppId() + user.getOpenId() + String.valueOf(happendTime).substring(0, 10)
                                        + mMitaTecSDK.getAppKey();
                                params.put("sign", CommonUtils.md5(md5Str));
                                HttpUtils.post(params, "https://www.gamehub.example/sysdk/get_sys_msg.asp", handler);
                            }
                        }
                    }

                    // Sent after every login result in this branch, whatever the age or
                    // certification outcome.
                    long uploadTime = System.currentTimeMillis();
                    Map<String, String> params1 = new HashMap<String, String>();
                    params1.put("appid", mMitaTecSDK.getAppId());
                    params1.put("bt", "1");
                    params1.put("sid", "1");
                    params1.put("openid", user.getOpenId());
                    // The session id is the md5 of the millisecond time, and the same digest is
                    // repeated inside the signed string below.
                    params1.put("sessionid", CommonUtils.md5(String.valueOf(uploadTime)));
                    params1.put("ot", String.valueOf(uploadTime).substring(0, 10));
                    // The literal "11" is the bt and sid values joined, in the same order as the
                    // fields they sign.
                    String md5Str1 = mMitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(uploadTime)) + user.getOpenId()
                            + String.valueOf(uploadTime).substring(0, 10) + mMitaTecSDK.getAppKey();
                    params1.put("sign", CommonUtils.md5(md5Str1));

                    HttpUtils.post(params1, "https://www.gamehub.example/api/userbehavior.asp", handler);
                    break;
                case 196614:
                    // The message object must be non-null, since toString is called on it.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 196641:
                    // The reply's bundle is passed whole as extras to the update screen.
                    Bundle upDateBundle = msg.getData();
                    Intent intent1 = new Intent(mContext, UpdateActivity.class);
                    intent1.putExtras(upDateBundle);
                    mContext.startActivity(intent1);
                    break;
                case 196624:
                    // uploadRoleListener is set by uploadPlayerInfo before its request is sent, so
                    // this branch relies on that call having happened first.
                    uploadRoleListener.onUploadRoleSuccess("success", 200);
                    Log.d("TANG_DEBUG_INFO", "角色信息上传成功");
                    break;
                case 196659:
                    Bundle msgBundle = msg.getData();
                    String sys_title = msgBundle.getString("st_msg_title");
                    String sys_content = msgBundle.getString("st_msg_content");
                    String decodedContent;
                    // Both paths turn HTML into plain text; HtmlCompat's legacy mode is used from
                    // API 24, and the older one-argument Html.fromHtml before that.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        decodedContent = HtmlCompat.fromHtml(sys_content, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        decodedContent = Html.fromHtml(sys_content).toString();
                    }

                    MsgDialog msgDialog = new MsgDialog(mContext,sys_title,decodedContent,0);
                    msgDialog.show();
                    break;

                case 196633:
                    // Only an arg1 of 0 is handled; other values fall through with no state change
                    // and no callback.
                    if(msg.arg1 == 0){
                        Bundle fcmBundle = msg.getData();
                        String fcmType = fcmBundle.getString("st_fcm_type");
                        String gongXinAppHao = fcmBundle.getString("st_app_bei_an_hao");
                        String gongAnAppHao = fcmBundle.getString("st_gong_an_bei_an_hao");
                        // A missing field returns early, skipping the settings, the init callback
                        // and super.handleMessage.
                        if(fcmType== null || gongXinAppHao ==null || gongAnAppHao ==null){
                            return;
                        }
                        appBeiAnHao = gongXinAppHao;
                        gongAnBeiAnHao = gongAnAppHao;
                        if(fcmType== null ){
                            mFcm=0;
                        }else {
                            // Parsed as a decimal integer; a non-numeric type throws
                            // NumberFormatException.
                            mFcm = Integer.parseInt(fcmType);
                        }
                        //游戏信息上传
                        //初始化游戏，激活游戏
                        if(isAgree){
                            mMitaTecSDK.checkGameVersion();
                            mMitaTecSDK.statSDK();
                            if(mInitListener!=null){
                                mInitListener.onSuccess("init success");
                            }
                        }else {

                            GuideDialog guideDialog = new GuideDialog(mContext, null, mInitListener);

                            guideDialog.show();

                        }
                        Log.d("TANG_DEBUG_INFO", "工信部备案号"+appBeiAnHao);
                        Log.d("TANG_DEBUG_INFO", "公安部部备案号"+gongAnBeiAnHao);
                        Log.d("TANG_DEBUG_INFO", "防沉迷TYPE"+mFcm);

                    }
                    break;
                case 196640:
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家上线数据上报成功");
                    break;
                default:
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    break;

            }
            // Reached after every case except the early return in the filing branch.
            super.handleMessage(msg);
        }
    };

    /**
     * isH5Game is not read here; the flag given to initialize decides whether the H5 dialog opens
     * after login.
     */
    public static void doLogin(LoginListener loginListener,boolean isH5Game) {

        // Returns silently unless initialize has run and set a non-zero app id.
        if (mContext == null || mAppId == 0 || mMitaTecSDK == null) return;
        // Stored before the agreement check so the guide dialog and the later login branch of the
        // handler report to this listener.
        MitaTecSDK.loginListener = loginListener;
        if(!getAgree()){
            GuideDialog guideDialog = new GuideDialog(mContext, loginListener, null);

            guideDialog.show();
            return;
        }
        // Tokens are read again because a login broadcast, logout or earlier login may have
        // changed them since initialize.
        mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        accessToken = mSharedPreferences.getString("stAccessToken", "");

        mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        refreshToken = mSharedPreferences.getString("stRefreshToken", "");
        // 尝试自动登录
        Log.d("TANG_DEBUG_INFO", "stAccessToken present: " + !TextUtils.isEmpty(accessToken));
        Log.d("TANG_DEBUG_INFO", "stRefreshToken present: " + !TextUtils.isEmpty(refreshToken));
        // Both tokens must be present to try automatic login; the server reply then goes through
        // the login branch of the handler like a manual login.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            MitaTecSDK.loginListener = loginListener;
            Map<String, String> params = new HashMap<String, String>();
            params.put("accessToken", accessToken);
            params.put("refreshToken",refreshToken);
            params.put("appid",getAppId());
            HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=info", handler);
        } else {
            loginDialog = new LoginDialog(mContext, loginListener);
            loginDialog.show();
        }
    }

    public static void doPay(String productName, double money, String outTradeNo, int gameSubId, String role, String roleId, String extraInfo, PayListener payListener) {
        if (mContext == null || mAppId == 0 || mMitaTecSDK == null) return;
        // A user name ending in "@st" gets the bind-account dialog and no payment; a null name
        // goes straight to payment.
        if(getStUsername() != null && getStUsername().endsWith("@st")){
            BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext,getLoginListener());
            bindAccountDialog.show();
        }else {
            // The listener goes straight to the dialog; mPayListener is not set here, so
            // getPayListener does not return it.
            PayDialog payDialog = new PayDialog(productName, money, outTradeNo, gameSubId, role, roleId, extraInfo, mContext, payListener);

            payDialog.show();
        }

    }

    /**
     * Needs initialize to have run, since it reads mContext and calls the listener without null
     * checks.
     */
    public static void doLogout(LogoutListener logoutListener){
        mPayListener = null;
        mLogged = false;
        mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("stAccessToken", "");
        // apply writes in the background, unlike the commit used when a login is saved.
        edit.apply();

        mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        edit = mSharedPreferences.edit();
        edit.putString("stRefreshToken", "");
        edit.apply();
        if(mFloatView != null){
            mFloatView.hide();
        }

        // Open id and user name are not cleared, so the listener gets the account that was logged
        // in.
        logoutListener.onLogoutSuccess(getStOpenid(), System.currentTimeMillis(), getStUsername());
        // Reuses the stored login listener, so the next login reports where the last one did.
        loginDialog = new LoginDialog(mContext, loginListener);
        loginDialog.show();
    }

    public static void doExit(ExitAppListener exitAppListener) {
        mExitAppListener = exitAppListener;
        ExitAppDialog exitAppDialog = new ExitAppDialog(mContext, exitAppListener);
        exitAppDialog.show();
    }

    public static void SetSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        mSwitchAccountListener = switchAccountListener;
    }

    public static SwitchAccountListener getSwitchListener() {
        return mSwitchAccountListener;
    }
    public static String getPi(){
        return pi;
    }
    public static String getAppBeiAnHao(){
        return appBeiAnHao;
    }
    public static String getGongAnBeiAnHao(){
        return gongAnBeiAnHao;
    }



    public static void setPi(String newPi){
        pi=newPi;
    }
    public static MobileLoginDialog getMobileLoginDialog(){
        return mobileLoginDialog;
    }
    public static void setMobileLoginDialog(MobileLoginDialog dialog){
        mobileLoginDialog=dialog;
    }

    public static void setLogged(boolean logged) {
        mLogged = logged;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }


    public static ExitAppListener getExitAppListener() {
        return mExitAppListener;
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static Boolean getLogged() {
        return mLogged;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    /**
     * Returns the id as a string, "0" before initialize.
     */
    public static String getAppId() {
        return mAppId + "";
    }

    public static void uploadPlayerInfo(RoleInfo roleInfo, UploadRoleListener listener) {
        // Needs mLogged, which is set only in the login branch of the handler when a login
        // listener exists.
        if (!mLogged) {
            Toast.makeText(mContext, "用户尚未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the empty check, so an empty role still replaces the previous listener
        // without sending anything.
        uploadRoleListener = listener;
        if (roleInfo == null || roleInfo.isEmpty()) {
            return;
        }


        Map<String, String> params = new HashMap<String, String>();
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleId", roleInfo.getRoleId() + "");
        params.put("roleLevel", roleInfo.getRoleLevel() + "");
        params.put("roleServer", roleInfo.getRoleServer());
        params.put("roleMoney", roleInfo.getRoleMoney() + "");
        params.put("fightValue", roleInfo.getFightValue());
        params.put("appId", MitaTecSDK.getAppId());
        // Signed before the tokens are added, so the signature covers the role fields and app id
        // but not the tokens.
        params.put("sign", CommonUtils.getParamsSign(params, MitaTecSDK.getAppKey()));
        params.put("accessToken", accessToken);
        params.put("refreshToken",refreshToken);

        HttpUtils.post(params, "https://report.gamehub.example/uploadRole.php", handler);


    }
    /**
     * Called only from the filing branch of the handler once agreement is known; the reply may
     * open the update screen.
     */
    private static void checkGameVersion(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", MitaTecSDK.getAppId()+"");
        params.put("versionCode",MitaTecSDK.getAppVersion());
        params.put("sign",CommonUtils.getParamsSign(params,MitaTecSDK.getAppKey()));
        HttpUtils.post(params, "https://www.gamehub.example/sysdk/check_game_version.asp", handler);
    }
    public static String getAppVersion(){
        if(mContext==null){
            // Without a context the version code cannot be read, so "1.0" is sent instead.
            return "1.0";
        }
        return CommonUtils.getVersionCode(mContext);
    }
    /**
     * Also sent only after agreement; spaces are removed from the device model, and every field
     * present before the sign is covered by it.
     */
    private static void statSDK(){
        Map<String,String> params = new HashMap<>();
        params.put("netType", CommonUtils.getNetType(mContext));
        params.put("mode", android.os.Build.MODEL.replace(" ", ""));
        params.put("sdk",android.os.Build.VERSION.RELEASE);
        params.put("productVersion",SDK_VERSION);
        params.put("appId",MitaTecSDK.getAppId()+"");
        params.put("UdId",MitaTecSDK.getUdID()+"");
        params.put("product","mitaTec");
        params.put("cid",CommonUtils.getChannelFromManifest(mContext));
        params.put("sign",CommonUtils.getParamsSign(params,MitaTecSDK.getAppKey()));
        HttpUtils.post(params, "https://www.sdk-portal.example/sysdk/count.asp", handler);
    }

    public static void onStart(Context context) {
    }

    public static void onRestart(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * The only lifecycle hook with work to do; the others are empty.
     */
    public static void onDestroy(Context context) {
        destroy();
    }

    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be the service's own binder type, which holds when the service runs
            // in this process.
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };

    /**
     * Play-time receiver, login receiver and service binding are released; mContext and the saved
     * tokens stay set.
     */
    public static void destroy() {
        Log.d("TANG_DEBUG_INFO", "MitaTecSDK destroy: ");
        mPayListener = null;
        loginListener = null;
        mPayListener = null;
        uploadRoleListener = null;
        mExitAppListener = null;
        mInitListener = null;
        mSwitchAccountListener = null;
        mLogged = false;
        unregisterPlayTimeReceiver();

        // Unbinding and unregistering share one try, so an exception from the first skips the
        // second; the finally still clears the service and the instance so initialize can run
        // again.
        try {
            mContext.unbindService(mServiceConnection);
            mContext.unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        } finally {
            mFloatViewService = null;
            mMitaTecSDK = null;
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static void showFloatingView() {
        Log.d("TANG_DEBUG_INFO", "mLogged: " + mLogged);
        // Shows nothing until the service is connected and a login has set mLogged.
        if (mFloatViewService != null && mLogged) {
            mFloatViewService.showFloat();
        }
    }

    public static void hideFloatingView() {
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }

    public static String getStOpenid() {
        return stOpenid;
    }

    public static void setStOpenid(String openid) {
        stOpenid = openid;
    }

    public static String getStUsername() {
        return stUsername;
    }

    public static void setStUsername(String username) {
        stUsername = username;
    }

    public static LoginListener getLoginListener() {
        return loginListener;
    }

    public static int getFcm() {
        return mFcm;
    }

    public static void setFcm(int fcm) {
        mFcm = fcm;
    }

    public  static MitaTecSDK getInstance(){
        return mMitaTecSDK;
    }

    public static boolean getAgree(){
        return isAgree;
    }

    public static void setAgree(boolean agree){
        isAgree=agree;
    }
    public static boolean getH5Game(){
        return mH5Game;
    }
    public static String getUdID(){
        return mUDID;
    }
    public static String getAvatarUrl(){
        return avatarUrl;
    }
    public static void setAvatarUrl(String url){
        avatarUrl= url;
    }

    public static String getSessionId(){
        return sessionId;
    }
    public static void setSessionId(String id){
        sessionId= id;
    }

    /**
     * Set in the login branch of the handler to the full user object, which carries the tokens and
     * the card id.
     */
    public static void setUserData(UserBean data){
        loginSTUserData = data;
    }
    public static UserBean getUserData(){
        return loginSTUserData;
    }



}
