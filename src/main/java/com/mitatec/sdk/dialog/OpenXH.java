/*
 * Shows the logged-in user's sub-accounts in a dialog. On construction it fetches the sub-account
 * list from the server, then shows either a form to create one to ten sub-accounts or a list with
 * a switch button per sub-account plus one for the parent account. Every request is sent with
 * HttpUtils.post and xHHandler as its callback, so each result arrives as a message whose msg.what
 * picks the next view update or action. A successful switch stores the new tokens, updates
 * MitaTecSDK, notifies the listener and closes the dialog. It then arms play-time alarms for trial
 * or underage accounts and posts a login-behaviour report. The list state in xhListData, xh_father
 * and current_userId is written only by the list response and read by the adapter and the
 * parent-account button.
 */
package com.mitatec.sdk.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.SwitchAccountListener;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog is not cancelable, so back presses and outside taps do nothing; the two close icons
 * and a successful switch are the only paths that dismiss it.
 */
public class OpenXH extends Dialog {
    private Context mContext;

    private SwitchAccountListener mListener;

    /**
     * Stays null until the first list response arrives. Each entry maps "userId" to a sub-account
     * id, and that is the only key the adapter reads.
     */
    private List<Map<String, String>> xhListData = null;

    private ScrollView createSV;
    private LinearLayout XHListSV;
    private ImageView createClose;
    private EditText xhNumber;
    private Button createBtn;

    private ImageView xhListClose;
    private TextView gotoSyb;
    private TextView zh_userId;
    private Button zh_btn;
    private ListView XhListView;
    private ProgressBar progressBar;

    /**
     * Holds the parent account id from the list response; the top switch button sends it to
     * switchAccount.
     */
    private String xh_father;

    /**
     * Holds the id the server reports as in use. The parent button and any list row whose id
     * matches it are disabled and labelled "current".
     */
    private String current_userId;

    private XHAdapter xhAdapter = new XHAdapter();

    /**
     * Both statics are shared by every instance of the dialog. mSharedPreferences is re-pointed at
     * a different preferences file before each write below.
     */
    private static SharedPreferences mSharedPreferences;
    private static AlarmManager alarmManager;

    /**
     * The handler is bound to the main looper, so responses posted by HttpUtils update views on
     * the UI thread whichever thread they come from.
     */
    private Handler xHHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // This is the list response. An empty list shows the creation form; otherwise the
                // list panel is shown with the parent account on top.
                case 0x030031:
                    progressBar.setVisibility(View.GONE);
                    Bundle bundle = msg.getData();

                    // The adapter is attached only further down in this branch, after this
                    // assignment, so getCount is never reached while the list is still null.
                    xhListData = (List<Map<String, String>>) bundle.getSerializable("st_xh_list_data");

                    xh_father = bundle.getString("st_xh_father");
                    current_userId = bundle.getString("st_xh_current");

