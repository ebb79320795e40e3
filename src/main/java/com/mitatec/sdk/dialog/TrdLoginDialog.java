/*
 * Shows a full-screen, non-cancelable dialog whose WebView loads a login page by passing the
 * caller's URL, encoded, to a jump page. All in-page navigation goes through handleUri. A "js"
 * scheme link carries the logged-in user's fields as query parameters. Those fields are saved to
 * preferences, copied into MitaTecSDK statics and handed to the LoginListener, and they trigger
 * follow-up dialogs, the minor play-time rules and a signed login report whose reply arrives on
 * mHandler. Other URLs are sent to external apps, reloaded with a Referer header, or loaded in the
 * same WebView. Page JavaScript can also post messages to mHandler through the JSInterface bound
 * as "mitatec".
 */
package com.mitatec.sdk.dialog;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TrdLoginDialog extends Dialog {

    private Context mContext;
    private String webUrl;

    private WebView mWebView;
    private ImageView closeBtn;
    private ProgressBar mProgressBar;

    private LoginListener mListener;
    /**
     * Static, so it is shared by every instance for the life of the process: once the script
     * redirect in handleUri has run, later dialogs skip it too.
     */
    private static boolean firstVisitWXH5PayUrl = true;

    /**
     * Both statics are reassigned on each "js" callback, and mSharedPreferences is pointed at
     * three different preference files in turn, so its value depends on which branch ran last.
     */
    private static AlarmManager alarmManager;
    private static SharedPreferences mSharedPreferences;

    /**
     * Bound to the main looper so that messages sent from JSInterface (called on a WebView
     * background thread) and passed to HttpUtils.post are handled on the UI thread, where the
     * views can be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // msg.obj must be non-null here, since toString() is called on it to build the
                // toast.
                case 196614:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                    break;

                case 196640:
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家数据上报成功");
                    break;

                // Any other code, including the two sent by JSInterface, is only logged and hides
                // the progress bar; msg.obj is not read.
                default:
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    mProgressBar.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * The whole view is built and the first load is started here, before show() is called. Because
     * setCancelable(false) is set, back and outside taps don't dismiss the dialog; back is handled
     * by onKeyDown instead.
     */
    public TrdLoginDialog(Context context, String url,LoginListener listener){
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        webUrl = url;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_webview_dialog"));
        setCancelable(false);
        Window window = getWindow();
        // Set after setContentView so the window fills the screen; the transparent window
        // background shows wherever the layout is not drawn.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        closeBtn = findViewById(ResourceUtils.getId(mContext,"st_close_WV"));
        // getAppId() must not be null here. The click handler below repeats the same comparison: a
        // match opens ExitAppDialog, anything else just dismisses without calling the listener.
        if(MitaTecSDK.getAppId().equals("YOUR_APP_ID")){
            closeBtn.setVisibility(View.GONE);
        }else {
            closeBtn.setVisibility(View.VISIBLE);
        }
        closeBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(MitaTecSDK.getAppId().equals("YOUR_APP_ID")){
                    ExitAppDialog exitAppDialog = new ExitAppDialog(mContext,MitaTecSDK.getExitAppListener());
                    exitAppDialog.show();
                }else {
                    dismiss();
                }

            }
        });
        mProgressBar = findViewById(ResourceUtils.getId(mContext, "st_common_webView_progressBar"));
        mWebView = findViewById(ResourceUtils.getId(mContext, "st_common_web_view"));

        // The login URL is not loaded directly; it is form-encoded into the url parameter of this
        // jump page. For example, "a b&c" becomes "a+b%26c". webUrl must not be null, and because
        // UTF-8 is always supported, the catch is not reached in practice.
        StringBuilder sb = new StringBuilder("https://www.gameportal.example/sysdk/jump.asp?");

        try {
            sb.append("url=").append(URLEncoder.encode(webUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("TANG_DEBUG_INFO","login Url: " + sb.toString());

        // Must run before loadUrl so that the clients and the JS interface are in place for the
        // first page.
        configWebView();
        mWebView.loadUrl(sb.toString());
    }

    private void configWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load of the login page fetch it from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        // The int has a zero alpha byte, so the WebView background is transparent rather than
        // white.
        mWebView.setBackgroundColor(0xFFFFFF);
        mWebView.setVisibility(View.VISIBLE);
        // Downloads are handed to whatever app handles ACTION_VIEW. Any exception, for example
        // when no activity matches, is swallowed, so the download simply does nothing.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // Lets page script open windows; the interface registered next is reachable from the page
        // as window.mitatec.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //JS的相互调用
        mWebView.addJavascriptInterface(new JSInterface(),"mitatec");

        // The request overload is used on API 24 and above and the string overload on older
        // releases. Both funnel into handleUri, so behaviour is the same, and returning true stops
        // the WebView's own load.
        mWebView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return handleUri(view, uri);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUri(view, uri);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar stays visible from page start until onPageFinished or a handler message
                // hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // Each JS dialog is only logged, then left to the default handling.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsAlert url:" + url + "message:" + message + " result:" + result);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsConfirm url:" + url + "message:" + message + " result:" + result);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsPrompt url:" + url + "  message:" + message + " result:" + result + " defaultValue" + defaultValue);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /**
     * Returns true when the WebView must not load the URI itself. A "js" URI is the login
     * callback. Telephone and external-app schemes are launched with ACTION_VIEW. One payment
     * authority gets a Referer header. Everything else is loaded in place.
     */
    private boolean handleUri(WebView view, Uri uri) {
        // js 回调的地址里带有令牌，不写入日志
        Log.i("TANG_DEBUG_INFO", "Uri =" + ("js".equals(uri.getScheme()) ? "js://" + uri.getHost() : uri.toString()));
        String host = uri.getHost();
        String scheme = uri.getScheme();
        Log.i("TANG_DEBUG_INFO", " scheme:" + scheme + " host=" + host+ " Authority:" + uri.getAuthority());
        // Every query parameter is read by name, and a missing one leaves that field null.
        if(uri.getScheme().equals("js")){
            UserBean userBean = new UserBean();
            userBean.setOpenId(uri.getQueryParameter("openid"));
            userBean.setUserName(uri.getQueryParameter("username"));
            userBean.setPi(uri.getQueryParameter("pi"));
            userBean.setAge(uri.getQueryParameter("age"));
            userBean.setNickname(uri.getQueryParameter("nickname"));
            userBean.setAccessToken(uri.getQueryParameter("accessToken"));
            userBean.setRefreshToken(uri.getQueryParameter("refreshToken"));
            userBean.setAvatar(uri.getQueryParameter("avatar"));
            userBean.setMobile(uri.getQueryParameter("mobile"));
            userBean.setSessionId(uri.getQueryParameter("sessionId"));
            userBean.setRealName(uri.getQueryParameter("realName"));
            userBean.setCardId(uri.getQueryParameter("cardId"));
            userBean.setMyKeFuId(uri.getQueryParameter("myKeFuId"));
            userBean.setXhFather(uri.getQueryParameter("xhFather"));

            // Carries only the subset given to the game: the refresh token, mobile, real name,
            // card id and the other extra fields stay out, and the access token travels as token.
            OpenUserBean openUserBean = new OpenUserBean();
            openUserBean.setOpenId(userBean.getOpenId());
            openUserBean.setAge(userBean.getAge());
            openUserBean.setAvatar(userBean.getAvatar());
            openUserBean.setUserName(userBean.getUserName());
            openUserBean.setNickname(userBean.getNickname());
            openUserBean.setSessionId(userBean.getSessionId());
            openUserBean.setPi(userBean.getPi());
            openUserBean.setToken(userBean.getAccessToken());

            // Logs only whether each token is present, never its value.
            Log.d("TANG_DEBUG_INFO", "stAccessToken received: " + !TextUtils.isEmpty(userBean.getAccessToken()));
            Log.d("TANG_DEBUG_INFO", "stRefreshToken received: " + !TextUtils.isEmpty(userBean.getRefreshToken()));

            //把stAccessToken存在Preferences
            mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
            // Each token goes into its own preference file with a key of the same name. commit()
            // writes synchronously on the UI thread, and putString with a null value removes the
            // key.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("stAccessToken", userBean.getAccessToken());
            editor.commit();

            //把stRefreshToken存在Preferences
            mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
            editor.putString("stRefreshToken", userBean.getRefreshToken());
            editor.commit();

            // Without a listener, none of the SDK state below is set and the dialog is not
            // dismissed, yet the age checks and the login report still run.
            if(mListener != null){
                // The listener runs before the statics below are set, so code in onSuccess that
                // reads those MitaTecSDK getters sees values from before this login.
                mListener.onSuccess(openUserBean);
                MitaTecSDK.setLogged(true);
                MitaTecSDK.setAccessToken(userBean.getAccessToken());
                MitaTecSDK.setRefreshToken(userBean.getRefreshToken());
                MitaTecSDK.setStOpenid(userBean.getOpenId());
                MitaTecSDK.setStUsername(userBean.getUserName());
                MitaTecSDK.setUserData(userBean);
                // Follow-up dialogs are shown before this dialog is dismissed.
                if(MitaTecSDK.getH5Game()){
                    // 登录成功后打开H5游戏的webview
                    H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext,MitaTecSDK.getAppId());
                    h5GameWebViewDialog.show();

                }
                if(MitaTecSDK.getAppId().equals("YOUR_APP_ID")){
                    // 登录成功后开启webview
                        CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://www.gameportal.example/h/index.asp?miniClient=1");
                        commonWebViewDialog.show();
                }

                MitaTecSDK.showFloatingView();
                dismiss();

            }
            // An empty or missing pi opens the certification dialog; otherwise pi is stored and
            // the age rules apply.
            if(TextUtils.isEmpty(userBean.getPi())){
                CertificationDialog certificationDialog = new CertificationDialog(mContext);
                certificationDialog.show();
            }else {
                MitaTecSDK.setPi(userBean.getPi());
                // The age must be numeric when non-empty, or parseInt throws. For example, "17"
                // enters the minor branch, while "18" or an empty age skips it.
                if(!TextUtils.isEmpty(userBean.getAge()) && Integer.parseInt(userBean.getAge()) < 18){
                    // Inside the forbidden period the message is shown only when logged in, which
                    // is set only when a listener exists; no timer is started.
                    if(DateUtils.isForbidTime()){
                        if(MitaTecSDK.getLogged()){
                            MsgDialog msgDialog = new MsgDialog(mContext,"系统提示","向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！",1);
                            msgDialog.show();
                        }
                    }else {
                        // 记录进入游戏的时间
                        String gameEnterTime = MitaTecSDK.getStUsername() + "|" + System.currentTimeMillis();
                        // Records the entry as "username|millis", for example
                        // "player|1234567890123", overwriting any earlier record.
                        mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorST = mSharedPreferences.edit();
                        editorST.putString("stChildTimeRecord", gameEnterTime);// 记录进入的时间
                        editorST.commit();

                        // fcm type 0 shows the message now and leaves the alarm at the current
                        // time, so it fires at once. Type 1 adds 1*3*60*60*1000 = 10,800,000 ms,
                        // three hours. Any other type also leaves the alarm at now.
                        Long childAlarmTime = System.currentTimeMillis();
                        // 判断防沉迷类型。然后开启定时器
                        int fcmType = MitaTecSDK.getFcm();
                        if(fcmType == 0){
                            if(MitaTecSDK.getLogged()){
                                MsgDialog msgDialog = new MsgDialog(mContext,"系统提示","向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！",1);
                                msgDialog.show();
                            }
                        }else if(fcmType == 1){
                            childAlarmTime = childAlarmTime + (1*3*60*60*1000);
                        }
                        // 定义一个广播接收
                        IntentFilter intentFilter = new IntentFilter();
                        // The action string must match the Intent built for the alarm below, or
                        // the receiver never fires.
                        intentFilter.addAction("MitaTecChildPlayTimeOut");

                        // Shown only while still logged in when the alarm fires; it passes 2 as
                        // the last argument, while the immediate messages pass 1.
                        BroadcastReceiver ChildBroadcastReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if(MitaTecSDK.getLogged()){
                                    MsgDialog msgDialog = new MsgDialog(mContext,"系统提示","向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！",2);
                                    msgDialog.show();
                                }

                            }
                        };
                        //注册广播
                        MitaTecSDK.registerPlayTimeReceiver(mContext, ChildBroadcastReceiver, intentFilter);
                        //实例化闹钟服务类
                        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        // The broadcast is matched by action, and request code 0 with the same
                        // Intent yields an equal PendingIntent, so a later login's set() replaces
                        // the pending alarm. RTC_WAKEUP wakes the device, and FLAG_IMMUTABLE is
                        // required for PendingIntents on recent API levels.
                        Intent intent2 = new Intent("MitaTecChildPlayTimeOut");
                        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent2, PendingIntent.FLAG_IMMUTABLE);

                        alarmManager.set(AlarmManager.RTC_WAKEUP, childAlarmTime, pi);
                    }
                }
            }

            // The report is sent on every "js" callback, whether or not a listener exists.
            long uploadTime = System.currentTimeMillis();

            Map<String,String> params = new HashMap<String,String>();

            params.put("appid",MitaTecSDK.getAppId());
            params.put("bt","1");
            params.put("sid","1");
            params.put("openid",userBean.getOpenId());
            // sessionid is the md5 of the millisecond string. ot keeps its first ten digits, the
            // seconds for a 13-digit value: 1234567890123 gives "1234567890".
            params.put("sessionid",CommonUtils.md5(String.valueOf(uploadTime)));
            params.put("ot",String.valueOf(uploadTime).substring(0,10));

            // The signature is md5 of appid + "11" + sessionid + openid + ot + appKey. The "11" is
            // the bt and sid values joined, and the order differs from the order of the puts, so
            // changing any of those values means changing this string too. A null openid is
            // concatenated as "null".
            String md5Str =  MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(uploadTime)) + userBean.getOpenId() + String.valueOf(uploadTime).substring(0,10) + MitaTecSDK.getAppKey();
            params.put("sign",CommonUtils.md5(md5Str));
            // post 用户登录数据
            HttpUtils.post(params,"https://www.gamehub.example/api/userbehavior.asp",mHandler);
            // Returning true keeps the WebView from trying to load the js: URI.
            return true;
        }
        // A successful launch with the weixin scheme also dismisses the dialog. If no app can
        // handle the scheme, a toast is shown for the three app groups, while tel shows nothing.
        // True is returned either way.
        if (uri.getScheme().equals("tel") || uri.getScheme().equals("weixin") || uri.getScheme().equals("alipays") || uri.getScheme().equals("alipay") || uri.getScheme().equals("mqqapi") || uri.getScheme().equals("mqqwpa")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                mContext.startActivity(intent);

                if (uri.getScheme().equals("weixin")) {
                    dismiss();
                }
                return true;
            } catch (Exception e) {
                if (uri.getScheme().equals("weixin")) {
                    Toast.makeText(mContext, "请先安装微信后再支付！", Toast.LENGTH_LONG).show();
                } else if (uri.getScheme().equals("alipays") || uri.getScheme().equals("alipay")) {
                    Toast.makeText(mContext, "请先安装支付宝后再支付！", Toast.LENGTH_LONG).show();
                } else if (uri.getScheme().equals("mqqapi") || uri.getScheme().equals("mqqwpa")) {
                    Toast.makeText(mContext, "请先安装QQ！", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        } else if ("wx.tenpay.com".equals(uri.getAuthority())) {
            // On releases 4.4.3 and 4.4.4, only the first visit per process loads a script page
            // under the portal base URL that redirects to this URI. It then returns false, so the
            // WebView also continues its own load. Later visits there just return false. Other
            // releases reload with the Referer header and return true.
            Log.i("TANG_DEBUG_INFO", "url:" + uri.toString());
            HashMap<String, String> extraHeaders = new HashMap<>(1);
            extraHeaders.put("Referer", "https://www.gameportal.example/");
            if(Build.VERSION.RELEASE.equals("4.4.3") || Build.VERSION.RELEASE.equals("4.4.4")){
                if(firstVisitWXH5PayUrl){
                    view.loadDataWithBaseURL("https://www.gameportal.example/", "<script>window.location.href=\"" + uri.toString() + "\";</script>", "text/html", "utf-8", null);
                    firstVisitWXH5PayUrl = false;
                }
            }
            else{
                view.loadUrl(uri.toString(), extraHeaders);
                return true;
            }
            return false;
        } else {
            // Every remaining URL is loaded explicitly in the same WebView, and true is returned.
            view.loadUrl(uri.toString());
            return true;
        }
    }

    /**
     * Back never closes this dialog; it opens ExitAppDialog and returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitAppDialog exitAppDialog = new ExitAppDialog(mContext,MitaTecSDK.getExitAppListener());
            exitAppDialog.show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    //实现从webview中调用原生Android的方法
    public class JSInterface{

        /**
         * These methods run on a WebView background thread, so they only post the value to
         * mHandler. Both codes fall into its default branch, which logs the code and hides the
         * progress bar.
         */
        @JavascriptInterface
        public void setScreen(String value){

            Log.d("TANG_DEBUG_INFO","setScreen value=" +value);
            Message msg = mHandler.obtainMessage();
            msg.what = 196629;
            msg.obj=value;//返回数据
            mHandler.sendMessage(msg);
        }

        /**
         * Same path as setScreen, with a different code.
         */
        @JavascriptInterface
        public void setPayStatus(String value){
            Log.d("TANG_DEBUG_INFO","setPayStatus value=" +value);
            Message msg = mHandler.obtainMessage();
            msg.what = 196628;
            msg.obj=value;//返回数据
            mHandler.sendMessage(msg);
        }

    }

}
