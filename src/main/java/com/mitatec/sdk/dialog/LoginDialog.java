/*
 * Presents a non-cancelable login dialog with several ways in: account and password, registration,
 * password recovery, phone login, a one-time guest trial, a web-based third-party login, and login
 * through a companion app's content provider. Password and guest-trial requests go through
 * HttpUtils.post together with the main-thread handler, which switches on msg.what, while
 * companion-app login parses a JSON record directly in saveSybAccountInfo. Both success paths
 * store the access and refresh tokens, notify the LoginListener and push the user into MitaTecSDK.
 * They then open certification when there is no ID card, or apply the under-18 notice and
 * play-time alarm, and end by posting a signed behavior report. Context, progress bar, preferences
 * and alarm manager are static, so all instances use the values set by the most recent dialog.
 */
package com.mitatec.sdk.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginDialog extends Dialog {
    /**
     * Used only by validateEmail as a whole-string match: one or more of the listed local-part
     * characters (a set that itself includes '@' and brackets), an '@', then letter, digit and
     * hyphen labels joined by single dots. For example "a.b@x-y.com" matches, while "a@b..c" fails
     * because every dot must be followed by at least one label character.
     */
    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    /**
     * Compiled once per dialog and reused by each validateEmail call, which stores the newest
     * Matcher in the field below.
     */
    private Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    private Matcher matcher;
    private static AlarmManager alarmManager;
    /**
     * Static and overwritten by each constructor, so toasts, dialogs, preferences and alarms of
     * any instance use the context of the most recently created dialog.
     */
    private static Context mContext;
    /**
     * Reassigned to whichever preferences file the current step writes (trial time, access token,
     * refresh token, child play time) just before each edit; no step reads a value left by an
     * earlier assignment.
     */
    private static SharedPreferences mSharedPreferences;
    private ImageView userIdDel;
    private ImageView pwdDel;
    private ImageView showFlag;
    /**
     * Starts false, so the first tap on the eye icon reveals the password and the next one masks
     * it again.
     */
    private boolean isSelect = false;
    private LoginListener mListener;
    private EditText userId;
    private EditText pwd;
    private ImageView mitaTecLogin;
    private ImageView mobileLogin;
    private ImageView guestLogin;
    private ImageView qqLogin;
    private TextView regTv;
    private TextView findPwdTv;
    private Button loginBtn;
    /**
     * Static so the handler can reach it; it is shown when a password login is posted and hidden
     * on success, on error and on any unrecognised reply code.
     */
    private static ProgressBar progressBar;
    private static String pi;
    /**
     * Notice passed to MsgDialog for under-18 users, both at login during the forbidden period and
     * when the play-time alarm fires.
     */
    private static String fcmString = "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！";
    /**
     * The theme must be given to super before the content view is set; the layout is resolved by
     * name through ResourceUtils, and initView runs last because findViewById finds nothing until
     * the layout is in place.
     */
    public LoginDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        this.setContentView(ResourceUtils.getLayoutId(context, "st_login_dialog"));
        // Back presses do not cancel the dialog; the back key is handled by onKeyDown instead.
        this.setCancelable(false);
        Window window = getWindow();
        // Sizes the window to its layout and clears the theme's background, so only the layout's
        // own drawing is visible.
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    /**
     * Uses the window token of the focused view to hide the soft keyboard; when nothing has focus
     * it does nothing. Most button handlers call it before submitting or switching dialogs.
     */
    private void hideKeyboard() {
        // 获取当前焦点所在的View
        View v = getCurrentFocus();
        if(v != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public boolean validateEmail(final String email) {
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Looks up the views by resource name through ResourceUtils and attaches the text and click
     * listeners through which each login path starts.
     */
    private void initView() {
        pwd = findViewById(ResourceUtils.getId(mContext, "st_pwd_et"));
        userId = findViewById(ResourceUtils.getId(mContext, "st_userId_et"));
        userIdDel = findViewById(ResourceUtils.getId(mContext, "st_delNameIv"));
        pwdDel = findViewById(ResourceUtils.getId(mContext, "st_delPwdIv"));
        showFlag = findViewById(ResourceUtils.getId(mContext, "st_displayFlag"));
        mitaTecLogin = findViewById(ResourceUtils.getId(mContext, "st_mitaTecIv"));
        mobileLogin = findViewById(ResourceUtils.getId(mContext, "st_mobileIv"));
        guestLogin = findViewById(ResourceUtils.getId(mContext, "st_guestIv"));
        qqLogin = findViewById(ResourceUtils.getId(mContext, "st_qqIv"));
        regTv = findViewById(ResourceUtils.getId(mContext, "st_register"));
        findPwdTv = findViewById(ResourceUtils.getId(mContext, "st_forgetPwd"));
        loginBtn = findViewById(ResourceUtils.getId(mContext, "st_login"));
        progressBar = findViewById(ResourceUtils.getId(mContext, "st_progressBar"));
        // Shows the clear icon only while the user name field holds text; the watcher reads the
        // field itself rather than the Editable argument.
        userId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(userId.getText().length() > 0 && !userId.getText().equals("") && userId.getText() != null) {
                    userIdDel.setVisibility(View.VISIBLE);
                } else {
                    userIdDel.setVisibility(View.GONE);
                }
            }
        });

        // Setting empty text fires the watcher above, which hides this icon again.
        userIdDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId.setText("");
            }
        });

        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(pwd.getText().length() > 0 && !pwd.getText().equals("") && pwd.getText() != null) {
                    pwdDel.setVisibility(View.VISIBLE);
                } else {
                    pwdDel.setVisibility(View.GONE);
                }
            }
        });

        // As with the user name, clearing the field makes the password watcher hide this icon.
        pwdDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd.setText("");
            }
        });
        showFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before it is applied: true shows plain text with the display
                // icon, and false restores dot masking with the hide icon.
                isSelect = !isSelect;
                if (isSelect) {
                    showFlag.setImageResource(ResourceUtils.getDrawableId(mContext, "st_pwd_display"));
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showFlag.setImageResource(ResourceUtils.getDrawableId(mContext, "st_pwd_hide"));
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                pwd.setSelection(pwd.getText().length());
            }
        });

        // Validates the trimmed fields and then posts user id, password and app id; the reply
        // arrives at handler, whose success branch completes the login.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户名密码是否合法
                if (!FormVerifyUtils.checkUserName(userId.getText().toString().trim())) {
                    // The toast texts state the expected lengths, but the actual rules live in
                    // FormVerifyUtils; a failed check returns before any request is sent or the
                    // progress bar appears.
                    Toast.makeText(mContext, "请输入6-16位用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormVerifyUtils.checkPassword(pwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideKeyboard();
                // Stays visible until handler receives the reply to this request.
                progressBar.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId.getText().toString().trim());
                params.put("pwd", pwd.getText().toString().trim());
                params.put("appid", MitaTecSDK.getAppId());
                HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=login", handler);
            }
        });

        // Closes this dialog before opening registration and hands the new dialog the same
        // listener.
        regTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                LoginDialog.this.dismiss();
                RegisterDialog registerDialog = new RegisterDialog(mContext, mListener);
                registerDialog.show();
            }
        });

        findPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                LoginDialog.this.dismiss();
                ForgetPwdDialog forgetPwdDialog = new ForgetPwdDialog(mContext, mListener);
                forgetPwdDialog.show();
            }
        });

        // Three outcomes. If the companion app is absent, a download page opens after two seconds.
        // If its provider yields a non-empty record, login completes through saveSybAccountInfo.
        // Otherwise the companion app itself is started.
        mitaTecLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if(!CommonUtils.checkAppInstalled(mContext, "com.mivovia.syb")) {
                    Toast.makeText(mContext, "您尚未安装三唐手游宝,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
                    // A Handler built with no argument uses the calling thread's looper, here the
                    // UI thread, so the web dialog is created there 2000 ms after the toast is
                    // shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://m.game-portal.example/a/html/426841.html");
                            commonWebViewDialog.show();
                        }
                    }, 2000);

                } else {
                    ContentResolver resolver = mContext.getContentResolver();
                    Uri uri = Uri.parse("content://com.mivovia.loginplugin.login_info_provider/login_info");
                    Cursor cursor = null;
                    // The provider is queried only when its authority resolves to the companion
                    // package or to one whose signature matches it; otherwise cursor stays null
                    // and the final else starts the companion app directly.
                    if(isProviderFromPackage(uri.getAuthority(), "com.mivovia.syb")) {
                        cursor = resolver.query(uri, null, null, null, null );
                    }
                    String sybLoginInfo = null;
                    if(cursor != null) {
                        // When several rows come back, each one overwrites sybLoginInfo, so the
                        // last row's sybData is the value used.
                        while (cursor.moveToNext()) {
                            sybLoginInfo = cursor.getString(cursor.getColumnIndex("sybData"));
                        }
                        cursor.close();
                        // An empty or missing record starts the companion app's launcher activity;
                        // a null launch intent is handled like a missing app, with the same
                        // delayed download page.
                        if(TextUtils.isEmpty(sybLoginInfo)) {
                            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.mivovia.syb");
                            if(intent != null) {
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "您尚未安装三唐手游宝,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://m.game-portal.example/a/html/426841.html");
                                        commonWebViewDialog.show();
                                    }
                                }, 2000);

                            }
                        } else {
                            saveSybAccountInfo(sybLoginInfo);
                        }
                    } else {
                        // Explicit start of the companion app's main activity with an origin
                        // extra, taken whenever the provider was not queried or the query returned
                        // no cursor.
                        Intent intent = new Intent();
                        ComponentName componentName = new ComponentName("com.mivovia.syb", "com.mivovia.syb.MainActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("origin", "stanggames");
                        mContext.startActivity(intent);
                    }

                }


            }
        });

        // Dismisses first, then registers the new phone-login dialog with MitaTecSDK before
        // showing it.
        mobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
                hideKeyboard();
                MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(mContext, mListener);
                MitaTecSDK.setMobileLoginDialog(mobileLoginDialog);
                mobileLoginDialog.show();
            }
        });

        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences = mContext.getSharedPreferences("stTryTimeRecord", Context.MODE_PRIVATE);
                // 0 is the default when nothing is stored, and only that case grants a trial.
                // After the first trial, any stored value leads to the "trial ended" notice,
                // whether or not the time it holds has passed.
                long tryExpireTime = mSharedPreferences.getLong("stTryTimeRecord", 0);
                // The value stored is now plus 60*60*1000 = 3,600,000 ms, one hour, and commit
                // writes it synchronously before the request is posted.
                if(tryExpireTime == 0) {
                    //尝试玩法
                    mSharedPreferences.edit().putLong("stTryTimeRecord", System.currentTimeMillis() + 60 * 60 * 1000).commit();
                    LoginDialog.this.dismiss();
                    hideKeyboard();
                    Map<String, String> params = new HashMap<>();
                    params.put("UdID", MitaTecSDK.getUdID());
                    params.put("gId", MitaTecSDK.getAppId());
                    // Sends the device id and app id; the reply is handled by the same handler as
                    // password login.
                    HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=try", handler);
                    // Local text that shadows the static notice field and carries HTML font tags
                    // colouring the one-hour limit and the no-payment rule.
                    String fcmString = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏企业可以对其游戏服务设置" + "<font color=red>"+"不超过1小时的游客体验模式"+"</font>"+ "。在游客体验模式下，用户无须实名注册，"+"<font color=blue>"+"不能充值和付费消费"+"</font>"+"。对使用同一硬件设备的用户，网络游戏企业在15天内不得重复提供游客体验模式。";
                    MsgDialog msgDialog = new MsgDialog(mContext, "防沉迷提示", fcmString, 0);
                    msgDialog.show();

                } else {
                    String fcmString = "您的试玩时间已经结束，根据国家相关法规不能再次提供试玩服务！";
                    MsgDialog msgDialog = new MsgDialog(mContext, "防沉迷提示", fcmString, 0);
                    msgDialog.show();
                }
            }
        });

        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the third-party login page in TrdLoginDialog with the shared listener;
                // this dialog is not dismissed first.
                TrdLoginDialog trdLoginDialog = new TrdLoginDialog(mContext, "https://www.game-portal.example/redirectToExtLogin.asp?extlogin_type=QQ&redirect_uri=syclient", mListener);
                trdLoginDialog.show();
            }
        });
    }

    /**
     * Returns false when the authority resolves to no provider or the provider has no package
     * name. Otherwise it returns true when the provider's package is packageName itself or
     * PackageManager reports SIGNATURE_MATCH between the two packages.
     */
    private boolean isProviderFromPackage(String authority, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, 0);
        if(info == null || info.packageName == null) {
            return false;
        }
        return info.packageName.equals(packageName)
                || pm.checkSignatures(info.packageName, packageName) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Parses the companion app's JSON record and completes login the way the handler's success
     * branch does, except that pi is always empty and age comes from id_card here ("0" when
     * id_card is empty). getString throws JSONException on a missing key. The catch only prints
     * the trace, so steps already done, such as stored tokens or the listener call, remain, and
     * the later steps are skipped.
     */
    private void saveSybAccountInfo(String userInfo) {
        Log.i("TANG", "saveSybAccountInfo");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(userInfo);
            String openid = jsonObject.getString("uid");
            String idCard = jsonObject.getString("id_card");
            String age = "0";
            if(!TextUtils.isEmpty(idCard)) {
                age = String.valueOf(CommonUtils.getAgeFromIdCard(idCard));
            }

            OpenUserBean openUserBean = new OpenUserBean();
            openUserBean.setOpenId(jsonObject.getString("uid"));
            openUserBean.setAvatar(jsonObject.getString("avatar"));
            openUserBean.setUserName(jsonObject.getString("username"));
            openUserBean.setNickname(jsonObject.getString("nickname"));
            openUserBean.setSessionId(jsonObject.getString("st_sessionid"));
            openUserBean.setToken(jsonObject.getString("accessToken"));
            openUserBean.setAge(age);
            openUserBean.setPi("");

            // Only confirms receipt; the token values themselves are not logged.
            Log.d("TANG_DEBUG_INFO", "stAccessToken received");
            Log.d("TANG_DEBUG_INFO", "stRefreshToken received");

            // Each token goes into its own preferences file under a key of the same name and is
            // written synchronously with commit.
            mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("stAccessToken", jsonObject.getString("accessToken"));
            editor.commit();

            mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
            editor.putString("stRefreshToken", jsonObject.getString("refreshToken"));
            editor.commit();

            // With no listener, the user is neither marked logged in nor stored in MitaTecSDK, yet
            // the certification and under-18 checks below still run.
            if (mListener != null) {
                mListener.onSuccess(openUserBean);
                // Logged is set right after the listener call; the under-18 notices below appear
                // only while it is true.
                MitaTecSDK.setLogged(true);

                MitaTecSDK.setAccessToken(jsonObject.getString("accessToken"));
                MitaTecSDK.setRefreshToken(jsonObject.getString("refreshToken"));
                MitaTecSDK.setStOpenid(jsonObject.getString("uid"));
                MitaTecSDK.setStUsername(jsonObject.getString("username"));

                UserBean userBean = new UserBean();

                userBean.setOpenId(jsonObject.getString("uid"));
                userBean.setUserName(jsonObject.getString("username"));
                userBean.setNickname(jsonObject.getString("nickname"));
                userBean.setAvatar(jsonObject.getString("avatar"));
                userBean.setMobile(jsonObject.getString("phone"));
                userBean.setSessionId(jsonObject.getString("st_sessionid"));
                userBean.setAccessToken(jsonObject.getString("accessToken"));
                userBean.setRefreshToken(jsonObject.getString("refreshToken"));
                userBean.setRealName(jsonObject.getString("realname"));
                userBean.setCardId(jsonObject.getString("id_card"));
                userBean.setXhFather(jsonObject.getString("xh_father"));
                userBean.setMyKeFuId(jsonObject.getString("myKefuId"));
                userBean.setAge(age);
                userBean.setPi("");

                // Stored before the optional H5 game and portal dialogs are opened.
                MitaTecSDK.setUserData(userBean);
                if(MitaTecSDK.getH5Game()) {
                    H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId());
                    h5GameWebViewDialog.show();
                }
                // Only the placeholder app id opens the portal page.
                if(MitaTecSDK.getAppId().equals("YOUR_APP_ID")) {
                    CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://www.game-portal.example/h/index.asp?miniClient=1");
                    commonWebViewDialog.show();
                }
                // Here this is the dialog itself, because the code runs in a LoginDialog method
                // and not in an anonymous class.
                this.dismiss();
                MitaTecSDK.showFloatingView();
            }

            // Users without an ID card number get the certification dialog; the under-18 rules
            // apply only when a card is present.
            if(TextUtils.isEmpty(idCard)) {
                CertificationDialog certificationDialog = new CertificationDialog(mContext);
                certificationDialog.show();
            } else {
                MitaTecSDK.setPi("");
                // For under-18 users, inside the period DateUtils.isForbidTime reports, the notice
                // shows at once and no alarm is set; outside it, the session start is recorded and
                // an alarm is scheduled.
                if(!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {
                    if(DateUtils.isForbidTime()) {
                        if(MitaTecSDK.getLogged()) {
                            MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", fcmString, 1);
                            msgDialog.show();
                        }
                    } else {
                        // Records "username|millis" as the start of this session, for example
                        // "kid01|1700000000123".
                        String gameEnterTime = MitaTecSDK.getStUsername()+ "|" + System.currentTimeMillis();
                        mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                        editor = mSharedPreferences.edit();
                        editor.putString("stChildTimeRecord", gameEnterTime);
                        editor.commit();

                        Long childAlarmTime = System.currentTimeMillis();
                        // With fcm 0 the notice shows immediately and the alarm time stays at now,
                        // so the broadcast also fires at once. With fcm 1 the alarm is
                        // 3*60*60*1000 = 10,800,000 ms, three hours, later. Any other value sets
                        // the alarm at now with no immediate notice.
                        int fcm = MitaTecSDK.getFcm();
                        if(fcm == 0) {
                            if(MitaTecSDK.getLogged()) {
                                MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", fcmString, 1);
                                msgDialog.show();
                            }
                        }
                        if(fcm == 1) {
                            childAlarmTime = childAlarmTime + 3 * 60 * 60 * 1000;
                        }
                        IntentFilter intentFilter = new IntentFilter();
                        String action = "MitaTecChildPlayTimeOut";
                        intentFilter.addAction(action);
                        // Runs when the alarm broadcast arrives and shows the notice in mode 2,
                        // but only if the user is still logged in.
                        BroadcastReceiver ChildBroadcastReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {

                                if(MitaTecSDK.getLogged()) {
                                    MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", fcmString, 2);
                                    msgDialog.show();
                                }
                            }
                        };
                        // The receiver is registered at runtime, in place of the last login's, and
                        // listens only for the action that the alarm below broadcasts.
                        MitaTecSDK.registerPlayTimeReceiver(mContext, ChildBroadcastReceiver, intentFilter);
                        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        Intent alarmIntent = new Intent(action);
                        // Request code 0 and the same action give an equal PendingIntent each
                        // time, so a later login's set call replaces the earlier alarm instead of
                        // adding one.
                        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the
                        // alarm is due.
                        alarmManager.set(AlarmManager.RTC_WAKEUP ,childAlarmTime, pi);
                    }
                }
            }
            // One timestamp feeds sessionid, ot and the signature, so all three agree.
            long uploadTime = System.currentTimeMillis();
            //登录时上报用户行为接口
            Map<String, String> params = new HashMap<>();
            params.put("appid", MitaTecSDK.getAppId());
            params.put("bt", "1");
            params.put("sid", "1");
            params.put("openid", openid);
            // sessionid is the md5 of the millisecond timestamp.
            params.put("sessionid", CommonUtils.md5(String.valueOf(uploadTime)));
            // The first 10 digits of a 13-digit millisecond value are the Unix seconds:
            // 1700000000123 gives "1700000000".
            params.put("ot", String.valueOf(uploadTime).substring(0, 10));
            // The signature input joins appid, the bt and sid values ("1"+"1" = "11"), sessionid,
            // openid, ot and the app key in that order, then hashes the result with md5.
            String md5Str = MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(uploadTime))
                    + openid+ String.valueOf(uploadTime).substring(0, 10)
                    + MitaTecSDK.getAppKey();
            params.put("sign", CommonUtils.md5(md5Str));
            // The reply also goes to handler, which handles it in its behavior-report case.
            HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp", handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper so replies can update views and show dialogs. It handles
     * password-login, guest-trial and behavior-report replies alike, switching on msg.what.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 登录成功
                case 196616:
                    Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    // In this branch msg.obj must be a UserBean; the fields the listener receives
                    // are copied from it into an OpenUserBean.
                    UserBean userBean = (UserBean) msg.obj;
                    OpenUserBean openUserBean = new OpenUserBean();
                    openUserBean.setOpenId(userBean.getOpenId());
                    openUserBean.setAge(userBean.getAge());
                    openUserBean.setAvatar(userBean.getAvatar());
                    openUserBean.setUserName(userBean.getUserName());
                    openUserBean.setNickname(userBean.getNickname());
                    openUserBean.setSessionId(userBean.getSessionId());
                    openUserBean.setPi(userBean.getPi());
                    openUserBean.setToken(userBean.getAccessToken());

                    Log.d("TANG_DEBUG_INFO", "stAccessToken received");
                    Log.d("TANG_DEBUG_INFO", "stRefreshToken received");

                    // Tokens are stored exactly as in saveSybAccountInfo: one preferences file per
                    // token, with synchronous commits.
                    mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("stAccessToken", userBean.getAccessToken());
                    editor.commit();

                    mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
                    editor = mSharedPreferences.edit();
                    editor.putString("stRefreshToken", userBean.getRefreshToken());
                    editor.commit();

                    // Without a listener, nothing is stored in MitaTecSDK and the dialog stays
                    // open, although the checks below still run.
                    if (mListener != null) {
                        mListener.onSuccess(openUserBean);
                        MitaTecSDK.setLogged(true);
                        MitaTecSDK.setAccessToken(userBean.getAccessToken());
                        MitaTecSDK.setRefreshToken(userBean.getRefreshToken());
                        MitaTecSDK.setStOpenid(userBean.getOpenId());
                        MitaTecSDK.setStUsername(userBean.getUserName());
                        MitaTecSDK.setUserData(userBean);
                        if(MitaTecSDK.getH5Game()) {
                            H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId());
                            h5GameWebViewDialog.show();
                        }
                        if(MitaTecSDK.getAppId().equals("YOUR_APP_ID")) {
                            CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://www.game-portal.example/h/index.asp?miniClient=1");
                            commonWebViewDialog.show();
                        }
                        // Unlike saveSybAccountInfo, the floating view is shown before the dialog
                        // is dismissed.
                        MitaTecSDK.showFloatingView();
                        LoginDialog.this.dismiss();

                    }
                    // Same rule as the companion path: no card number opens certification, and
                    // only a present card leads to the age checks.
                    if(TextUtils.isEmpty(userBean.getCardId())) {
                        CertificationDialog certificationDialog = new CertificationDialog(mContext);
                        certificationDialog.show();
                    } else {
                            // pi comes from the server's UserBean here instead of an empty string.
                            MitaTecSDK.setPi(userBean.getPi());
                        // Age arrives as a string: an empty value skips the under-18 rules, and a
                        // non-numeric one makes parseInt throw NumberFormatException.
                        if(!TextUtils.isEmpty(userBean.getAge()) && Integer.parseInt(userBean.getAge()) < 18) {
                            if(DateUtils.isForbidTime()) {
                                if(MitaTecSDK.getLogged()) {
                                    MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", fcmString, 1);
                                    msgDialog.show();
                                }
                            } else {
                                String gameEnterTime = MitaTecSDK.getStUsername()+ "|" + System.currentTimeMillis();
                                mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                                editor = mSharedPreferences.edit();
                                editor.putString("stChildTimeRecord", gameEnterTime);
                                editor.commit();

                                // Same fcm timing as the companion path: 0 shows the notice now
                                // and fires the alarm at once, and 1 delays the alarm by
                                // 10,800,000 ms.
                                Long childAlarmTime = System.currentTimeMillis();
                                int fcm = MitaTecSDK.getFcm();
                                if(fcm == 0) {
                                    if(MitaTecSDK.getLogged()) {
                                        MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", fcmString, 1);
                                        msgDialog.show();
                                    }
                                }
                                if(fcm == 1) {
                                    childAlarmTime = childAlarmTime + 3 * 60 * 60 * 1000;
                                }
                                IntentFilter intentFilter = new IntentFilter();
                                String action = "MitaTecChildPlayTimeOut";
                                intentFilter.addAction(action);
                                BroadcastReceiver ChildBroadcastReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if(MitaTecSDK.getLogged()) {
                                            MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", fcmString, 2);
                                            msgDialog.show();
                                        }
                                    }
                                };
                                // Replaces the previously registered play-time receiver, as in
                                // saveSybAccountInfo.
                                MitaTecSDK.registerPlayTimeReceiver(mContext, ChildBroadcastReceiver, intentFilter);
                                alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                Intent alarmIntent = new Intent(action);
                                // Equal to the companion path's PendingIntent, so whichever path
                                // runs last owns the single pending alarm.
                                PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                                alarmManager.set(AlarmManager.RTC_WAKEUP ,childAlarmTime, pi);
                            }
                        }
                    }
                    // Same signed behavior report as in saveSybAccountInfo, keyed by the
                    // UserBean's open id.
                    long uploadTime = System.currentTimeMillis();
                    //登录时上报用户行为接口
                    Map<String, String> params = new HashMap<>();
                    params.put("appid", MitaTecSDK.getAppId());
                    params.put("bt", "1");
                    params.put("sid", "1");
                    params.put("openid", userBean.getOpenId());
                    params.put("sessionid", CommonUtils.md5(String.valueOf(uploadTime)));
                    params.put("ot", String.valueOf(uploadTime).substring(0, 10));
                    String md5Str = MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(uploadTime))
                            + userBean.getOpenId()+ String.valueOf(uploadTime).substring(0, 10)
                            + MitaTecSDK.getAppKey();
                    params.put("sign", CommonUtils.md5(md5Str));
                    HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp", handler);

                    break;
                // 请求出错
                case 196614:
                    // msg.obj carries the text shown to the user; hiding the bar lets them try
                    // again.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    break;
                // 用户行为上报成功
                case 196640:
                    // Reply to the behavior report posted after a successful login; there are no
                    // views to update.
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家数据上报成功");
                    break;
                default:
                    // Unrecognised codes are logged and still hide the progress bar, so the dialog
                    // does not stay busy.
                    Log.d("TANG_DEBUG_INFO","系统码"+msg.what);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * A back key-down opens the exit confirmation with the SDK's exit listener instead of closing
     * this non-cancelable dialog, and returns false. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //返回键
            ExitAppDialog exitAppDialog = new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener());
            exitAppDialog.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
