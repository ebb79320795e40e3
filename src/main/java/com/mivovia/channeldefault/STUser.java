/*
 * Connects the aggregate SDK's IUser calls to MitaTecSDK, either directly or through a channel
 * server reached with signed ChannelHttpUtils posts. The route depends on STJHSDK's getCurrFX()
 * and on channelId. When getCurrFX() is 0 or channelId is 3, MitaTecSDK is called directly and its
 * listeners report results. Otherwise, posts go out with the static main-looper handler, and its
 * branches keyed on Message.what turn replies into STJHSDK result callbacks. Configuration and the
 * current user's identity live in static fields, so every instance, the handler and the listeners
 * share them, and each login or switch overwrites them. The constructor must run first, because it
 * stores the Activity and starts initialisation.
 */
package com.mivovia.channeldefault;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.RoleInfo;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.listener.ExitAppListener;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.listener.SwitchAccountListener;
import com.mitatec.sdk.listener.UploadRoleListener;
import com.mitatec.sdk.utils.CommonUtils;
import com.mivovia.channeldefault.utils.ChannelHttpUtils;
import com.mivovia.jhsdk.IUser;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHRoleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IUser over class-wide static state, so constructing another instance replaces the
 * stored Activity and runs initSdk again.
 */
public class STUser implements IUser {
    /**
     * Activity from the latest constructor call; initSdk reads preferences from it, and the
     * channel init and the dialogs shown by the handler use it.
     */
    private static Activity context;
    private static SharedPreferences mSharedPreferences; //本地储存对象
    /**
     * Loaded in initSdk and changed only by setAgree. It is checked only after a successful init
     * for a channel other than 3: there, false combined with privacy protection shows
     * ChannelGuideDialog in place of a success result.
     */
    private static boolean isAgree; //是否同意隐私协议
    /**
     * Set only in the 131090 branch and cleared only in the 131107 branch.
     */
    private static boolean changeAccountStatus; //是否为切换成功状态
    /**
     * Stays 0 until a 131080 message or setChannelId sets it. The value 3 sends login, logout,
     * role reports and exit straight to MitaTecSDK, the same as getCurrFX() returning 0.
     */
    private static int channelId; // 渠道号id
    /**
     * Both param fields are filled from the 131080 bundle keys st_jh_channel_param and
     * st_jh_channel_param1.
     */
    private static String channelParam;
    private static String ChannelParam1;
    /**
     * Set only from the 131080 bundle. The channel init runs only with a non-zero id and a
     * non-null key, and the key also signs the open-id bind post in login.
     */
    private static int channelAppId;
    private static String channelAppKey;
    /**
     * The identity fields from here to channelSession hold the latest channel user, written on
     * login, switch, 131088 and 131090. Logout never clears them, so queryAntiAddiction and
     * behaviour reports still see the last user.
     */
    private static String channelUserId;
    private static String channelAvatar;
    private static String channelOpenId;
    private static String channelNickName;
    private static String channelPi;
    private static String channelAge;
    private static String channelToken;
    private static String channelSession;
    /**
     * True only when st_jh_fcm is 1. Then a login or switch without pi opens
     * ChannelCertificationDialog, and a parsed age below 18 is refused with mFcmString.
     */
    private static boolean channelIsFcm;
    /**
     * True only when st_private_protect in the 131080 bundle is 1.
     */
    private static boolean channelPrivacyProtect;
    /**
     * Read from st_jh_direction in the 131080 bundle.
     */
    private static int channelDirection;
    /**
     * Minor-restriction notice shown in a MsgDialog when an fcm-enabled login or switch carries an
     * age under 18.
     */
    private static String mFcmString = "本游戏不为未成年人提供游戏服务。亲，好好学习天天向上，满足18岁之后再来哦！";