                    if (xhListData.size() == 0) {
                        createSV.setVisibility(View.VISIBLE);
                        XHListSV.setVisibility(View.GONE);
                    } else {
                        createSV.setVisibility(View.GONE);
                        XHListSV.setVisibility(View.VISIBLE);

                        zh_userId.setText(xh_father);

                        // If the parent is the active account, its button reads "current" (当前) and
                        // is disabled; otherwise it reads "switch" (切换) and stays clickable.
                        if (xh_father.equals(current_userId)) {
                            zh_btn.setEnabled(false);
                            zh_btn.setText("当前");
                        } else {
                            zh_btn.setEnabled(true);
                            zh_btn.setText("切换");
                        }

                        xhAdapter.notifyDataSetChanged();
                        // Setting the adapter on every list response re-binds all rows against the
                        // freshly assigned list and current_userId.
                        XhListView.setAdapter(xhAdapter);
                    }
                    break;
                case 0x030006:
                    // On this error path msg.obj carries the message text, which is shown as-is.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    break;
                case 0x030032:
                    Toast.makeText(mContext, "账号切换成功", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                    // A successful switch delivers the new account in msg.obj. The tokens are
                    // stored in preferences, handed to the listener and pushed into MitaTecSDK
                    // before any follow-up dialog or report uses them.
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

                    Log.d("TANG_DEBUG_INFO", "stAccessToken received");
                    Log.d("TANG_DEBUG_INFO", "stRefreshToken received");

                    // After a switch, the parent button is relabelled by comparing the new user
                    // name with its parent id. If they are equal, the user is now on the parent
                    // account.
                    if (user.getUserName().equals(user.getXhFather())) {
                        zh_btn.setEnabled(false);
                        zh_btn.setText("当前");
                    } else {
                        zh_btn.setEnabled(true);
                        zh_btn.setText("切换");
                    }

                    // The access and refresh tokens go into two separate preference files, each
                    // keyed by its own file name. commit() writes them synchronously before the
                    // listener and the SDK are updated.
                    mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("stAccessToken", user.getAccessToken());
                    editor.commit();

                    mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
                    editor = mSharedPreferences.edit();
                    editor.putString("stRefreshToken", user.getRefreshToken());
                    editor.commit();

                    // The listener is optional; a null one only skips the callback.
                    if(mListener != null) {
                        mListener.onSwitchSuccess(openUserBean);
                    }

                    MitaTecSDK.setLogged(true);
                    MitaTecSDK.setAccessToken(user.getAccessToken());
                    MitaTecSDK.setRefreshToken(user.getRefreshToken());
                    MitaTecSDK.setStOpenid(user.getOpenId());
                    MitaTecSDK.setStUsername(user.getUserName());

                    MitaTecSDK.setUserData(user);

                    // H5 games open a game web view for the app id. Apps matching this one app id
                    // also get a second web view on top.
                    if(MitaTecSDK.getH5Game()) {
                        H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId());
                        h5GameWebViewDialog.show();
                    }

                    if(MitaTecSDK.getAppId().equals("APP_ID_PLACEHOLDER")) {
                        CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://www.vendor.example/h/index.asp?miniClient=1");
                        commonWebViewDialog.show();
                    }

                    // The floating view is shown and this dialog closed before the play-time
                    // checks, so any notice dialog they open appears on its own.
                    MitaTecSDK.showFloatingView();
                    dismiss();

                    // An empty pi sends trial accounts into a timed session and every other
                    // account to certification. A non-empty pi is stored, and the age rules below
                    // apply.
                    if(TextUtils.isEmpty(user.getPi())) {
                        // For a name such as "abc@st", substring(length - 3) yields "@st".
                        Log.d("TANG_DEBUG_INFO", "检测试玩: " + user.getUserName().substring(user.getUserName().length() - 3));

                        // Trial accounts end with "@st" and get a one-hour guest session
                        if (user.getUserName().substring(user.getUserName().length() - 3).equals("@st")) {
                            final String SY_TIMEOUT_ACTION = "MitaTecYxShiWanTimeOut";
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(SY_TIMEOUT_ACTION);

                            BroadcastReceiver tryBroadcastReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (MitaTecSDK.getLogged()) {
                                        String content = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏企业可以对其游戏服务设置不超过1小时的游客体验模式。在游客体验模式下，用户无须实名注册，不能充值和付费消费。您的试玩时间已经结束！";

                                        MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", content, 2);
                                        msgDialog.show();
                                    }
                                }
                            };

                            // Each trial login through this path registers a receiver on
                            // mContext in place of the last one; it shows the end-of-trial notice
                            // only while the SDK still reports a logged-in user.
                            MitaTecSDK.registerPlayTimeReceiver(mContext, tryBroadcastReceiver, intentFilter);

                            // 60 * 60 * 1000 = 3,600,000 ms, one hour from now. The end time is
                            // also saved under stTryTimeRecord, so it outlives this dialog.
                            Long alarmTime = System.currentTimeMillis();
                            alarmTime += 60 * 60 * 1000;

