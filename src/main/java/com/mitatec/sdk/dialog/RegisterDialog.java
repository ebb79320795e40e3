/*
 * Collects a phone number, SMS code and password, checks them locally, and posts them with the app
 * id. The one main-thread handler is passed to the register request, the SMS request and the
 * behaviour report in loginSuccess. In that handler, message 196616 dismisses the dialog and runs
 * loginSuccess with the UserBean in msg.obj, and 196614 toasts msg.obj. loginSuccess is static and
 * package-visible, so it takes its context, listener and handler as arguments. It stores the
 * tokens, updates MitaTecSDK and starts the real-name flow.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an account with a mobile number, its SMS code and a password, then logs it in.
 */
public class RegisterDialog extends Dialog {

    private final Context mContext;
    /**
     * Passed on to LoginDialog when the dialog is closed and to loginSuccess after registering, so
     * the caller's callback follows the user between dialogs.
     */
    private final LoginListener mListener;
    private EditText phone, code, pwd;
    private Button sendCodeBtn;
    private CheckBox agreeBox;
    private ProgressBar progressBar;

    public RegisterDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_register_dialog"));
        // Back and outside taps do not dismiss the dialog; the back key is routed through
        // onKeyDown below.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the layout's own background shape show around the
        // WRAP_CONTENT content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        phone = findViewById(ResourceUtils.getId(mContext, "st_phoneNumber"));
        code = findViewById(ResourceUtils.getId(mContext, "st_smsCode"));
        pwd = findViewById(ResourceUtils.getId(mContext, "st_registerPwd"));
        sendCodeBtn = findViewById(ResourceUtils.getId(mContext, "st_sendCode"));
        agreeBox = findViewById(ResourceUtils.getId(mContext, "st_regCheckBox"));
        progressBar = findViewById(ResourceUtils.getId(mContext, "st_register_progressBar"));
        Button registerBtn = findViewById(ResourceUtils.getId(mContext, "st_phoneRegister"));
        ImageView closeBtn = findViewById(ResourceUtils.getId(mContext, "st_reg_close_IV"));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing registration does not end the flow: the dialog is dismissed and the
                // login dialog reopens with the same listener.
                dismiss();
                new LoginDialog(mContext, mListener).show();
            }
        });
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked here as well, because sendCode receives the trimmed text
                // directly; for example, an 11-digit number starting with 12 fails checkMobile.
                if (!FormVerifyUtils.checkMobile(phone.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendCode(phone.getText().toString().trim());
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: phone, code, password, agreement. The first failure toasts
                // and returns, so only one message shows; for example, a 5-digit code fails
                // checkCode, which needs exactly 6 digits.
                if (!FormVerifyUtils.checkMobile(phone.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormVerifyUtils.checkCode(code.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormVerifyUtils.checkPassword(pwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!agreeBox.isChecked()) {
                    Toast.makeText(mContext, "请阅读并同意用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bar shown here is hidden by the handler on the next message of any code.
                progressBar.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone.getText().toString().trim());
                params.put("code", code.getText().toString().trim());
                params.put("pwd", pwd.getText().toString().trim());
                params.put("appid", MitaTecSDK.getAppId());
                // Every field is read and trimmed again when the request is built, so leading or
                // trailing spaces are never sent.
                HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=register", handler);
            }
        });
    }

    /** Sends the SMS code to the phone and counts the button down for 60 s before it can resend. */
    private void sendCode(String phone) {
        sendCodeBtn.setEnabled(false);
        // The 60-second countdown starts before the request and runs whatever the request's
        // outcome; only onFinish re-enables the button.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 42500 ms left shows 42.
                sendCodeBtn.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("重新发送");
            }
        }.start();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The reply is routed to the same handler as registration, which hides the progress bar
        // whatever the code.
        HttpUtils.post(params, "https://www.gamehub.example/sysdk/send_reg_msg.asp", handler);
    }

    /**
     * The login-success steps of the other login dialogs: tokens kept, listener told, SDK state set,
     * float icon shown, real-name check, behaviour report.
     */
    static void loginSuccess(Context context, LoginListener listener, UserBean user, Handler handler) {
        Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();
        // Copies the UserBean fields handed to the game; setToken receives the access token.
        OpenUserBean openUserBean = new OpenUserBean();
        openUserBean.setOpenId(user.getOpenId());
        openUserBean.setAge(user.getAge());
        openUserBean.setAvatar(user.getAvatar());
        openUserBean.setUserName(user.getUserName());
        openUserBean.setNickname(user.getNickname());
        openUserBean.setSessionId(user.getSessionId());
        openUserBean.setPi(user.getPi());
        openUserBean.setToken(user.getAccessToken());

        SharedPreferences sp = context.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        // commit() writes synchronously, so both tokens are on disk before the listener runs. Each
        // token goes in its own preferences file, named the same as its key.
        sp.edit().putString("stAccessToken", user.getAccessToken()).commit();
        sp = context.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        sp.edit().putString("stRefreshToken", user.getRefreshToken()).commit();

        // With a null listener, the tokens are still stored, but login state, the H5 page and the
        // float icon are skipped. The real-name step and the behaviour report below still run.
        if (listener != null) {
            listener.onSuccess(openUserBean);
            MitaTecSDK.setLogged(true);
            MitaTecSDK.setAccessToken(user.getAccessToken());
            MitaTecSDK.setRefreshToken(user.getRefreshToken());
            MitaTecSDK.setStOpenid(user.getOpenId());
            MitaTecSDK.setStUsername(user.getUserName());
            MitaTecSDK.setUserData(user);
            // Runs after setAccessToken, because the H5 dialog builds its URL from
            // MitaTecSDK.getAccessToken().
            if (MitaTecSDK.getH5Game()) {
                new H5GameWebViewDialog(context, MitaTecSDK.getAppId()).show();
            }
            MitaTecSDK.showFloatingView();
        }
        // An empty or null card id opens the certification dialog; otherwise pi is stored and the
        // age is passed to checkMinor.
        if (TextUtils.isEmpty(user.getCardId())) {
            new CertificationDialog(context).show();
        } else {
            MitaTecSDK.setPi(user.getPi());
            CertificationDialog.checkMinor(context, user.getAge());
        }

        long uploadTime = System.currentTimeMillis();
        // The MD5 of the millisecond time gives each report a fresh 32-hex session id.
        String sessionId = CommonUtils.md5(String.valueOf(uploadTime));
        // Takes the first 10 digits of the millisecond time, which are its seconds while it has 13
        // digits; for example, "1234567890123" gives "1234567890".
        String ot = String.valueOf(uploadTime).substring(0, 10);
        Map<String, String> params = new HashMap<>();
        params.put("appid", MitaTecSDK.getAppId());
        params.put("bt", "1");
        params.put("sid", "1");
        params.put("openid", user.getOpenId());
        params.put("sessionid", sessionId);
        params.put("ot", ot);
        // Joins appId, "11" (the bt and sid values, both "1"), sessionId, openid, ot and the app
        // key with no separators, then takes the MD5. Any change to those params needs the same
        // change here.
        params.put("sign", CommonUtils.md5(MitaTecSDK.getAppId() + "11" + sessionId + user.getOpenId() + ot + MitaTecSDK.getAppKey()));
        HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp", handler);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts to
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the bar, including the SMS reply and the behaviour-report reply.
            progressBar.setVisibility(View.GONE);
            if (msg.what == 196616) {
                // The dialog is dismissed before loginSuccess, which may open certification, H5 or
                // float views with the same context.
                dismiss();
                loginSuccess(mContext, mListener, (UserBean) msg.obj, handler);
            } else if (msg.what == 196614) {
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog with the SDK's exit listener, and the default back
        // handling is skipped for this key-down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener()).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