    /**
     * Built on the main looper, so every branch runs on the UI thread and may show dialogs. It is
     * passed to each ChannelHttpUtils.post here and to userBehaviorReport.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 131080 carries the channel configuration in its Bundle. st_jh_channel_app_id arrives
            // as a String and is parsed to int, so it must hold only digits.
            if (msg.what == 131080) {
                Bundle bundle = msg.getData();
                channelId = bundle.getInt("st_jh_channel_id");
                channelAppId = Integer.parseInt(bundle.getString("st_jh_channel_app_id"));
                channelAppKey = bundle.getString("st_jh_channel_app_key");
                channelParam = bundle.getString("st_jh_channel_param");
                ChannelParam1 = bundle.getString("st_jh_channel_param1");
                channelDirection = bundle.getInt("st_jh_direction");
                // Flags arrive as ints, and only 1 counts as on. For example, st_jh_fcm of 0 or 2
                // both leave fcm off.
                channelIsFcm = bundle.getInt("st_jh_fcm") == 1;
                channelPrivacyProtect = bundle.getInt("st_private_protect") == 1;
                // If the app id is 0 or the key is absent, nothing is initialised and init fails.
                if (channelAppId != 0 && channelAppKey != null) {
                    // Channel 3 ignores the id and key just received and initialises with
                    // STJHSDK's own app id and key, the same call initSdk makes when getCurrFX()
                    // is 0.
                    if (channelId == 3) {
                        MitaTecSDK.initialize(context, STJHSDK.getInstance().getAppID(), STJHSDK.getInstance().getAppKey(), new InitListener() {
                            @Override
                            public void onSuccess(String message) {
                                super.onSuccess(message);
                                STJHSDK.getInstance().onInitResult(262176, "三唐联运sdk初始化成功");
                            }

                            @Override
                            public void onFail(String message) {
                                super.onFail(message);
                                STJHSDK.getInstance().onInitResult(262177, "三唐联运sdk初始化失败");

                            }
                        });
                    } else {
                        // Other channels initialise with the channelAppId and channelAppKey just
                        // read from the bundle.
                        MitaTecSDK.initialize(context, channelAppId, channelAppKey, new InitListener() {
                            @Override
                            public void onSuccess(String message) {
                                super.onSuccess(message);
                                Log.i("CHANNEL_DEBUG_INFO", "channelPrivacyProtect: " + channelPrivacyProtect);
                                Log.i("CHANNEL_DEBUG_INFO", "isAgree: " + isAgree);
                                // For example, st_private_protect 1 with a stored consent of false
                                // opens the guide dialog, and no init result is reported from this
                                // branch.
                                if (channelPrivacyProtect && !isAgree) {
                                    ChannelGuideDialog channelGuideDialog = new ChannelGuideDialog(STJHSDK.getInstance().getContext());
                                    channelGuideDialog.show();
                                } else {
                                    STJHSDK.getInstance().onInitResult(262176, "渠道sdk初始化成功");
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                super.onFail(message);
                                STJHSDK.getInstance().onInitResult(262177, "渠道sdk初始化失败");
                            }
                        });
                    }

                } else {
                    STJHSDK.getInstance().onInitResult(262177, "渠道sdk初始化失败");
                }
            } else if (msg.what == 131081) {
                // 131081 forwards msg.obj, cast to String, as the init failure message. 131089,
                // 196659 and 131104 do the same for login, switch and role report failures.
                STJHSDK.getInstance().onInitResult(262177, (String) msg.obj);
            } else if (msg.what == 131088) {
                // 渠道登陆成功
                Bundle bundle = msg.getData();
                // The identity is stored before any check runs, so a login refused below still
                // leaves these fields holding the refused user.
                setChannelOpenId(bundle.getString("st_jh_channel_openid"));
                setChannelAge(bundle.getString("st_jh_channel_age"));
                setChannelAvatar(bundle.getString("st_jh_channel_avatar"));
                setChannelUserId(bundle.getString("st_jh_channel_userid"));
                setChannelNickName(bundle.getString("st_jh_channel_nickname"));
                setChannelPi(bundle.getString("st_jh_pi"));
                setChannelToken(bundle.getString("st_jh_token"));
                setChannelSession(bundle.getString("st_jh_session"));
                Log.i("CHANNEL_DEBUG_INFO", "channelPi: " + channelPi);
                // A missing pi (null or empty) matters only with fcm on. In that case the
                // certification dialog opens and no login result is sent from here.
                if (channelPi == null || TextUtils.isEmpty(channelPi)) {
                    if (channelIsFcm) {
                        ChannelCertificationDialog channelCertificationDialog = new ChannelCertificationDialog(context);
                        channelCertificationDialog.show();
                        return;
                    }
                }
                // The age string is parsed only when fcm is on. For example, "17" is refused and
                // "18" passes.
                if (channelIsFcm && Integer.parseInt(channelAge) < 18) {
                    MsgDialog msgDialog = new MsgDialog(context, "系统提示",
                            mFcmString,
                            1);
                    msgDialog.show();
                    // A refused login reports failure and sends a behaviour report with bt "0". A
                    // successful one, below, sends bt "1".
                    STJHSDK.getInstance().onLoginResult(262165, "未成年禁止登陆");
                    userBehaviorReport("0", "1", handler);
                    return;
                }
                // The bean is filled from the bundle, using the same eight keys as the fields
                // above, not from the fields themselves.
                STJHOpenUserBean openUserBean = new STJHOpenUserBean();
                openUserBean.setOpenId(bundle.getString("st_jh_channel_openid"));
                openUserBean.setAge(bundle.getString("st_jh_channel_age"));
                openUserBean.setAvatar(bundle.getString("st_jh_channel_avatar"));
                openUserBean.setUserId(bundle.getString("st_jh_channel_userid"));
                openUserBean.setNickname(bundle.getString("st_jh_channel_nickname"));
                openUserBean.setPi(bundle.getString("st_jh_pi"));
                openUserBean.setToken(bundle.getString("st_jh_token"));
                openUserBean.setSession(bundle.getString("st_jh_session"));

                STJHSDK.getInstance().onLoginResult(262164, openUserBean);
                userBehaviorReport("1", "1", handler);
            } // 渠道登陆失败
            else if (msg.what == 131089) {
                STJHSDK.getInstance().onLoginResult(262165, (String) msg.obj);
                // 渠道切换成功
            } else if (msg.what == 131090) {
                // The flag is set before the report, so the reply to that report (131107) emits a
                // logout result carrying the identity that is stored at that moment. That reply
                // clears the flag, so later reports only log.
                changeAccountStatus = true;
                userBehaviorReport("0", "1", handler);
                // From here the switch stores the new identity and runs the same pi and age checks
                // as 131088, but reports through onSwitchAccountResult.
                Bundle bundle = msg.getData();
                setChannelOpenId(bundle.getString("st_jh_channel_openid"));
                setChannelAge(bundle.getString("st_jh_channel_age"));
                setChannelAvatar(bundle.getString("st_jh_channel_avatar"));
                setChannelUserId(bundle.getString("st_jh_channel_userid"));
                setChannelNickName(bundle.getString("st_jh_channel_nickname"));
                setChannelPi(bundle.getString("st_jh_pi"));
                setChannelToken(bundle.getString("st_jh_token"));
                setChannelSession(bundle.getString("st_jh_session"));
                Log.i("CHANNEL_DEBUG_INFO", "channelPi: " + channelPi);
                if (channelPi == null || TextUtils.isEmpty(channelPi)) {
                    if (channelIsFcm) {
                        ChannelCertificationDialog channelCertificationDialog = new ChannelCertificationDialog(context);
                        channelCertificationDialog.show();
                        return;
                    }
                }
                if (channelIsFcm && Integer.parseInt(channelAge) < 18) {
                    MsgDialog msgDialog = new MsgDialog(context, "系统提示",
                            mFcmString,
                            1);
                    msgDialog.show();
                    // A refused switch reports switch failure and sends another bt "0" report.
                    // Because the fields were already overwritten, this report carries the new
                    // account's open id.
                    STJHSDK.getInstance().onSwitchAccountResult(262160, "未成年禁止登陆");
                    userBehaviorReport("0", "1", handler);
                    return;
                }
                STJHOpenUserBean stjhOpenUserBean = new STJHOpenUserBean();
                stjhOpenUserBean.setOpenId(bundle.getString("st_jh_channel_openid"));
                stjhOpenUserBean.setAge(bundle.getString("st_jh_channel_age"));
                stjhOpenUserBean.setAvatar(bundle.getString("st_jh_channel_avatar"));
                stjhOpenUserBean.setUserId(bundle.getString("st_jh_channel_userid"));
                stjhOpenUserBean.setNickname(bundle.getString("st_jh_channel_nickname"));
                stjhOpenUserBean.setPi(bundle.getString("st_jh_pi"));
                stjhOpenUserBean.setToken(bundle.getString("st_jh_token"));
                stjhOpenUserBean.setSession(bundle.getString("st_jh_session"));
                STJHSDK.getInstance().onSwitchAccountResult(262153, stjhOpenUserBean);
                userBehaviorReport("1", "1", handler);
            } // 渠道切换失败
            else if (msg.what == 196659) {
                STJHSDK.getInstance().onSwitchAccountResult(262160, (String) msg.obj);
            } else if (msg.what == 131107) {
                // Without the flag, a 131107 only logs, so the reports sent by ordinary login,
                // logout and exit produce no callback.
                if (changeAccountStatus) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ST_FX_OPENID", getChannelOpenId());
                    bundle.putString("ST_FX_USERID", getChannelUserId());
                    bundle.putString("ST_FX_NICKNAME", getChannelNickName());
                    bundle.putString("ST_FX_LOGOUT_TIME", System.currentTimeMillis() + "");
                    STJHSDK.getInstance().onLogoutResult(262168, bundle);
                    changeAccountStatus = false;
                }
                Log.d("CHANNEL_DEBUG_INFO", "渠道玩家行为上报成功");
            } else if (msg.what == 131108) {
                Log.d("CHANNEL_DEBUG_INFO", "渠道玩家行为上报失败");
                // Only a failed report of an account switch is surfaced, as a logout failure.
                if (changeAccountStatus) {
                    STJHSDK.getInstance().onLogoutResult(262169, (String) msg.obj);
                }
            } else if (msg.what == 131097) {
                // 131097 carries a role. Level and money arrive as Strings and are parsed to int
                // before the upload, for example "12" becomes 12.
                Bundle bundle = msg.getData();
                String channel_role_name = bundle.getString("st_jh_role_name");
                int channel_role_level = Integer.parseInt(bundle.getString("st_jh_role_level"));
                String channel_role_id = bundle.getString("st_jh_channel_role_id");
                String channel_role_fight_value = bundle.getString("st_jh_flight_value");
                String channel_role_server = bundle.getString("st_jh_role_server");
                int channel_role_money = Integer.parseInt(bundle.getString("st_jh_role_money"));
                RoleInfo channelRoleInfo = new RoleInfo(channel_role_name, channel_role_id, channel_role_level, channel_role_server, channel_role_money, channel_role_fight_value);
                MitaTecSDK.uploadPlayerInfo(channelRoleInfo, new UploadRoleListener() {
                    @Override
                    public void onUploadRoleSuccess(String message, int code) {
                        super.onUploadRoleSuccess(message, code);
                        STJHSDK.getInstance().onReportRoleResult(262166, "角色上报成功");
                    }

                    @Override
                    public void onUploadRoleFailure(String message, int code) {
                        super.onUploadRoleFailure(message, code);
                        // Unlike reportRoleData, this failure path sends a fixed message instead
                        // of the SDK's message.
                        STJHSDK.getInstance().onReportRoleResult(262167, "角色上报失败");
                    }
                });

            } else if (msg.what == 131104) {
                STJHSDK.getInstance().onReportRoleResult(262167, (String) msg.obj);
            } else if (msg.obj != null) {
                Log.d("CHANNEL_DEBUG_INFO", (String) msg.obj);
            }
        }
    };

    /**
     * The Activity must be stored before initSdk, which reads it for preferences and
     * initialisation.
     */
    public STUser(Activity cxt) {
        context = cxt;
        initSdk();
    }

