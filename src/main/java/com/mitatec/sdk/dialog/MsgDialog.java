/*
 * Shows a non-cancelable message dialog whose button label and click action depend on an integer
 * type. Type 0 just closes the dialog, type 1 ends the process, and type 2 closes it and opens the
 * account-binding dialog. For types 1 and 2 the constructor also sends a signed report through
 * HttpUtils.post before wiring the button, passing the shared main-looper handler to receive the
 * reply. The title is set as plain text, while the content is parsed as HTML.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class MsgDialog extends Dialog {

    Context mContext;
    TextView msgTitle, msgContent;
    Button msgBtn;
    /**
     * Static, so every instance shares it, and bound to the main looper so replies posted to it
     * run on the UI thread. It only logs on the one success code and ignores every other message
     * code.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case 196640://防沉迷数据上报成功

                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家下线数据上报成功");

                    break;
            }
        }
    };

    public MsgDialog(Context context, String title, String content, int type) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext =context;
        setContentView(ResourceUtils.getLayoutId(context, "st_msg_dialog"));
        // Back key and outside touches cannot close the dialog, so the button is the way out.
        setCancelable(false);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own drawable show without the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);


        msgTitle = findViewById(ResourceUtils.getId(mContext,"st_msg_title_tv"));
        msgContent = findViewById(ResourceUtils.getId(mContext,"st_msg_content_tv"));
        msgBtn = findViewById(ResourceUtils.getId(mContext,"st_msg_btn"));

        msgTitle.setText(title);
        msgContent.setText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT));

        // Any type other than 0, 1 or 2 skips every branch here and in the click listener, so the
        // button keeps its layout text and does nothing.
        if(type == 0){
            msgBtn.setText("确定");

        }else if (type == 1){

            //静默上报数据
            long uploadTime = System.currentTimeMillis();

            // 创建参数Map
            Map<String, String> params = new HashMap<>();
            params.put("appid", MitaTecSDK.getAppId());
            params.put("bt", "0");
            params.put("sid", "1");
            params.put("openid", MitaTecSDK.getStOpenid());
            // The session id is the MD5 of the full millisecond timestamp string.
            params.put("sessionid", CommonUtils.md5(String.valueOf(uploadTime)));
            // Taking the first 10 characters of the millisecond time gives whole seconds while the
            // value has 13 digits, e.g. 1700000000123 becomes "1700000000".
            params.put("ot",String.valueOf(uploadTime).substring(0,10));

            // The sign input joins appid, the bt and sid values "0" and "1", the session id,
            // openid, ot and the app key, in that order. The app key enters only this hash and is
            // never sent as a parameter.
            String md5Str = MitaTecSDK.getAppId() + "01"+ CommonUtils.md5(String.valueOf(uploadTime)) + MitaTecSDK.getStOpenid() +String.valueOf(uploadTime).substring(0, 10) +MitaTecSDK.getAppKey();
            params.put("sign",CommonUtils.md5(md5Str));

            // The handler is passed so the result can be posted back to the static handler on the
            // main thread.
            HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp",handler);

            msgBtn.setText("退出游戏");

        }else if (type == 2){

            //静默上报数据
            long uploadTime = System.currentTimeMillis();

            // 创建参数Map
            Map<String, String> params = new HashMap<>();
            params.put("appid", MitaTecSDK.getAppId());
            params.put("bt", "0");
            params.put("sid", "1");
            params.put("openid", MitaTecSDK.getStOpenid());
            // This report is built the same way as the type 1 report. Only the button label and
            // the click action differ.
            params.put("sessionid", CommonUtils.md5(String.valueOf(uploadTime)));
            params.put("ot",String.valueOf(uploadTime).substring(0,10));

            String md5Str = MitaTecSDK.getAppId() + "01"+ CommonUtils.md5(String.valueOf(uploadTime)) + MitaTecSDK.getStOpenid() +String.valueOf(uploadTime).substring(0, 10) +MitaTecSDK.getAppKey();
            params.put("sign",CommonUtils.md5(md5Str));

            HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp",handler);

            msgBtn.setText("实名注册");
        }

        msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(type == 0){
                    dismiss();
                }else if (type == 1){
                    // Ends the whole process immediately, without dismissing the dialog or calling
                    // any listener.
                    System.exit(0);

                }else if (type == 2){
                    dismiss();
                    // The dialog is dismissed first, then the binding dialog is opened with the
                    // same context and the login listener held by MitaTecSDK.
                    BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext,MitaTecSDK.getLoginListener());
                    bindAccountDialog.show();
                }

            }
        });
    }
}