                            mSharedPreferences = mContext.getSharedPreferences("stTryTimeRecord", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = mSharedPreferences.edit();
                            editor1.putLong("stTryTimeRecord", alarmTime);
                            editor1.commit();

                            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                            Intent intent2 = new Intent(SY_TIMEOUT_ACTION);
                            // Request code 0 with the same action yields an equal PendingIntent
                            // each time. A later alarmManager.set therefore replaces an earlier
                            // pending alarm for this action instead of adding a second one.
                            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent2, PendingIntent.FLAG_IMMUTABLE);

                            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm
                            // is due.
                            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
                        } else {
                            CertificationDialog certificationDialog = new CertificationDialog(mContext);
                            certificationDialog.show();
                        }
                    } else {
                        MitaTecSDK.setPi(user.getPi());

                        // The minor rules apply only when an age is present and below 18; an age
                        // of "18" or more skips them.
                        if(!TextUtils.isEmpty(user.getAge()) && Integer.parseInt(user.getAge()) < 18) {
                            String content = "";

                            // During the hours DateUtils forbids, only a type 1 notice is shown.
                            // No entry record and no alarm are set.
                            if(DateUtils.isForbidTime()) {
                                if(MitaTecSDK.getLogged()) {
                                    content = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，<font color=red>每日22时至次日8时，网络游戏企业不得以任何形式为未成年人提供游戏服务。</font>亲，注意劳逸结合哦！";

                                    MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", content, 1);
                                    msgDialog.show();
                                }
                            } else {
                                // Records the player and entry time as "name|millis", for example
                                // "user1|1234567890123".
                                String gameEnterTime = MitaTecSDK.getStUsername() + "|" + System.currentTimeMillis();

                                mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = mSharedPreferences.edit();
                                editor1.putString("stChildTimeRecord", gameEnterTime);
                                editor1.commit();

                                Long alarmTime = System.currentTimeMillis();

                                // For fcm 0 the alarm is set 90 * 60 * 1000 = 5,400,000 ms (1.5 h)
                                // ahead with the weekday-limit text. For fcm 1 it is 180 * 60 *
                                // 1000 = 10,800,000 ms (3 h) ahead with the holiday text. Any
                                // other value leaves alarmTime at now and content empty.
                                int fcmType = MitaTecSDK.getFcm();

                                if (fcmType == 0) {
                                    content = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏企业向未成年人提供游戏服务的时长，<font color=red>非节假日每日累计不得超过1.5小时。您在线时长已经累计1.5小时</font>，请下线，注意劳逸结合！";
                                    alarmTime += 90 * 60 * 1000;
                                } else if(fcmType == 1) {
                                    content = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏企业向未成年人提供游戏服务的时长，<font color=red>法定节假日每日累计不得超过3小时。您在线时长已经累计3小时</font>，请下线，注意劳逸结合！";
                                    alarmTime += 180 * 60 * 1000;
                                }

                                final String CHILD_TIMEOUT_ACTION = "MitaTecChildPlayTimeOut";
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction(CHILD_TIMEOUT_ACTION);

                                // The anonymous receiver can only capture an effectively final
                                // local, so the text is copied here.
                                String finalContent = content;
                                BroadcastReceiver ChildBroadcastReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if (MitaTecSDK.getLogged()) {
                                            MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", finalContent, 2);
                                            msgDialog.show();
                                        }
                                    }
                                };

                                MitaTecSDK.registerPlayTimeReceiver(mContext, ChildBroadcastReceiver, intentFilter);

                                alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                Intent intent2 = new Intent(CHILD_TIMEOUT_ACTION);
                                // This uses the same request-code-0 scheme as the trial alarm but
                                // a different action, so the two alarms do not replace each other.
                                PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent2, PendingIntent.FLAG_IMMUTABLE);

                                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
                            }
                        }
                    }

                    // One timestamp feeds sessionid, ot and the sign, so all three agree with each
                    // other.
                    long uploadTime = System.currentTimeMillis();

                    // Report the login behaviour; the sign is an md5 over the ordered fields plus the app key
                    Map<String, String> params = new HashMap<>();
                    params.put("appid", MitaTecSDK.getAppId());
                    params.put("bt", "1");
                    params.put("sid", "1");
                    params.put("openid", user.getOpenId());
                    params.put("sessionid", CommonUtils.md5(String.valueOf(uploadTime)));
                    // ot keeps the first ten digits of the 13-digit millisecond time, which is
                    // whole seconds; for example, 1234567890123 becomes "1234567890".
                    params.put("ot", String.valueOf(uploadTime).substring(0, 10));
                    // The "11" is the bt and sid values, "1" and "1", in that order.
                    String md5Str = MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(uploadTime)) + user.getOpenId() + String.valueOf(uploadTime).substring(0, 10) + MitaTecSDK.getAppKey();
                    params.put("sign", CommonUtils.md5(md5Str));

                    // The report's reply comes back to this same handler; its success case below
                    // only logs.
                    HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp", xHHandler);
                    break;
                case 0x030020:
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家数据上报成功");
                    break;
                default:
                    // Any other code is logged and the spinner hidden, so the dialog does not stay
                    // in a busy state.
                    Log.d("TANG_DEBUG_INFO", "系统码：" + msg.what);

                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The constructor builds the views and starts the list request at once; the caller still has
     * to call show().
     */
    public OpenXH(Context context, SwitchAccountListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

        mContext = context;
        mListener = listener;

        setContentView(ResourceUtils.getLayoutId(mContext, "st_open_xh_dialog"));

        setCancelable(false);

        Window dialogWindow = getWindow();
        // WRAP_CONTENT and a transparent window background let the inflated layout define the
        // dialog's visible size and shape.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        initView();
    }

    /**
     * Shows the spinner until a reply arrives. handleMessage hides it for list, error, switch and
     * unrecognised codes.
     */
    private void getXHData() {
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("userId", MitaTecSDK.getStUsername());
        params.put("accessToken", MitaTecSDK.getAccessToken());
        params.put("refreshToken", MitaTecSDK.getRefreshToken());

        HttpUtils.post(params, "https://www.gamehub.example/sysdk/xh/personal.asp", xHHandler);
    }

    /**
     * The father parameter comes from the SDK's current user data, not from the xh_father field
     * set by the list response.
     */
    private void switchAccount(String userId) {
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("changedUserId", userId);
        params.put("father", MitaTecSDK.getUserData().getXhFather());
        params.put("accessToken", MitaTecSDK.getAccessToken());
        params.put("refreshToken", MitaTecSDK.getRefreshToken());

        HttpUtils.post(params, "https://www.gamehub.example/sysdk/xh/change_account.asp", xHHandler);
    }

    /**
     * The current user name is sent as the father of the new sub-accounts, and the count is sent
     * as a decimal string.
     */
    private void plCreateXh(int plNumber) {
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("xh_number", plNumber + "");
        params.put("father", MitaTecSDK.getStUsername());
        params.put("accessToken", MitaTecSDK.getAccessToken());
        params.put("refreshToken", MitaTecSDK.getRefreshToken());

        HttpUtils.post(params, "https://www.gamehub.example/sysdk/xh/pl_xh.asp", xHHandler);
    }

    /**
     * Called once from the constructor. Views are looked up by resource name through
     * ResourceUtils, and the list request is made last, once progressBar has been found.
     */
    private void initView() {
        createSV = findViewById(ResourceUtils.getId(mContext, "st_create_xh_sv"));
        XHListSV = findViewById(ResourceUtils.getId(mContext, "st_xhList_sv"));

        createClose = findViewById(ResourceUtils.getId(mContext, "st_creat_xh_close_IV"));
        createClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        xhNumber = findViewById(ResourceUtils.getId(mContext, "st_creat_xhNumber"));

        createBtn = findViewById(ResourceUtils.getId(mContext, "st_xh_create"));
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trial accounts, whose names end in "@st", are refused before any input is
                // checked.
                if (MitaTecSDK.getUserData().getUserName().substring(MitaTecSDK.getUserData().getUserName().length() - 3).equals("@st")) {
                    Toast.makeText(mContext, "试玩账号创建不了小号，需要激活", Toast.LENGTH_SHORT).show();
                } else {
                    // Accepts whole numbers from 1 to 10 inclusive, so "0" and "11" both fall
                    // through to the toast.
                    if (!TextUtils.isEmpty(xhNumber.getText()) && Integer.parseInt(xhNumber.getText().toString()) <= 10 && Integer.parseInt(xhNumber.getText().toString()) > 0) {
                        // The button is disabled before the request so repeated taps cannot send
                        // duplicate creation requests.
                        createBtn.setEnabled(false);

                        plCreateXh(Integer.parseInt(xhNumber.getText().toString()));
                    } else {
                        Toast.makeText(mContext, "输入10以内数字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        xhListClose = findViewById(ResourceUtils.getId(mContext, "st_xh_list_close_IV"));
        xhListClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gotoSyb = findViewById(ResourceUtils.getId(mContext, "st_goto_syb"));
        // The label text depends on whether the companion app is installed. The click handler
        // checks again at tap time, because the app may be installed or removed while the dialog
        // is open.
        if (!CommonUtils.checkAppInstalled(mContext, "com.mivovia.syb")) {
            gotoSyb.setText(" 如您需要添加、编辑，交易账号,修改昵称等功能请下载三唐手游宝操作,点击下载");
        } else {
            gotoSyb.setText(" 如您需要添加、编辑，交易账号,修改昵称等功能请再三唐手游宝里操作,点击打开");
        }
        gotoSyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.checkAppInstalled(mContext, "com.mivovia.syb")) {
                    Toast.makeText(mContext, "您尚未安装三唐手游宝,即将跳转至下载页面!", Toast.LENGTH_LONG).show();

                    // The web view opens after 1000 ms, which gives the long toast time to appear
                    // first.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://m.vendor.example/a/html/426841.html");
                            commonWebViewDialog.show();
                        }
                    }, 1000);
                } else {
                    Intent intent;

                    // getLaunchIntentForPackage can return null when the package has no launchable
                    // activity; nothing happens in that case.
                    intent = mContext.getPackageManager().getLaunchIntentForPackage("com.mivovia.syb");

                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        zh_userId = findViewById(ResourceUtils.getId(mContext, "st_zh_userId_tv"));

        zh_btn = findViewById(ResourceUtils.getId(mContext, "st_zh_btn"));
        zh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button always targets the parent account id from the last list response.
                switchAccount(xh_father);
            }
        });

        XhListView = findViewById(ResourceUtils.getId(mContext, "st_xh_list_view"));

        progressBar = findViewById(ResourceUtils.getId(mContext, "st_xh_progressBar"));

        getXHData();
    }

    /**
     * Builds one row per xhListData entry, each showing the sub-account id and a switch button.
     */
    class XHAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return xhListData.size();
        }

        @Override
        public Object getItem(int position) {
            return xhListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;

            // A new row view is inflated and its holder stored as the tag. A recycled convertView
            // reuses the holder it already carries.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "st_xh_adapter"), parent, false);

                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            TextView tvId = viewHolder.getXhUserId();
            tvId.setText(xhListData.get(position).get("userId"));

            Button btnSwitch = viewHolder.getXhBtn();
            // The row for the account in use is labelled "current" and disabled, matching the
            // parent-button rule.
            if (xhListData.get(position).get("userId").equals(current_userId)) {
                btnSwitch.setText("当前");

                btnSwitch.setEnabled(false);
            } else {
                btnSwitch.setText("切换");

                btnSwitch.setEnabled(true);
            }

            // The listener is set on every bind, because a recycled row would otherwise keep a
            // listener pointing at its old position.
            btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchAccount(xhListData.get(position).get("userId"));
                }
            });

            return view;
        }

        /**
         * Looks up each child view on first access and caches it, so findViewById runs at most
         * once per field for each row view.
         */
        class ViewHolder {
            private final View view;

            public ViewHolder(View view) {
                this.view = view;
            }

            private TextView xh_userId;
            private Button xh_btn;

            public TextView getXhUserId() {
                if (xh_userId == null) {
                    xh_userId = view.findViewById(ResourceUtils.getId(mContext, "st_xh_userId"));
                }

                return xh_userId;
            }

            public Button getXhBtn() {
                if (xh_btn == null) {
                    xh_btn = view.findViewById(ResourceUtils.getId(mContext, "st_xh_btn"));
                }

                return xh_btn;
            }
        }
    }
}