    /**
     * These static accessors read and write the shared identity fields. The handler and the
     * MitaTecSDK listeners write them, and logout, role reports, anti-addiction queries and
     * behaviour reports read them.
     */
    public static String getChannelOpenId() {
        return channelOpenId;
    }

    public static void setChannelOpenId(String st_channelOpenId) {
        STUser.channelOpenId = st_channelOpenId;
    }

    public static String getChannelToken() {
        return channelToken;
    }

    public static void setChannelToken(String st_channelToken) {
        STUser.channelToken = st_channelToken;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static void setChannelId(int st_channelId) {
        STUser.channelId = st_channelId;
    }

    public static void setChannelSession(String channelSession) {
        STUser.channelSession = channelSession;
    }

    public static String getChannelSession() {
        return channelSession;
    }

    public static String getChannelUserId() {
        return channelUserId;
    }

    public static void setChannelUserId(String st_channelUserId) {
        STUser.channelUserId = st_channelUserId;
    }

    public static String getChannelPi() {
        return channelPi;
    }

    public static void setChannelPi(String st_channelPi) {
        STUser.channelPi = st_channelPi;
    }

    public static void setChannelAge(String st_channelAge) {
        STUser.channelAge = st_channelAge;
    }

    public static String getChannelAge() {
        return channelAge;
    }

    public static String getChannelAvatar() {
        return channelAvatar;
    }

    public static void setChannelAvatar(String st_channelAvatar) {
        STUser.channelAvatar = st_channelAvatar;
    }

    public static String getChannelNickName() {
        return channelNickName;
    }

    public static void setChannelNickName(String st_channelNickName) {
        STUser.channelNickName = st_channelNickName;
    }

    public static boolean getAgree() {
        return isAgree;
    }

    /**
     * Changes only the in-memory flag; the preference that initSdk reads is not written here.
     */
    public static void setAgree(boolean agree) {
        isAgree = agree;
    }

    public static Activity getContext() {
        return context;
    }

    public void initSdk() {
        // Consent to the privacy terms is read once, when initialisation starts, from the
        // "st_private_protect" preference.
        mSharedPreferences = context.getSharedPreferences("st_private_protect", Context.MODE_PRIVATE);
        isAgree = mSharedPreferences.getBoolean("st_private_protect", false);
        // With getCurrFX() 0, MitaTecSDK initialises at once with STJHSDK's id and key. Otherwise
        // a signed info request is posted, and initialisation is left to the handler's 131080
        // branch.
        if (STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.initialize(context, STJHSDK.getInstance().getAppID(), STJHSDK.getInstance().getAppKey(), new InitListener() {
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    STJHSDK.getInstance().onInitResult(262176, "三唐联运sdk初始化成功");
                }

                @Override
                public void onFail(String message) {
                    super.onFail(message);
                    STJHSDK.getInstance().onInitResult(262177, "三唐联运sdk初始化失败");
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + STJHSDK.getInstance().getCurrFX());
            params.put("appId", "" + STJHSDK.getInstance().getAppID());
            // The sign is computed from the map as it stands at this point, so it covers only id
            // and appId and must be added last.
            params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
            ChannelHttpUtils.post(params, "https://sdk-api.example/fxsdk/fx_get_info.asp", handler);
            Log.i("CHANNEL_DEBUG_INFO", "STUser initSdk");
        }


        // Forwards pause, resume and destroy to MitaTecSDK using STJHSDK's context. This is
        // registered again on every initSdk call.
        STJHSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                MitaTecSDK.onPause(STJHSDK.getInstance().getContext());
                Log.i("CHANNEL_DEBUG_INFO", "MitaTec Sdk onPause");
            }

            @Override
            public void onResume() {
                MitaTecSDK.onResume(STJHSDK.getInstance().getContext());
                Log.i("CHANNEL_DEBUG_INFO", "MitaTec sdk onResume");
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                MitaTecSDK.onDestroy(STJHSDK.getInstance().getContext());
            }
        });
    }

    @Override
    public void login() {
        Log.i("CHANNEL_DEBUG_INFO", "STUser login");
        // Direct path: the MitaTecSDK login result is copied into the fields and an
        // STJHOpenUserBean and reported as is. Unlike 131088, no pi or age check runs and no
        // behaviour report is sent.
        if (channelId == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.doLogin(new LoginListener() {
                @Override
                public void onFail() {
                    super.onFail();
                    STJHSDK.getInstance().onLoginResult(262165, "三唐账号登陆失败");
                }

                @Override
                public void onSuccess(OpenUserBean user) {
                    super.onSuccess(user);
                    setChannelOpenId(user.getOpenId());
                    setChannelAge(user.getAge());
                    setChannelAvatar(user.getAvatar());
                    // Here the user id field takes getUserName(), while the channel path below
                    // stores the open id as the user id.
                    setChannelUserId(user.getUserName());
                    setChannelNickName(user.getNickname());
                    setChannelPi(user.getPi());
                    setChannelSession(user.getSessionId());
                    setChannelToken(user.getToken());
                    STJHOpenUserBean stjhOpenUserBean = new STJHOpenUserBean();
                    stjhOpenUserBean.setOpenId(user.getOpenId());
                    stjhOpenUserBean.setUserId(user.getUserName());
                    stjhOpenUserBean.setNickname(user.getNickname());
                    stjhOpenUserBean.setAge(user.getAge());
                    stjhOpenUserBean.setAvatar(user.getAvatar());
                    stjhOpenUserBean.setPi(user.getPi());
                    stjhOpenUserBean.setSession(user.getSessionId());
                    stjhOpenUserBean.setToken(user.getToken());
                    STJHSDK.getInstance().onLoginResult(262164, stjhOpenUserBean);

                }
            }, false);
        } else {
            // Channel path: a successful SDK login is not reported directly. The open id is bound
            // on the channel server instead, with the reply going to handler.
            MitaTecSDK.doLogin(new LoginListener() {
                @Override
                public void onSuccess(OpenUserBean user) {
                    super.onSuccess(user);
                    // Only the user id is stored here; the handler's 131088 branch fills the rest
                    // of the identity.
                    setChannelUserId(user.getOpenId());

                    Map<String, String> params = new HashMap<>();
                    params.put("fxId", "" + STJHSDK.getInstance().getCurrFX());
                    params.put("userId", user.getOpenId());
                    params.put("loginTime", "" + System.currentTimeMillis());
                    params.put("nickName", user.getNickname());
                    // Signed with channelAppKey from the 131080 bundle, while the other channel
                    // posts are signed with STJHSDK's app key.
                    params.put("sign", CommonUtils.getParamsSign(params, channelAppKey));
                    ChannelHttpUtils.post(params, "https://sdk-api.example/fxsdk/18130/fx_bind_openid.asp", handler);

                }

                @Override
                public void onFail() {
                    super.onFail();
                    STJHSDK.getInstance().onLoginResult(262165, "渠道登陆失败");
                }
            }, false);
        }
        // The switch listener is registered only from login, once per login call.
        MitaTecSDK.SetSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSwitchSuccess(OpenUserBean user) {
                super.onSwitchSuccess(user);
                // Where login binds the open id on the channel server, the switch goes there too; its
                // reply arrives as 131090 or 196659.
                if (channelId != 3 && STJHSDK.getInstance().getCurrFX() != 0) {
                    switchAccount(user.getOpenId(), user.getNickname(), user.getToken());
                    return;
                }
                // Direct switch: the new identity is stored and reported with no pi or age check
                // and no behaviour report.
                setChannelOpenId(user.getOpenId());
                setChannelAge(user.getAge());
                setChannelUserId(user.getUserName());
                setChannelAvatar(user.getAvatar());
                setChannelNickName(user.getNickname());
                setChannelSession(user.getSessionId());
                setChannelToken(user.getToken());
                setChannelPi(user.getPi());
                STJHOpenUserBean stjhOpenUserBean = new STJHOpenUserBean();
                stjhOpenUserBean.setOpenId(user.getOpenId());
                stjhOpenUserBean.setAge(user.getAge());
                stjhOpenUserBean.setAvatar(user.getAvatar());
                stjhOpenUserBean.setUserId(user.getUserName());
                stjhOpenUserBean.setNickname(user.getNickname());
                stjhOpenUserBean.setPi(user.getPi());
                stjhOpenUserBean.setToken(user.getToken());
                stjhOpenUserBean.setSession(user.getSessionId());
                STJHSDK.getInstance().onSwitchAccountResult(262153, stjhOpenUserBean);
                Log.i("CHANNEL_DEBUG_INFO", "st channel switch account ");
            }

            @Override
            public void onSwitchFail() {
                super.onSwitchFail();
                // A failed switch from the SDK is reported as a switch failure with a
                // user-cancelled message.
                STJHSDK.getInstance().onSwitchAccountResult(262160, "用户取消");
            }
        });
    }

    /**
     * Acts only when getCurrFX() is non-zero, so with 0 nothing is sent and no result follows.
     * oldUserId is read before any field changes, so it is the account being left.
     */
    @Override
    public void switchAccount(String userId, String userName, String token) {
        if (STJHSDK.getInstance().getCurrFX() != 0) {
            Map<String, String> params = new HashMap<>();
            params.put("fxId", "" + STJHSDK.getInstance().getCurrFX());
            params.put("oldUserId", getChannelUserId());
            params.put("newUserId", userId);
            params.put("newUserName", userName);
            params.put("loginTime", "" + System.currentTimeMillis());
            // The sign covers the five fields above and is added last, using STJHSDK's app key.
            params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
            ChannelHttpUtils.post(params, "https://sdk-api.example/fxsdk/18130/fx_switch_account.asp", handler);
        }
    }

    @Override
    public void logout() {
        // Direct path: the result comes from doLogout's listener, which puts userName under both
        // USERID and NICKNAME.
        if (getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.doLogout(new LogoutListener() {
                @Override
                public void onLogoutSuccess(String openid, long logoutTime, String userName) {
                    super.onLogoutSuccess(openid, logoutTime, userName);
                    Bundle bundle = new Bundle();
                    bundle.putString("ST_FX_OPENID", openid);
                    bundle.putString("ST_FX_USERID", userName);
                    bundle.putString("ST_FX_NICKNAME", userName);
                    bundle.putString("ST_FX_LOGOUT_TIME", logoutTime + "");
                    STJHSDK.getInstance().onLogoutResult(262168, bundle);
                }

                @Override
                public void onLogoutFail() {
                    super.onLogoutFail();
                    STJHSDK.getInstance().onLogoutResult(262169, "用户取消退出");
                }
            });
        } else {
            // Channel path: logout succeeds at once, using the stored identity, which is not
            // cleared afterwards.
            Bundle bundle = new Bundle();
            bundle.putString("ST_FX_OPENID", getChannelOpenId());
            bundle.putString("ST_FX_USERID", getChannelUserId());
            bundle.putString("ST_FX_NICKNAME", getChannelNickName());
            bundle.putString("ST_FX_LOGOUT_TIME", System.currentTimeMillis() + "");
            STJHSDK.getInstance().onLogoutResult(262168, bundle);
        }
        // Sent on either path with the open id stored when logout is called, whatever the direct
        // listener later reports.
        userBehaviorReport("0", "1", handler);
    }

    @Override
    public void reportRoleData(STJHRoleInfo roleInfo) {
        String roleName = roleInfo.getRoleName();
        String roleId = roleInfo.getRoleId();
        int roleLevel = roleInfo.getRoleLevel();
        String roleServer = roleInfo.getRoleServerName();
        int roleMoney = roleInfo.getRoleMoney();
        String fightValue = roleInfo.getRoleFightValue();
        // The direct path uploads through MitaTecSDK and passes the SDK's own failure message on.
        // Other cases post to the channel server, and the reply goes to handler.
        if (getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            RoleInfo stRoleInfo = new RoleInfo(roleName, roleId, roleLevel, roleServer, roleMoney, fightValue);
            MitaTecSDK.uploadPlayerInfo(stRoleInfo, new UploadRoleListener() {
                @Override
                public void onUploadRoleSuccess(String message, int code) {
                    super.onUploadRoleSuccess(message, code);
                    STJHSDK.getInstance().onReportRoleResult(262166, "角色上报成功");
                }

                @Override
                public void onUploadRoleFailure(String message, int code) {
                    super.onUploadRoleFailure(message, code);
                    STJHSDK.getInstance().onReportRoleResult(262167, message);
                }
            });
        } else {
            reportAdapterOnNet(roleInfo);
        }
    }

    private void reportAdapterOnNet(STJHRoleInfo roleInfo) {
        String roleName = roleInfo.getRoleName();
        String roleId = roleInfo.getRoleId();
        int roleLevel = roleInfo.getRoleLevel();
        String roleServer = roleInfo.getRoleServerName();
        int roleMoney = roleInfo.getRoleMoney();
        String fightValue = roleInfo.getRoleFightValue();

        Map<String, String> params = new HashMap<>();
        params.put("fxId", "" + STJHSDK.getInstance().getCurrFX());
        params.put("openId", getChannelOpenId());
        String channelUserId = getChannelUserId();
        // The sent userId is the stored user id's part after its last underscore, cut at its first
        // @. For example, "a_b_42@x" becomes "42" and "42" stays "42". A string made only of
        // underscores, such as "___", splits into zero parts and is sent unchanged.
        String[] channelUserIdArr = channelUserId.split("_");
        if (channelUserIdArr.length > 0) {
            channelUserId = channelUserIdArr[channelUserIdArr.length - 1];
            channelUserId = channelUserId.split("@")[0];
        }
        params.put("userId", channelUserId);
        params.put("appId", "" + STJHSDK.getInstance().getAppID());
        params.put("fightValue", fightValue);
        params.put("roleMoney", "" + roleMoney);
        params.put("roleServer", roleServer);
        params.put("roleName", roleName);
        params.put("roleID", roleId);
        params.put("roleLevel", "" + roleLevel);
        // The sign is computed over all ten fields above and added last.
        params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
        ChannelHttpUtils.post(params, "https://sdk-api.example/fxsdk/18130/fx_upload_role.asp", handler);
    }

    private void reportAdapterNoNet(STJHRoleInfo roleInfo) {
        String roleName = roleInfo.getRoleName();
        String roleId = roleInfo.getRoleId();
        int roleLevel = roleInfo.getRoleLevel();
        String roleServer = roleInfo.getRoleServerName();
        int roleMoney = roleInfo.getRoleMoney();
        String fightValue = roleInfo.getRoleFightValue();

        String userId = getChannelUserId();
        String[] userIds = userId.split("_");
        if (userIds.length > 0) {
            userId = userIds[userIds.length - 1];
            userId = userId.split("@")[0];
        }
    }

    @Override
    public void exit() {
        // Direct path: the exit outcome comes from doExit's listener. On the channel path, exit
        // succeeds at once.
        if (getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.doExit(new ExitAppListener() {
                @Override
                public void onFail() {
                    super.onFail();
                    STJHSDK.getInstance().onExitResult(262185, "用户取消退出");
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    STJHSDK.getInstance().onExitResult(262184, "退出成功");
                }
            });
        } else {
            STJHSDK.getInstance().onExitResult(262184, "退出成功");
        }
        // A bt "0" behaviour report follows either path, sent when exit is called.
        userBehaviorReport("0", "1", handler);
    }

    @Override
    public void realNameCertification() {
        // Opens the certification dialog on the stored Activity whether or not anyone is logged
        // in.
        ChannelCertificationDialog channelCertificationDialog = new ChannelCertificationDialog(context);
        channelCertificationDialog.show();
    }

    @Override
    public void queryAntiAddiction() {
        // Login state is judged by the open id alone; age and pi are passed as stored and may be
        // null.
        if (getChannelOpenId() == null || getChannelOpenId().isEmpty()) {
            STJHSDK.getInstance().onQueryAntiAddictionResult(262193, "用户未登陆");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ST_FX_OPENID", getChannelOpenId());
            bundle.putString("ST_FX_USERID", getChannelUserId());
            bundle.putString("ST_FX_AGE", getChannelAge());
            bundle.putString("ST_FX_PI", getChannelPi());
            STJHSDK.getInstance().onQueryAntiAddictionResult(262192, bundle);
        }
    }

    public static String getOAID() {
        return "OAID";
    }

    /**
     * Posts a behaviour report whose reply comes back to the given handler as 131107 on success or
     * 131108 on failure. On success the handler also emits a logout result while
     * changeAccountStatus is set, that is for the first successful reply after an account switch.
     */
    public static void userBehaviorReport(String bt, String sid, Handler handler) {
        // One timestamp feeds both fields. sessionid is the MD5 of its decimal millisecond string,
        // and ot is its first ten digits, which are whole seconds while the value has 13 digits.
        // For example, 1234567890123 gives ot "1234567890".
        long uploadTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("appid", "" + STJHSDK.getInstance().getAppID());
        params.put("bt", bt);
        params.put("sid", sid);
        params.put("openid", getChannelOpenId());
        params.put("sessionid", CommonUtils.md5(String.valueOf(uploadTime)));
        params.put("ot", String.valueOf(uploadTime).substring(0, 10));
        //appid、bt、sid、sessionid、openid、ot、key
        String md5Str = STJHSDK.getInstance().getAppID() + bt + sid + CommonUtils.md5(String.valueOf(uploadTime)) + getChannelOpenId() + String.valueOf(uploadTime).substring(0, 10) + STJHSDK.getInstance().getAppKey();
        // The signed string joins the values in that fixed order with the app key appended and no
        // separators, so the map's own order does not affect it.
        params.put("sign", CommonUtils.md5(md5Str));
        ChannelHttpUtils.post(params, "https://sdk-api.example/fxsdk/fx_behavior_report.asp", handler);
    }
}
