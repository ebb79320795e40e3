/*
 * Acts as a single front object that a game calls to start the SDK, log in, pay, report a role,
 * log out, share, exit, verify a real name and query anti-addiction status, and that plugin code
 * calls back with numeric result codes. Each doX method takes a listener, posts the plugin call to
 * the main thread through one Handler, and stores the listener in a field. The matching onXResult
 * method later reads that field and turns the code and payload into a listener callback. init
 * stores the Activity, app credentials and manifest channel values, then initializes each feature
 * plugin. Activity lifecycle events are passed on unchanged to one registered IActivityListener.
 */
package com.mivovia.jhsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHPayParams;
import com.mivovia.jhsdk.bean.STJHRoleInfo;
import com.mivovia.jhsdk.bean.STJHShareParams;
import com.mivovia.jhsdk.listener.IActivityListener;
import com.mivovia.jhsdk.listener.IAnalysisListener;
import com.mivovia.jhsdk.listener.IDownloadListener;
import com.mivovia.jhsdk.listener.IExitListener;
import com.mivovia.jhsdk.listener.IInitListener;
import com.mivovia.jhsdk.listener.ILoginListener;
import com.mivovia.jhsdk.listener.ILogoutListener;
import com.mivovia.jhsdk.listener.IPayListener;
import com.mivovia.jhsdk.listener.IPushListener;
import com.mivovia.jhsdk.listener.IQueryAntiAddictionListener;
import com.mivovia.jhsdk.listener.IRealNameCertListener;
import com.mivovia.jhsdk.listener.IReportRoleListener;
import com.mivovia.jhsdk.listener.IShareListener;
import com.mivovia.jhsdk.listener.ISwitchAccountListener;
import com.mivovia.jhsdk.plugins.STJHAnalytics;
import com.mivovia.jhsdk.plugins.STJHDownload;
import com.mivovia.jhsdk.plugins.STJHPay;
import com.mivovia.jhsdk.plugins.STJHPush;
import com.mivovia.jhsdk.plugins.STJHShare;
import com.mivovia.jhsdk.plugins.STJHUser;

/**
 * SDK 与外部交互的接口就在该类里定义
 */
public class STJHSDK {
    /**
     * Bound to the main looper in the constructor, so every instance built here has a non-null
     * handler.
     */
    private Handler mainThreadHandler;
    /**
     * One listener slot per operation. Each setter overwrites its slot, so only the most recently
     * supplied listener receives results. Each onXResult method skips dispatch while its slot is
     * null.
     */
    private IInitListener mInitListener;
    private ILoginListener mLoginListener;
    private IShareListener mShareListener;
    private IPayListener mPayListener;
    private IReportRoleListener mReportRoleListener;
    private ILogoutListener mLogoutListener;
    private ISwitchAccountListener mSwitchAccountListener;
    private IAnalysisListener mAnalysisListener;
    private IDownloadListener mDownloadListener;
    private IPushListener mPushListener;
    private IExitListener mExitListener;
    private IRealNameCertListener mRealNameCertListener;
    private IQueryAntiAddictionListener mQueryAntiAddictionListener;
    /**
     * Created lazily by getInstance. The doX methods call through this static reference rather
     * than through this.
     */
    private static STJHSDK instance=null;

    /**
     * The Activity passed to init. It stays null until init runs, and runOnMainThread uses it as a
     * fallback.
     */
    private Activity context ;

    /**
     * Static, so init's this.appID assignment writes this shared field. The value is 0 until init
     * runs.
     */
    public static int appID ;
    public static String appKey ;

