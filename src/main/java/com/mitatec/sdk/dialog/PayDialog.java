/*
 * Opens a web checkout anchored to the bottom of the screen. The constructor stores the order data
 * in static fields, reads the saved access and refresh tokens, and sizes the window. initView then
 * signs the order parameters, builds a query URL and loads it into a WebView set up by
 * configWebView. The page talks back through the "mitatec" JavaScript interface, whose calls post
 * messages to mHandler; on the main thread these either report the result to PayListener and
 * dismiss, or resize the window. handleUri routes every navigation: app schemes go to external
 * activities, and one payment host is loaded with a Referer header.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.PayListener;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PayDialog extends Dialog {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * These static fields are shared across instances, so constructing a new PayDialog overwrites
     * the order data of any earlier one.
     */
    private static String item, tradeID, accessToken ,refreshToken;
    private static double price;
    private Context mContext;
    private PayListener payListener;
    private Handler mHandler;
    private Window window;
    private TextView closeBtn;
    private static int screenWidth,screenHeight,serverID;
    private static String roleID,roleName,ext;
    /**
     * Set to false after the first script redirect and never reset in this class, so that redirect
     * happens at most once per process.
     */
    private static boolean firstVisitWXH5PayUrl = true;
    private static SharedPreferences mSharedPreferences;

    public PayDialog(String _item, double _price, String _tradeID,int _serverID, String _roleID,String _roleName,String _ext, Context context,PayListener _payListener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        item = _item;
        price = _price;
        tradeID = _tradeID;
        payListener = _payListener;
        serverID = _serverID;
        roleID = _roleID;
        roleName = _roleName;
        ext = _ext;

        setContentView(ResourceUtils.getLayoutId(context, "st_pay_dialog"));

        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){

                    // Sent by setPayStatus. "1" maps to success, "0" to cancel and any other
                    // string to failure, and the dialog is dismissed in all three cases.
                    case 196628:

                        if (msg.obj.equals("1")){
                            Toast.makeText(mContext, "支付成功！", Toast.LENGTH_LONG).show();
                            payListener.onPaySuccess("支付成功",200);

                        }else if(msg.obj.equals("0")){
                            Toast.makeText(mContext, "取消支付！", Toast.LENGTH_LONG).show();
                            payListener.onPayCancel("取消支付",101);

                        }else {
                            payListener.onPayFailure("支付失败",102);
                        }
                        // dismiss() does not fire the OnCancelListener, so no extra cancel
                        // callback follows a reported result.
                        dismiss();
                        break;

                    // Sent by setScreen. "1" fills the whole screen, and any other value restores
                    // the 65% (portrait) or 80% (landscape) height.
                    case 196629:
                        if (msg.obj.equals("1")){
                            Log.d("TANG_DEBUG_INFO", "全屏");
                            window.setLayout(screenWidth, screenHeight);
                        }else {
                            Log.d("TANG_DEBUG_INFO", "半屏");
                            if(isScreenPortrait(mContext)){
                                window.setLayout(screenWidth, (int) (screenHeight * 0.65));
                            }else {
                                window.setLayout(screenWidth, (int) (screenHeight * 0.8));
                            }
                        }
                        break;
                }
            }
        };

        // The two tokens live in separate preference files under matching keys. A missing value
        // becomes an empty string, which is still sent as a URL parameter.
        mSharedPreferences = context.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        accessToken = mSharedPreferences.getString("stAccessToken",  "");

        mSharedPreferences = context.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        refreshToken = mSharedPreferences.getString("stRefreshToken", "");

        setCancelable(true);
        // back or a touch outside cancels the payment like the close button
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                payListener.onPayCancel("取消支付",101);
            }
        });

        // window is assigned here, before initView loads the page, so it is set by the time the
        // page can send a resize message.
        window = getWindow();
        window.setGravity(Gravity.BOTTOM); //dialog显示在底部
        window.setWindowAnimations(ResourceUtils.getStyleId(mContext,"st_dialog_animation")); //添加动画

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The window takes the full width and a share of the height. For example, a 1080x2400
        // portrait screen gives 1080x1560; in landscape the height factor is 0.8.
        if(isScreenPortrait(mContext)){
            window.setLayout(screenWidth, (int) (screenHeight * 0.65));
        }else {
            window.setLayout(screenWidth, (int) (screenHeight * 0.8));
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Must run after setContentView, because initView looks up views in that layout.
        initView();

    }

    private void initView(){
        mWebView = findViewById(ResourceUtils.getId(mContext,"st_payWebView"));
        mProgressBar = findViewById(ResourceUtils.getId(mContext,"st_payProgressBar"));
        closeBtn = findViewById(ResourceUtils.getId(mContext,"st_payTxt"));

        closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payListener.onPayCancel("取消支付",101);
                dismiss();
            }
        });

        // Format to 2 decimal places using DecimalFormat
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // Always two decimals, e.g. 6 becomes "6.00" and 0.5 becomes "0.50". The pattern
        // constructor uses the default locale's symbols for the separator.
        String formatted_price_string = decimalFormat.format(price);

        // 创建参数Map
        Map<String, String> params = new HashMap<>();
        // item and roleName pass through decodeIfEncoded before signing, so the sign covers the
        // values as returned by that call.
        params.put("item", CommonUtils.decodeIfEncoded(item));
        params.put("price", formatted_price_string);
        params.put("tradeId", tradeID);
        params.put("appId", MitaTecSDK.getAppId());
        params.put("sId", "" + serverID);
        params.put("roleId", roleID);
        params.put("roleName", CommonUtils.decodeIfEncoded(roleName));
        params.put("ext", ext);

        //生成校验签名
        String paySign = CommonUtils.getParamsSign(params, MitaTecSDK.getAppKey());
        params.put("sign", paySign);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);

        // 拼接URL
        String payUrl = "https://www.game-platform.example/sysdk/sySdkPay.asp";
        StringBuilder urlBuilder = new StringBuilder(payUrl);

        // params always holds entries here, and the base URL has no "?", so this branch runs and
        // appends "?".
        if (!params.isEmpty()) {
            // 检查baseUrl是否已经包含查询参数
            if (payUrl.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }

            // 添加所有参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Values are URI-encoded but keys are appended as they are. HashMap iteration
                // order is unspecified, so the parameter order in the URL is not fixed.
                urlBuilder.append(entry.getKey())
                        .append("=")
                        .append(Uri.encode(entry.getValue()))
                        .append("&");
            }

            // 移除最后一个"&"
            urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
        }

        Log.d("TANG_DEBUG_INFO", "pay Url: "+ payUrl);

        // configWebView must run before loadUrl so that JavaScript, the bridge object and both
        // clients are in place for the first page.
        configWebView();
        mWebView.loadUrl(urlBuilder.toString());

    }

    private void configWebView(){
        WebSettings webSettings = mWebView.getSettings();
        //启动JS
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Disables the cache, so each load fetches the checkout page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setBackgroundColor(0x00FFFFFF);
        mWebView.setVisibility(View.VISIBLE);
        // Downloads are handed to an external ACTION_VIEW activity. A failure such as no matching
        // activity is swallowed silently.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
                try {
                    Uri uri=Uri.parse(url);
                    Intent intent=new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }catch (Exception exception){

                }
            }
        });


        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes JSInterface to page scripts as window.mitatec. Only its @JavascriptInterface
        // methods can be called from the page.
        mWebView.addJavascriptInterface(new JSInterface(), "mitatec");
        // Both shouldOverrideUrlLoading overloads go to handleUri; the WebView calls the request
        // form or the string form depending on the platform level.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                Uri uri = request.getUrl();
                return handleUri(view, uri);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUri(view, uri);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // Each JavaScript dialog hook only logs its arguments and then falls back to the default
        // handling.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsAlert url:" + url + "message:" + message + " result:" + result);
                return super.onJsAlert(view, url, message, result);

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsConfirm url:" + url + "message:" + message + " result:" + result);
                return super.onJsConfirm(view, url, message, result);

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsPrompt url:" + url + "  message:" + message + " result:" + result + " defaultValue" + defaultValue);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /**
     * Returns true when this method has taken over the navigation itself, and false to let the
     * WebView load the URL on its own.
     */
    private boolean handleUri(WebView view, Uri uri) {
        Log.i("TANG_DEBUG_INFO", "Uri =" + uri);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        Log.i("TANG_DEBUG_INFO", " scheme:" + scheme + " host=" + host + " Authority:" + uri.getAuthority());

        // Listed schemes are launched as ACTION_VIEW intents outside the WebView, because the
        // WebView cannot load them.
        if (uri.getScheme().equals("tel")
                || uri.getScheme().equals("weixin")
                || uri.getScheme().equals("alipays")
                || uri.getScheme().equals("alipay")
                || uri.getScheme().equals("mqqapi")
                || uri.getScheme().equals("mqqwpa")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                mContext.startActivity(intent);
                // Only the weixin scheme closes the dialog after launch; the other schemes leave
                // it open.
                if(uri.getScheme().equals("weixin")){//拉起微信后关闭支付弹窗
                    dismiss();
                }
                return true;
            } catch (Exception e) {
                // 防止没有安装的情况
                if(uri.getScheme().equals("weixin")){

                    // The catch covers a scheme with no app to handle it. Each listed scheme
                    // except tel gets a toast, and true is still returned so the WebView does not
                    // try to load the URL.
                    Toast.makeText(mContext, "请先安装微信后再支付！", Toast.LENGTH_LONG).show();

                }else if (uri.getScheme().equals("alipays")
                        || uri.getScheme().equals("alipay")){

                    Toast.makeText(mContext, "请先安装支付宝后再支付！", Toast.LENGTH_LONG).show();

                }else if (uri.getScheme().equals("mqqapi")
                        || uri.getScheme().equals("mqqwpa")){

                    Toast.makeText(mContext, "请先安装QQ！", Toast.LENGTH_LONG).show();
                }


            }
            return true;
        } else if (!"wx.tenpay.com".equals(uri.getAuthority())) {
            view.loadUrl(uri.toString());
            return true;
        } else {
            Log.i("TANG_DEBUG_INFO", "url:" + uri.toString());
            // 调用微信H5支付代码
            HashMap<String, String> extraHeaders = new HashMap<>(1);
            // The payment host requires a Referer header, which loadUrl can only attach through
            // this extra-header map.
            extraHeaders.put("Referer", "https://www.game-platform.example/");

            // On 4.4.3 and 4.4.4 the header is supplied differently: a small HTML page loaded with
            // the site as its base URL redirects by script. false is returned so the WebView also
            // continues its own load.
            if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                // 4.4.3/4.4.4版本通过拼接HTML跳转来设置referer
                if (firstVisitWXH5PayUrl) {
                    view.loadDataWithBaseURL("https://www.game-platform.example/", "<script>window.location.href=\"" + uri.toString() + "\";</script>", "text/html", "utf-8", null);
                    firstVisitWXH5PayUrl = false;
                }
                return false;
            } else {
                view.loadUrl(uri.toString(), extraHeaders);
                return true;
            }
        }
    }

    public class JSInterface {

        public JSInterface() {
        }

        //切换全屏或半屏显示
        @JavascriptInterface
        public void setScreen(String screenFull) {
            Log.d("TANG_DEBUG_INFO", "setScreen value=" + screenFull);
            // Bridge methods run on a WebView background thread, so they post to mHandler instead
            // of touching the window or listener directly.
            Message msg = mHandler.obtainMessage();
            msg.what = 196629;
            msg.obj = screenFull;
            mHandler.sendMessage(msg);
        }

        //传递支付成功或失败的结果,回调给SDK中
        @JavascriptInterface
        public void setPayStatus(String status) {
            Log.d("TANG_DEBUG_INFO", "setPayStatus value=" + status);
            Message msg = mHandler.obtainMessage();
            msg.what = 196628;
            msg.obj = status;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 判断当前屏幕是否竖屏
     *
     * @param context 上下文对象
     * @return 是否竖屏
     */
    public static boolean isScreenPortrait(Context context) {
        // Any orientation other than portrait, including undefined, counts as landscape for the
        // height factor.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
