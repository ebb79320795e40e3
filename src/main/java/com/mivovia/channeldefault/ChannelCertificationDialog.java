/*
 * Collects a real name and ID number from the player, checks their format, and posts them with the
 * channel token to a server, whose reply arrives as a Message on the main-thread handler. On a
 * success reply, the reply object and an age worked out from the ID number are stored on STUser,
 * and that age decides the outcome. Under 18, the player is refused and told why. Otherwise, login
 * and certification results go to STJHSDK and the dialog closes. Both outcomes send a behavior
 * report that replies to the same handler. The dialog cannot be cancelled, and Back opens an exit
 * prompt instead.
 */
package com.mivovia.channeldefault;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.channeldefault.utils.ChannelHttpUtils;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道实名认证
 */

public class ChannelCertificationDialog extends Dialog {

    private Context mContext;
    private EditText realName, cardId;
    private Button certificationBtn;
    private ImageView realName_del,cardId_del;
    /**
     * Written in the click listener before the request is sent and read when the reply arrives, so
     * it always holds the age of the last submitted ID. It is stored on STUser as a string, so 17
     * becomes "17".
     */
    private int userAge = 0;//定义玩家年龄
    /**
     * Text shown in the message dialog when the stored age is under 18.
     */
    private String mFcmString =  "本游戏不为未成年人提供游戏服务。亲，好好学习天天向上，满18岁之后再来哦！";//防沉迷提示文本;
    private ProgressBar progressBar;
    private ImageView keFu;