    /**
     * Receives the forwarded Activity lifecycle events. While null, every forwarding method below
     * does nothing.
     */
    private  IActivityListener activityCallback;
    private STApplication stApplication;
    /**
     * Channel and FX ids parsed from manifest meta-data in init. Each is 0 when its entry is
     * absent or before init runs.
     */
    private int st_channel_id;
    private int st_fx_id;
    private STJHSDK(){
        // Using the main looper makes posted runnables run on the UI thread, whichever thread
        // calls runOnMainThread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取sdk统一单例
     * @return STJHSDK
     */
    public static STJHSDK getInstance(){
        // The first call creates the object and every later call returns the same one, so all
        // listener slots and settings live in this single instance.
        if(instance==null){
            instance=new STJHSDK();
        }
        return instance;
    }

    /**
     * 初始化全部配置（当前为空实现）
     * @param context 上下文
     */
    public void initAllConfigs(Context context){

    }


    /**
     * 执行初始化操作
     * @param ctx 当前Activity
     * @param appID 应用ID
     * @param appKey 应用Key
     */
    public void init(Activity ctx,int appID,String appKey){
        // Context and credentials are stored first, so getContext, getAppID and getAppKey already
        // return them while the plugin initialization below runs.
        context= ctx;
        // The appID and appKey parameters shadow the static fields, so the this. prefix is what
        // writes the statics.
        this.appID=appID;
        this.appKey=appKey;

        //初始化插件
        PluginFactory.getInstance().init(ctx);

        // Both values come from the manifest meta-data under these keys and are parsed as decimal
        // integers, so a non-numeric value throws NumberFormatException. A missing entry gives 0.
        String  st_channel_val =  SDKTools.getMetaData(ctx,"ST_CHANNEL_ID");
        String  st_fx_val =  SDKTools.getMetaData(ctx,"ST_FX_ID");

        // A meta-data value of "12" gives 12, and a null lookup gives 0 without parsing.
        st_channel_id = st_channel_val==null?0:Integer.parseInt(st_channel_val);
        st_fx_id = st_fx_val==null?0:Integer.parseInt(st_fx_val);

        // The feature singletons are initialized in a fixed order: login, pay, share, push,
        // download, analytics. None of these init calls take arguments.
        STJHUser.getInstance().init();//初始化登录


        STJHPay.getInstance().init();//初始化支付


        STJHShare.getInstance().init();//初始化分享

        STJHPush.getInstance().init();//初始化推送


        STJHDownload.getInstance().init();//初始化下载

        STJHAnalytics.getInstance().init();//初始化数据统计
    }
    /**
     * 让外部直接在在主线程执行代码
     * @param runnable 要执行的代码
     */
    public void runOnMainThread(Runnable runnable){
        // Handler.post queues the runnable and returns at once. Even when the caller is already on
        // the main thread, the code runs on a later loop pass, not inline.
        if(mainThreadHandler != null){
            mainThreadHandler.post(runnable);
        }else {
            // If neither the handler nor the Activity is available, the runnable is dropped
            // without any error.
            if(context != null){
                context.runOnUiThread(runnable);
            }
        }
    }

    /**
     * 获取appID
     * @return int
     */
    public int getAppID(){
        // Reads the static field: 0 before init, otherwise the last value init received.
        return appID;
    }
    /**
     * 获取appKey
     * @return String
     */
    public String getAppKey(){
        // Null before init, otherwise the last key init received.
        return appKey;
    }

    /**
     * 获取当前Activity的context
     * @return Activity
     */
    public Activity getContext(){
        return context;
    }

    /**
     * Returns 0 when the ST_CHANNEL_ID meta-data entry is missing or init has not run.
     */
    public int getCurrChannel(){
        return st_channel_id;
    }
    public int getCurrFX(){
        return st_fx_id;
    }

    /**
     * 设置初始化回调
     * @param initListener 返回初始化结果
     */
    public void setInitListener(IInitListener initListener) {
        // Nothing is validated, so passing null clears the slot and onInitResult then ignores
        // results.
        Log.i("ST_FX_DEBUG_INFO", "set initListener success");
        mInitListener = initListener;
    }
    /**
     * 设置登录回调
     * @param loginListener 返回登录结果
     */
    public void setLoginListener(ILoginListener loginListener){
        Log.i("ST_FX_DEBUG_INFO", "set loginListener success");
        mLoginListener = loginListener;
    }
    /**
     * 设置支付回调
     * @param payListener 返回支付结果
     */
    public void setPayListener(IPayListener payListener){
        Log.i("ST_FX_DEBUG_INFO", "set payListener success");
        mPayListener = payListener;
    }

    /**
     * 设置上报角色回调
     * @param reportRoleListener 返回上报结果
     */
    public void setReportRoleListener(IReportRoleListener reportRoleListener){
        Log.i("ST_FX_DEBUG_INFO", "set reportRoleListener success");
        mReportRoleListener = reportRoleListener;
    }

    /**
     * 设置退出登录回调
     * @param logoutListener 返回退出登录结果
     */
    public void setLogoutListener(ILogoutListener logoutListener){
        Log.i("ST_FX_DEBUG_INFO", "set setLogoutListener success");
        mLogoutListener = logoutListener;
    }

    /**
     * 设置切换账号回调
     * @param switchAccountListener 返回切换账号结果
     */
    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener){
        Log.i("ST_FX_DEBUG_INFO", "set switchAccountListener success");
        mSwitchAccountListener = switchAccountListener;
    }

