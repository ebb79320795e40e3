/*
 * Collects user name, password, real name and ID number and checks each one locally. It then posts
 * them, together with the SDK's app id and current tokens, to the bind action. The main-thread
 * handler reads the reply: on success it closes the dialog and hands the returned UserBean to
 * RegisterDialog.loginSuccess with the listener; on error it toasts the message text. The try
 * button only dismisses. Because the dialog is not cancelable, that button and a successful bind
 * are the ways it closes.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the logged-in trial account into a real one: user name, password and real name, then logs
 * in as the bound account.
 */
public class BindAccountDialog extends Dialog {

    /**
     * Used for toasts and passed on to RegisterDialog.loginSuccess.
     */
    private final Context mContext;
    /**
     * Held only so it can be given to loginSuccess after a successful bind.
     */
    private final LoginListener mListener;
    private EditText userId, pwd, realName, cardId;
    private CheckBox agreeBox;

    public BindAccountDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_bind_account_dialog"));
        // Back and outside taps do not dismiss, so the user must bind or press the try button.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        userId = findViewById(ResourceUtils.getId(context, "st_bind_userId_ET"));
        pwd = findViewById(ResourceUtils.getId(context, "st_bindPwd_ET"));
        realName = findViewById(ResourceUtils.getId(context, "st_bind_realName"));
        cardId = findViewById(ResourceUtils.getId(context, "st_bind_cardId"));
        agreeBox = findViewById(ResourceUtils.getId(context, "st_bindCheckBox"));
        Button bindBtn = findViewById(ResourceUtils.getId(context, "st_bind_RL"));
        Button tryBtn = findViewById(ResourceUtils.getId(context, "st_bindTry"));
        tryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so the user sees one toast at
     * a time, with the agreement box last. For example, a valid name with a too-short password
     * shows only the password toast. Each value is trimmed both for its check and again for the
     * request, so surrounding spaces never reach the server.
     */
    private void bind() {
        if (!FormVerifyUtils.checkUserName(userId.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入6-16位用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormVerifyUtils.checkPassword(pwd.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormVerifyUtils.checkRealName(realName.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormVerifyUtils.checkCardId(cardId.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!agreeBox.isChecked()) {
            Toast.makeText(mContext, "请阅读并同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        // Values are read from the fields again at this point, not reused from the checks.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId.getText().toString().trim());
        params.put("pwd", pwd.getText().toString().trim());
        params.put("realName", realName.getText().toString().trim());
        params.put("cardId", cardId.getText().toString().trim());
        params.put("appid", MitaTecSDK.getAppId());
        params.put("accessToken", MitaTecSDK.getAccessToken());
        params.put("refreshToken", MitaTecSDK.getRefreshToken());
        // The reply is delivered to handler on the main thread.
        HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=bind", handler);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // This is the success code; msg.obj then carries the bound account as a UserBean.
            if (msg.what == 196616) {
                dismiss();
                // The dialog is dismissed first, then login completes through RegisterDialog with
                // the bound user; this same handler is passed along.
                RegisterDialog.loginSuccess(mContext, mListener, (UserBean) msg.obj, handler);
            } else if (msg.what == 196614) {
                // Error code: msg.obj holds the text shown to the user. Any other code is ignored.
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
