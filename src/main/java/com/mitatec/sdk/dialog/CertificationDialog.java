/*
 * Asks the logged-in user for a real name and ID number and posts them, with the app id and
 * tokens, to the certification action. On success it stores the returned pi in the SDK and in its
 * current UserBean, along with the age worked out from the ID number. It then runs checkMinor,
 * which enforces the play-time notice for users under 18. During forbidden hours the notice
 * appears at once. Otherwise checkMinor records the entry time, may show the notice now, and
 * schedules a broadcast alarm that shows it later. Back opens the exit prompt, and the dialog
 * cannot be cancelled.
 */
package com.mitatec.sdk.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name certification of the logged-in account: name and ID number; the ID gives the age.
 */
public class CertificationDialog extends Dialog {

    /**
     * Notice shown to minors when they must stop; the immediate notices pass 1 as MsgDialog's last
     * argument, and the alarm passes 2.
     */
    private static final String FCM_STRING = "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时服务.请下线！";
    private final Context mContext;
    private EditText realName, cardId;
    /**
     * Shown while the request runs; the handler hides it on any reply.
     */
    private ProgressBar progressBar;

    public CertificationDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_certification_dialog"));
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        realName = findViewById(ResourceUtils.getId(context, "st_realName_et"));
        cardId = findViewById(ResourceUtils.getId(context, "st_cardId_et"));
        progressBar = findViewById(ResourceUtils.getId(context, "st_certificationProgressBar"));
        Button certificationBtn = findViewById(ResourceUtils.getId(context, "st_certification"));
        certificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormVerifyUtils.checkRealName(realName.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormVerifyUtils.checkCardId(cardId.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<>();
                params.put("realName", realName.getText().toString().trim());
                params.put("cardId", cardId.getText().toString().trim());
                params.put("appid", MitaTecSDK.getAppId());
                params.put("accessToken", MitaTecSDK.getAccessToken());
                params.put("refreshToken", MitaTecSDK.getRefreshToken());
                HttpUtils.post(params, "https://www.gamehub.example/sysdk/account.asp?action=certification", handler);
            }
        });
    }

    /**
     * Under 18 during the hours minors may not play: the notice that ends the game. In the other hours,
     * LoginDialog's play-time rule: the entry time is recorded, fcm 0 shows the notice, and an alarm at
     * the entry time (fcm 0) or three hours after it (fcm 1) shows it again.
     */
    static void checkMinor(Context context, String age) {
        // A null or empty age means no restriction, and 18 or more returns too. For example, "17"
        // goes on and "18" stops here.
        if (TextUtils.isEmpty(age) || Integer.parseInt(age) >= 18) {
            return;
        }
        // In forbidden hours the notice is shown and nothing is recorded or scheduled.
        if (DateUtils.isForbidTime()) {
            new MsgDialog(context, "系统提示", FCM_STRING, 1).show();
            return;
        }
        long now = System.currentTimeMillis();
        // The record is "<username>|<millis>" under a single key, so each call overwrites the
        // previous one; commit writes it synchronously.
        context.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE).edit()
                .putString("stChildTimeRecord", MitaTecSDK.getStUsername() + "|" + now).commit();
        int fcm = MitaTecSDK.getFcm();
        // The immediate notice needs fcm 0 and a logged-in state; fcm 1 waits for the alarm.
        if (fcm == 0 && MitaTecSDK.getLogged()) {
            new MsgDialog(context, "系统提示", FCM_STRING, 1).show();
        }
        // The receiver shows its dialog with the outer context, not the broadcast's. It checks the
        // login state when it fires, so a logout before then makes the alarm silent.
        MitaTecSDK.registerPlayTimeReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (MitaTecSDK.getLogged()) {
                    new MsgDialog(context, "系统提示", FCM_STRING, 2).show();
                }
            }
        }, new IntentFilter("MitaTecChildPlayTimeOut"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // For fcm 1 the delay is 3*60*60*1000 = 10,800,000 ms, computed as an int and widened when
        // added to now. Any other fcm fires at now. Request code 0 with the same action yields the
        // same PendingIntent, so a later call replaces the pending alarm instead of adding
        // another.
        alarmManager.set(AlarmManager.RTC_WAKEUP, fcm == 1 ? now + 3 * 60 * 60 * 1000 : now,
                PendingIntent.getBroadcast(context, 0, new Intent("MitaTecChildPlayTimeOut"), PendingIntent.FLAG_IMMUTABLE));
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Hidden before the code is checked, so the bar clears for success, error and unknown
            // codes alike.
            progressBar.setVisibility(View.GONE);
            // Success code; msg.obj is the pi string from the server.
            if (msg.what == 196613) {
                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                // The age comes from the ID number still in the field, through
                // DateUtils.getCardAge, and is turned into the text form that checkMinor parses.
                String age = String.valueOf(DateUtils.getCardAge(cardId.getText().toString().trim()));
                MitaTecSDK.setPi((String) msg.obj);
                UserBean user = MitaTecSDK.getUserData();
                // The SDK may hold no user; then only the SDK-level pi is set, and checkMinor
                // still runs with the computed age.
                if (user != null) {
                    user.setRealName(realName.getText().toString().trim());
                    user.setCardId(cardId.getText().toString().trim());
                    user.setAge(age);
                    user.setPi((String) msg.obj);
                }
                // The dialog is dismissed before checkMinor, which may open a MsgDialog with the
                // same context.
                dismiss();
                checkMinor(mContext, age);
            } else if (msg.what == 196614) {
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit prompt with the SDK's exit listener, and this key-down is not passed
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener()).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