    /**
     * 设置分享回调
     * @param shareListener 返回分享结果
     */
    public void setShareListener(IShareListener shareListener){
        Log.i("ST_FX_DEBUG_INFO", "set shareListener success");
        mShareListener = shareListener;
    }

    /**
     * 设置统计回调
     * @param analysisListener 统计回调
     */
    public void setAnalysisListener(IAnalysisListener analysisListener){
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        mAnalysisListener = analysisListener;
    }

    /**
     * 设置下载回调
     * @param downloadListener 下载回调
     */
    public void setDownloadListener(IDownloadListener downloadListener){
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        mDownloadListener = downloadListener;
    }

    public void setPushListener(IPushListener pushListener){
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        mPushListener = pushListener;
    }

    public void setExitListener(IExitListener exitListener){
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        mExitListener = exitListener;
    }

    /**
     * 设置实名认证回调
     * @param realNameCertListener 实名认证数据
     */
    public void setRealNameCertListener(IRealNameCertListener realNameCertListener){
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        mRealNameCertListener = realNameCertListener;
    }

    /**
     * 设置防沉迷查询回调
     * @param queryAntiAddictionListener 查询结果
     */
    public void setQueryAntiAddictionListener(IQueryAntiAddictionListener queryAntiAddictionListener){
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        mQueryAntiAddictionListener = queryAntiAddictionListener;
    }

    /**
     * Replaces any earlier callback without logging. Passing null turns off all lifecycle
     * forwarding.
     */
    public void setActivityCallback(IActivityListener callback){
        activityCallback = callback;
    }

