/*
 * A single Dialog that swaps its content with setContentView from step to step: choice, phone
 * entry, SMS code, card-ID entry and new password. Both paths end with a server reply that the
 * shared handler turns into a reset session, stored in the userId and sessionId fields, before it
 * opens the password step. The new password is posted with that session, and its success returns
 * the user to a fresh LoginDialog. Close and back also return to LoginDialog, which is why the
 * login listener is carried through. The fields hold the state passed between steps and replies.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a forgotten password by mobile number (SMS code) or by user name and ID number; either way the
 * server gives a reset session, in which a new password is set. Then back to LoginDialog.
 */
public class ForgetPwdDialog extends Dialog {

    private final Context mContext;
    private final LoginListener mListener;
    /**
     * phone is set when a code is requested and reused by the verify step. userId and sessionId
     * stay null until the server grants a reset session.
     */
    private String phone, userId, sessionId;

    public ForgetPwdDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setCancelable(false);
        showChoice();
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Looks a view up by resource name in the current content. Each setContentView replaces the
     * views, so every step looks its own views up again. The return type is inferred from the
     * assignment target.
     */
    private <T extends View> T view(String name) {
        return findViewById(ResourceUtils.getId(mContext, name));
    }

    private void showChoice() {
        setContentView(ResourceUtils.getLayoutId(mContext, "st_forget_pwd_dialog"));
        view("st_forget_close_IV").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        view("st_findByPhone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhone();
            }
        });
        view("st_findByCardId").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardId();
            }
        });
    }

    private void showPhone() {
        setContentView(ResourceUtils.getLayoutId(mContext, "st_find_by_mobile_dialog"));
        final EditText phoneEt = view("st_find_phoneNumber");
        view("st_find_sendCode").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormVerifyUtils.checkMobile(phoneEt.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // phone is stored only after it passes checkMobile, so the verify step shows and
                // sends the checked number.
                phone = phoneEt.getText().toString().trim();
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                HttpUtils.post(params, "https://www.gamehub.example/sysdk/send_reg_msg.asp", handler);
                // Switches to code entry as soon as the request is posted, without waiting for the
                // reply; an error reply is still toasted.
                showVerify();
            }
        });
    }

    /** The SMS code is sent as soon as it is complete. */
    private void showVerify() {
        setContentView(ResourceUtils.getLayoutId(mContext, "st_verifyid_dialog"));
        TextView num = view("st_verify_num");
        num.setText(phone);
        final EditText codeEt = view("st_verifyId");
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: each time the trimmed text passes checkCode, a request is
                // posted. Editing the code to another valid value posts again.
                if (FormVerifyUtils.checkCode(s.toString().trim())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("code", s.toString().trim());
                    HttpUtils.post(params, "https://www.gamehub.example/sysdk/find_pwd_by_phone.asp", handler);
                }
            }
        });
    }

    private void showCardId() {
        setContentView(ResourceUtils.getLayoutId(mContext, "st_findpwd_by_idcard_dialog"));
        final EditText userEt = view("st_findByCardId_userId_ET");
        final EditText cardEt = view("st_findByCardId_ID");
        view("st_findByCardId_next").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormVerifyUtils.checkUserName(userEt.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-16位用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormVerifyUtils.checkCardId(cardEt.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("userId", userEt.getText().toString().trim());
                params.put("cardId", cardEt.getText().toString().trim());
                // A match comes back as the reset-session code, which moves on to showModify.
                HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=verifyCard", handler);
            }
        });
    }

    private void showModify() {
        setContentView(ResourceUtils.getLayoutId(mContext, "st_modify_pwd_dialog"));
        final EditText newPwd = view("st_newPwd_et");
        final EditText rePwd = view("st_rePwd_et");
        view("st_modifyPwd").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = newPwd.getText().toString().trim();
                if (!FormVerifyUtils.checkPassword(pwd)) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pwd.equals(rePwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // Both values were set by the handler's reset-session case just before this step
                // was shown.
                params.put("userId", userId);
                params.put("sessionId", sessionId);
                params.put("pwd", pwd);
                HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=modifyPwd", handler);
            }
        });
    }

    /**
     * Reopens LoginDialog with the same context and listener, so login continues as if this dialog
     * had not been used.
     */
    private void backToLogin() {
        dismiss();
        new LoginDialog(mContext, mListener).show();
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reset session: userId and sessionId come from the message's Bundle under
                // st_userId and st_sessionId.
                case 196630:
                    userId = msg.getData().getString("st_userId");
                    sessionId = msg.getData().getString("st_sessionId");
                    showModify();
                    break;
                case 196613:
                    // the SMS code went out, or (with a reset session) the new password is set
                    if (sessionId != null) {
                        // sessionId is set only just before showModify, so this toast follows the
                        // password change and not the code request.
                        Toast.makeText(mContext, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                        backToLogin();
                    }
                    break;
                case 196614:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at any step returns to LoginDialog; returning true consumes the key so the default
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backToLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