    public ChannelCertificationDialog(Context context) {
        // After this, the window is sized to its content and given a transparent background, so
        // the layout's own drawing forms the visible dialog.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_channel_certification_dialog"));
        // Outside touches and Back do not close it; the only dismiss() call is in the adult branch
        // of a success reply.
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    //私有方法--隐藏键盘
    private void hideKeyboard() {
        // getCurrentFocus returns null when no view holds focus, and then nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initView() {
        // Views are looked up by resource name at run time through ResourceUtils, so these names
        // must exist in the layout set in the constructor, or the listener setup below gets null
        // views.
        realName = (EditText) findViewById(ResourceUtils.getId(mContext, "st_channel_realName_et"));
        cardId = (EditText) findViewById(ResourceUtils.getId(mContext, "st_channel_cardId_et"));
        certificationBtn = (Button) findViewById(ResourceUtils.getId(mContext, "st_channel_certification"));
        realName_del = (ImageView) findViewById(ResourceUtils.getId(mContext,"st_channel_delRealNameIv"));
        cardId_del = (ImageView) findViewById(ResourceUtils.getId(mContext,"st_channel_del_CardId_IV"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getId(mContext, "st_channel_certificationProgressBar"));

        //实名认证点击事件
        certificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar shows while a request is running: a further tap sends nothing.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The checks run name first, then ID; the first one that fails shows its toast and
                // returns, so nothing is sent and the progress bar stays hidden.
                if (!FormVerifyUtils.checkRealName(realName.getText().toString().trim())) {  //姓名校验
                    Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormVerifyUtils.checkCardId(cardId.getText().toString().trim())) {  //身份证号码校验
                    Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                ChannelCertificationDialog.this.hideKeyboard();
                // Shown before the request so the guard above blocks further taps. Each handler
                // branch except the two report-log branches hides it again.
                progressBar.setVisibility(View.VISIBLE);
                // The age comes from the ID number sent, not from the field when the reply comes.
                userAge = DateUtils.getCardAge(cardId.getText().toString().trim());

                //调用网络请求类的静态方法 头部详解：服务器地址 服务器文件地址
                Map<String, String> params = new HashMap<String, String>();
                // Trimmed the same way as in the checks, so the server receives exactly the values
                // that were validated.
                params.put("realName", realName.getText().toString().trim());
                params.put("cardID", cardId.getText().toString().trim());
                // The same STUser token getter later fills the token in the login result.
                params.put("token",  STUser.getChannelToken());

                // The reply goes to the handler field, whose msg.what picks the branch in
                // handleMessage.
                ChannelHttpUtils.post(params, "https://sdk-api.example/fxsdk/fx_cert_account.asp", handler);

            }
        });

        //实名认证 姓名 文本修改监听
        realName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon follows the field: any character shows it, and emptying the
                // field, by typing or with the icon, hides it.
                if (realName.getText().length() > 0 && !realName.getText().equals("") && realName.getText() != null) {
                    realName_del.setVisibility(View.VISIBLE);  //显示删除图标
                } else {
                    realName_del.setVisibility(View.GONE);  //隐藏删除图标
                }
            }
        });
        //实名认证 真实姓名 输入框删除图标监听
        realName_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged above, which hides this icon.
                realName.setText("");
            }
        });

        //实名认证 身份证号 文本修改监听
        cardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the name field: shown while the field has text.
                if (cardId.getText().length() > 0 && !cardId.getText().equals("") && cardId.getText() != null) {
                    cardId_del.setVisibility(View.VISIBLE);  //显示删除图标
                } else {
                    cardId_del.setVisibility(View.GONE);  //隐藏删除图标
                }
            }
        });

        //实名认证 身份证号 输入框删除图标监听
        cardId_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged, which hides this icon.
                cardId.setText("");
            }
        });
    }

    //拦截返回键：按下时弹出退出应用框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press-down of Back is handled. Each one builds and shows a new exit dialog with
        // the SDK's exit listener and skips super, so the default Back handling does not run for
        // it.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            //弹出退出应用框
            ExitAppDialog exitAppDialog = new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener());
            exitAppDialog.show();
            return false;
        }
        // All other keys keep the normal Dialog handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts to
     * it, and the Toast and view calls inside are made there. It is shared by the certification
     * request and both behavior reports.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 131105) {   //渠道实名认证成功
                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                //记录渠道实名认证成功的user pi
                // The reply object is stored as the channel pi and must be a String, or the cast
                // fails.
                STUser.setChannelPi((String) msg.obj);
                // Pi and age are saved before the age check because the adult branch reads them
                // back through the STUser getters. For an ID giving age 18 the test below is
                // false, so 18 counts as adult, while 17 is refused.
                STUser.setChannelAge("" + userAge); //用户年龄保存（用户防沉迷时使用）
                //判断用户年龄--是否通知防沉迷
                if (userAge < 18) { //未成年人防沉迷提醒
                    // In this branch the dialog stays open with the progress bar hidden, so
                    // another name and ID can be submitted.
                    MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", mFcmString, 1);
                    msgDialog.show();
                    //回调游戏：未成年禁止登陆
                    STJHSDK.getInstance().onLoginResult(262165, "未成年禁止登陆");
                    STJHSDK.getInstance().onRealNameCertificationResult(262195, "未成年禁止登陆");
                    //不放行
                    STUser.userBehaviorReport("0","1",handler); //登陆行为上报，参数为 是否放行 是否为渠道登陆
                } else {  //实名认证成功 上报用户登陆行为
                    //回调游戏登陆成功（放行）
                    STJHOpenUserBean openUserBean = new STJHOpenUserBean();
                    // Every field comes from STUser, including the age and pi stored just above.
                    openUserBean.setOpenId(STUser.getChannelOpenId());
                    openUserBean.setAge(STUser.getChannelAge());
                    openUserBean.setAvatar(STUser.getChannelAvatar());
                    openUserBean.setUserId(STUser.getChannelUserId());
                    openUserBean.setNickname(STUser.getChannelNickName());
                    openUserBean.setPi(STUser.getChannelPi());
                    openUserBean.setToken(STUser.getChannelToken());
                    STJHSDK.getInstance().onLoginResult(262164, openUserBean);
                    //回调游戏实名认证成功
                    Bundle bundleCertificationInfo = new Bundle();
                    bundleCertificationInfo.putString("ST_FX_OPENID",STUser.getChannelOpenId());
                    bundleCertificationInfo.putString("ST_FX_USERID",STUser.getChannelUserId());
                    bundleCertificationInfo.putString("ST_FX_AGE",STUser.getChannelAge());
                    bundleCertificationInfo.putString("ST_FX_PI",STUser.getChannelPi());
                    STJHSDK.getInstance().onRealNameCertificationResult(262194, bundleCertificationInfo);

                    //放行
                    //登陆行为上报，参数为 是否放行 是否为渠道登陆
                    STUser.userBehaviorReport("1","1",handler);
                    //隐藏当前窗口
                    dismiss();
                }

            } else if (msg.what == 131106) {       // 渠道认证失败，toast 提示信息
                //回调游戏认证失败，结束游戏登陆
                STJHSDK.getInstance().onRealNameCertificationResult(262195, "认证失败");
                // The reply text arrives in msg.obj and is shown as is, so it must be a String for
                // this cast.
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            } else if(msg.what == 131107){      //渠道登陆行为--上报成功
                // Replies to behavior reports only log, since the progress bar was already hidden
                // by the success branch.
                Log.d("CHANNEL_DEBUG_INFO", "渠道实名认证玩家行为上报成功");
            } else if(msg.what == 131108){
                Log.d("CHANNEL_DEBUG_INFO", "渠道实名认证玩家行为上报成功");
            } else {        //渠道系统错误--msg.obj 区分错误原因
                // Any other what value lands here: it logs and hides the progress bar but sends no
                // result to STJHSDK.
                Log.d("CHANNEL_DEBUG_INFO", "渠道实名认证系统报错");
                progressBar.setVisibility(View.GONE);
            }
        }
    };
}