    /**
     * With a null listener the method only logs: init is never scheduled and no listener is
     * stored.
     */
    public void doInit(final Activity ctx, final int app_id, final String app_key,IInitListener init_Listener){
        Log.i("ST_FX_DEBUG_INFO", "doInit:"+ctx);
        if(init_Listener != null){
            // Because post queues the task, a call made on the main thread stores the listener
            // below before init actually runs.
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    instance.init(ctx,app_id,app_key);
                }
            });
            // Stored after posting. onInitResult reads this slot when the plugins report the init
            // outcome.
            instance.setInitListener(init_Listener);
        }
    }

    /**
     * Same pattern as doInit: a null listener skips both the login call and the registration.
     */
    public void doLogin(ILoginListener login_Listener){
        Log.i("ST_FX_DEBUG_INFO", "doLogin");
        if(login_Listener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().login();
                }
            });
            // A second doLogin replaces the first listener, so an earlier pending login reports to
            // the newer listener.
            instance.setLoginListener(login_Listener);
        }
    }

    /**
     * Every argument is final because the posted Runnable captures it and reads it later on the
     * main thread.
     */
    public void doPay(final String goodsName,final int goodsNum, final  String goodsId, final double amount,final String tradeID,final int serverID,final  String roleID,final  String roleName
    , final String ext ,IPayListener pay_Listener){
        Log.i("ST_FX_DEBUG_INFO", "doPay");
        if(pay_Listener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // STJHPayParams takes roleName before roleID, the reverse of doPay's parameter
                    // order. Keep this mapping when changing either signature.
                    STJHPayParams params = new STJHPayParams(goodsName,goodsNum,goodsId,amount,tradeID,serverID,roleName,roleID,ext);
                    STJHPay.getInstance().pay(params);
                }
            });
            instance.setPayListener(pay_Listener);
        }
    }

    /**
     * The role info is handed to the user plugin as given. A null stjhRoleInfo is passed through
     * unchecked.
     */
    public void doReport(final STJHRoleInfo stjhRoleInfo, IReportRoleListener report_Role_Listener){
        Log.i("ST_FX_DEBUG_INFO", "doReport");
        if(report_Role_Listener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().reportRoleData(stjhRoleInfo);
                }
            });
            instance.setReportRoleListener(report_Role_Listener);
        }
    }

    public void doLogout(ILogoutListener logout_Listener){
        Log.i("ST_FX_DEBUG_INFO", "doLogout");
        if(logout_Listener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().logout();
                }
            });
            instance.setLogoutListener(logout_Listener);
        }
    }

    /**
     * Unlike the other doX methods, the listener comes first here and the parameters second.
     */
    public void doShare(IShareListener iShareListener, final STJHShareParams params){
        Log.i("ST_FX_DEBUG_INFO", "doShare");
        if(iShareListener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //直接调用渠道的分享
                    STJHShare.getInstance().share(params);
                }
            });
            instance.setShareListener(iShareListener);
        }
    }

    /**
     * Exit goes through the user plugin, and its outcome comes back through onExitResult.
     */
    public void doExit(IExitListener exitListener){
        Log.i("ST_FX_DEBUG_INFO", "doExit");
        if(exitListener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().exit();
                }
            });
            instance.setExitListener(exitListener);
        }
    }

    /**
     * Takes no user data. The result arrives later through onRealNameCertificationResult as a
     * Bundle or a failure string.
     */
    public void doRealNameCertification(IRealNameCertListener realNameCertListener){
        Log.i("ST_FX_DEBUG_INFO", "doRealNameCertification");
        if(realNameCertListener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().realNameCertification();
                }
            });
            instance.setRealNameCertListener(realNameCertListener);
        }
    }

    /**
     * The openId is captured and passed unchanged to the user plugin's anti-addiction query.
     */
    public void doQueryAntiAddiction(IQueryAntiAddictionListener queryAntiAddictionListener,final String openId){
        Log.i("ST_FX_DEBUG_INFO", "doQueryAntiAddiction");
        if(queryAntiAddictionListener != null){
            instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().queryAntiAddiction(openId);
                }
            });
            instance.setQueryAntiAddictionListener(queryAntiAddictionListener);
        }
    }


    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 返回状态字符串
     */
    public void onInitResult(int code,Object msg) {

        // The code and message are concatenated with no separator. Code 262176 with msg "ok" logs
        // "onInitResult: 262176ok".
        Log.i("ST_FX_DEBUG_INFO", "onInitResult: "+ code+msg);

        if(mInitListener != null){
            // Only these two codes trigger a callback. Any other code is logged and otherwise
            // ignored.
            if(code == 262176){
                mInitListener.onInitSuccess();
                Log.i("ST_FX_DEBUG_INFO", "MSG_INIT_SUCCESS: "+ code+msg);
            }else if(code == 262177){
                // On failure, msg must be a String (or null), or the cast throws
                // ClassCastException.
                String failMsg = (String) msg;
                mInitListener.onInitFailure(failMsg);
            }
        }
    }


    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 登录用户或失败信息
     */
    public void onLoginResult(int code,Object msg) {

        // Called with the login outcome. Success carries a user bean and failure carries a message
        // string.
        Log.i("ST_FX_DEBUG_INFO", "onLoginResult: "+ code+msg);

        if(mLoginListener != null){
            if(code == 262164){
                // On success, msg must be an STJHOpenUserBean. A different payload type throws
                // ClassCastException before the listener is reached.
                STJHOpenUserBean user = (STJHOpenUserBean) msg;
                mLoginListener.onLoginSuccess(user);
            }else if(code == 262165){
                String failMsg = (String) msg;
                mLoginListener.onLoginFailure(failMsg);
            }
        }
    }


    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 失败信息
     */
    public void onPayResult(int code,Object msg) {

        // Pay distinguishes three outcomes: success, failure with a message, and cancel with no
        // payload.
        Log.i("ST_FX_DEBUG_INFO", "onPayResult: "+ code+msg);

        if(mPayListener != null){
            if(code == 262161){
                mPayListener.onPaySuccess();
            }else if(code == 262162){
                String failMsg = (String) msg;
                mPayListener.onPayFailure(failMsg);
            }else if(code == 262163){
                // Cancel is reported separately from failure, and msg is not read for it.
                mPayListener.onPayCancel();
            }
        }
    }

    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 失败信息
     */
    public void onReportRoleResult(int code,Object msg) {

        // Report-role results come from the user plugin after doReport's reportRoleData call.
        Log.i("ST_FX_DEBUG_INFO", "onReportRoleResult: "+ code+msg);


        if(mReportRoleListener != null){
            // Success passes nothing to the listener, so msg is ignored for this code.
            if(code == 262166){
                mReportRoleListener.onReportRoleSuccess();
            }else if(code == 262167){
                String failMsg = (String) msg;
                mReportRoleListener.onReportRoleFailure(failMsg);
            }
        }
    }

    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 切换后的用户或失败信息
     */
    public void onSwitchAccountResult(int code,Object msg) {

        // The switch-account listener is never registered by any doX method in this class, only
        // through setSwitchAccountListener.
        Log.i("ST_FX_DEBUG_INFO", "onSwitchAccountResult: "+ code+msg);

        if(mSwitchAccountListener != null){
            // Success hands the new user bean to the listener, and failure passes a message
            // string.
            if(code == 262153){
                STJHOpenUserBean user = (STJHOpenUserBean) msg;
                mSwitchAccountListener.onSwitchSuccess(user);
            }else if(code == 262160){
                String failMsg = (String) msg;
                mSwitchAccountListener.onSwitchFailure(failMsg);
            }
        }
    }

    //logout
    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 退出信息Bundle或失败信息
     */
    public void onLogoutResult(int code,Object msg) {

        // Logout success carries a Bundle of user fields rather than a bean.
        Log.i("ST_FX_DEBUG_INFO", "onLogoutResult: "+ code+msg);

        if(mLogoutListener != null){
            if(code == 262168){
                // msg must be a non-null Bundle. A key that is absent makes getString return null
                // for that field.
                Bundle bundle = (Bundle) msg;
                String openId = bundle.getString("ST_FX_OPENID");
                String userId = bundle.getString("ST_FX_USERID");
                String nickName = bundle.getString("ST_FX_NICKNAME");
                String logoutTime = bundle.getString("ST_FX_LOGOUT_TIME");
                // The four Bundle strings are passed in the order openId, userId, nickName,
                // logoutTime.
                mLogoutListener.onLogoutSuccess(openId,userId,nickName,logoutTime);
            }else if(code == 262169){
                String failMsg = (String) msg;
                mLogoutListener.onLogoutFailure(failMsg);
            }
        }
    }

    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 失败信息
     */
    public void onShareResult(int code,Object msg) {

        // The log label reads onLogoutResult even though this method dispatches share results.
        Log.i("ST_FX_DEBUG_INFO", "onLogoutResult: "+ code+msg);

        if(mShareListener != null){
            // Share success takes no payload, and failure expects a String message.
            if(code == 262178){
                mShareListener.onShareSuccess();
            }else if(code == 262179){
                String failMsg = (String) msg;
                mShareListener.onShareFailure(failMsg);
            }
        }
    }


    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 失败信息
     */
    public void onExitResult(int code,Object msg) {

        // Exit results reach whichever listener doExit last stored.
        Log.i("ST_FX_DEBUG_INFO", "onExitResult: "+ code+msg);

        if(mExitListener != null){
            // Success calls onExitSuccess with no data, so msg is ignored for this code.
            if(code == 262184){

                mExitListener.onExitSuccess();

            }else if(code == 262185){
                String failMsg = (String) msg;
                mExitListener.onExitFailure(failMsg);
            }
        }
    }

    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 认证信息Bundle或失败信息
     */
    public void onRealNameCertificationResult(int code,Object msg) {

        // The certification result arrives as a Bundle on success and as a String on failure.
        Log.i("ST_FX_DEBUG_INFO", "onRealNameCertificationResult: "+ code+msg);

        if(mRealNameCertListener != null){
            if(code == 262194){

                // The Bundle must be non-null, and each missing key yields a null string.
                Bundle bundle = (Bundle) msg;
                String openId = bundle.getString("ST_FX_OPENID");
                String userId = bundle.getString("ST_FX_USERID");
                String age = bundle.getString("ST_FX_AGE");
                String pi = bundle.getString("ST_FX_PI");
                // age is read before pi but passed after it, so the listener receives openId,
                // userId, pi, age in that order.
                mRealNameCertListener.onRealNameCertSuccess(openId,userId,pi,age);

            }else if(code == 262195){
                String failMsg = (String) msg;
                mRealNameCertListener.onRealNameCertFailure(failMsg);
            }
        }
    }

    /**
     * 通过统一的接口由外部统一使用
     * @param code 返回状态码
     * @param msg 查询信息Bundle或失败信息
     */
    public void onQueryAntiAddictionResult(int code,Object msg) {

        // The log label reads onRealNameCertificationResult even though this method dispatches
        // anti-addiction results.
        Log.i("ST_FX_DEBUG_INFO", "onRealNameCertificationResult: "+ code+msg);

        if(mQueryAntiAddictionListener != null){
            // Uses its own pair of codes but the same Bundle keys as the real-name result.
            if(code == 262192){

                Bundle bundle = (Bundle) msg;
                String openId = bundle.getString("ST_FX_OPENID");
                String userId = bundle.getString("ST_FX_USERID");
                String age = bundle.getString("ST_FX_AGE");
                String pi = bundle.getString("ST_FX_PI");
                // As with certification, pi is passed before age.
                mQueryAntiAddictionListener.onQueryAntiAddictionSuccess(openId,userId,pi,age);

            }else if(code == 262193){
                String failMsg = (String) msg;
                mQueryAntiAddictionListener.onQueryAntiAddictionFailure(failMsg);
            }
        }
    }


    //下面是activity回调
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The host Activity calls each of these methods from its own matching lifecycle method.
        // They pass the arguments straight through and do nothing while no callback is registered.
        if(activityCallback != null){
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Permission results are passed on with the request code and arrays unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(activityCallback != null){
            
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Only forwards the event, so any default back handling stays up to the host Activity.
     */
    public void onBackPressed(){
        if(activityCallback != null){
            activityCallback.onBackPressed();
        }
    }
    public void onPause(){
        if(activityCallback != null){
            activityCallback.onPause();
        }
    }
    public void onResume(){
        if(activityCallback != null){
            activityCallback.onResume();
        }
    }

    /**
     * The new Intent is handed on as received.
     */
    public void onNewIntent(Intent newIntent){
        if(activityCallback != null){
            activityCallback.onNewIntent(newIntent);
        }
    }

    public void onStop(){
        if(activityCallback != null){
            activityCallback.onStop();
        }
    }
    public void onStart(){
        if(activityCallback != null){
            activityCallback.onStart();
        }
    }
    /**
     * The callback reference stays set after onDestroy, so it keeps receiving events until it is
     * replaced.
     */
    public void onDestroy(){
        if(activityCallback != null){
            activityCallback.onDestroy();
        }
    }
    public void onRestart(){
        if(activityCallback != null){
            activityCallback.onRestart();
        }
    }

    /**
     * Stores the application object on the singleton and replaces any earlier one.
     */
    public void setApplication(STApplication stApplication){
        this.stApplication = stApplication;
    }

    /**
     * 统计定义，分别位USE,BUY,BONUS,PAY,LOGIN,LEVELUP,TASKSTART,TASKFINISH,TASKFAIL
     * LEVELSTART,LEVELFINISH,LEVELFAIL
     */
    public static interface IAnalytics {
        /**
         * Interface fields are implicitly public static final, so this constant is shared by every
         * implementer.
         */
        int PLUGIN_TYPE = 6;

        void use(String itemId, int amount, double price);

        void buy(String itemId, int amount, double price);

        void bonus(String reason, int type, double credit, int count);

        /**
         * Unlike the other item methods, pay takes only a price and an int content, with no item
         * id.
         */
        void pay(double price, int content);

        void login(String openId);

        void logout();

        /**
         * levelup takes a numeric level, while the task and level methods below identify entries
         * by string ids.
         */
        void levelup(int level);

        void startTask(String taskID, String reason);

        void finishTask(String taskID);

        void failTask(String taskID);

        /**
         * startLevel, finishLevel and failLevel each take a string named taskID, the same form the
         * task methods use.
         */
        void startLevel(String taskID);

        void finishLevel(String taskID);

        void failLevel(String taskID);

    }


}
