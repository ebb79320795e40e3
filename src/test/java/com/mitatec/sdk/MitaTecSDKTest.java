package com.mitatec.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatec.sdk.activity.UpdateActivity;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.RoleInfo;
import com.mitatec.sdk.dialog.BindAccountDialog;
import com.mitatec.sdk.dialog.CertificationDialog;
import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.ForgetPwdDialog;
import com.mitatec.sdk.dialog.GuideDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.dialog.PermissionDialog;
import com.mitatec.sdk.dialog.RegisterDialog;
import com.mitatec.sdk.listener.ExitAppListener;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.listener.UploadRoleListener;
import com.mitatec.sdk.service.FloatViewService;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.PortalServer;
import stub.server.StubServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MitaTec SDK on its own (a plain Application): its public calls and dialogs against the stub portal. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class MitaTecSDKTest {

    private static final int APP_ID = 5001;
    static final String ADULT_ID = "110101199001011237";
    static final String MINOR_ID = "110101201601011230";
    private static PortalServer.Game game;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private OpenUserBean user;
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(OpenUserBean openUserBean) {
            user = openUserBean;
        }
    };

    @BeforeClass
    public static void server() {
        StubServer.start();
        game = PortalServer.addGame(APP_ID, "ICP-0001", "GA-0002");
    }

    @Before
    public void setUp() {
        MitaTecSDK.destroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric binds services with a null binder unless told which one to hand out
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatViewService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // the SDK keeps its dialogs in static fields: leave none showing for the next test
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        MitaTecSDK.destroy();
    }

    private void init(boolean agreed, InitListener listener) {
        activity.getSharedPreferences("isAgree", 0).edit().putBoolean("isAgree", agreed).commit();
        MitaTecSDK.initialize(activity, APP_ID, "mtKey", listener);
    }

    /** Initialised with consent; the tokens of the account (if any) are stored, then doLogin. */
    private void login(PortalServer.Account account) {
        if (account != null) {
            activity.getSharedPreferences("stAccessToken", 0).edit().putString("stAccessToken", account.accessToken).commit();
            activity.getSharedPreferences("stRefreshToken", 0).edit().putString("stRefreshToken", account.refreshToken).commit();
        }
        init(true, new InitListener() {
            @Override
            public void onSuccess(String msg) {
                MitaTecSDK.doLogin(loginListener, false);
            }
        });
        if (account == null) {
            Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        } else {
            Wait.until(() -> user != null);
        }
    }

    private static <T extends View> T v(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name));
    }

    private static void set(Dialog dialog, String name, String text) {
        ((EditText) v(dialog, name)).setText(text);
    }

    private static Dialog click(Dialog dialog, String name) {
        v(dialog, name).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void waitToast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog logIn(Dialog loginDialog, String userId, String pwd) {
        set(loginDialog, "st_userId_et", userId);
        set(loginDialog, "st_pwd_et", pwd);
        return click(loginDialog, "st_login");
    }

    @Test
    public void initWithoutConsentShowsGuideThenPermissionThenSucceeds() {
        init(false, new InitListener() {
            @Override
            public void onSuccess(String msg) {
                calls.add(msg);
            }
        });
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("ICP-0001", ((TextView) v(guide, "st_app_bei_an_hao_tv")).getText().toString());
        assertEquals("GA-0002", ((TextView) v(guide, "st_gong_an_bei_an_hao_tv")).getText().toString());
        Dialog permission = click(guide, "st_agree");
        assertTrue(activity.getSharedPreferences("isAgree", 0).getBoolean("isAgree", false));
        assertTrue(permission instanceof PermissionDialog);
        click(permission, "st_permission_ok");
        assertEquals("[初始化成功]", calls.toString());
    }

    @Test
    public void initWithConsentSucceedsChecksVersionAndCounts() {
        int counts = game.counts;
        game.versionCode = 200;
        game.title = "新版本 1.1";
        game.contents = "修复问题";
        game.force = 1;
        try {
            init(true, new InitListener() {
                @Override
                public void onSuccess(String msg) {
                    calls.add(msg);
                }
            });
            Intent[] started = new Intent[1];
            Wait.until(() -> (started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null)
                    && game.counts > counts);
            assertEquals("[init success]", calls.toString());
            assertEquals(UpdateActivity.class.getName(), started[0].getComponent().getClassName());
            Activity update = Robolectric.buildActivity(UpdateActivity.class, started[0]).setup().get();
            assertEquals("新版本 1.1", ((TextView) update.findViewById(ResourceUtils.getId(update, "st_update_title_tv"))).getText().toString());
            assertEquals("修复问题", ((TextView) update.findViewById(ResourceUtils.getId(update, "st_update_content_tv"))).getText().toString());
            assertEquals(View.GONE, update.findViewById(ResourceUtils.getId(update, "st_no_update_bt")).getVisibility());
        } finally {
            game.versionCode = 0;
        }
    }

    @Test
    public void accountLoginChecksFormThenLogsIn() {
        PortalServer.Account account = PortalServer.register("player02", "secret2");
        account.certify("张三", ADULT_ID);
        login(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        logIn(dialog, "playr", "secret2");
        assertEquals("请输入6-16位用户名", ShadowToast.getTextOfLatestToast());
        logIn(dialog, "player02", "wrong22");
        waitToast("用户名或密码错误");
        logIn(dialog, "player02", "secret2");
        Wait.until(() -> user != null && PortalServer.behaviourReports(account.openId, "1") == 1);
        assertEquals(account.openId, user.getOpenId());
        assertEquals("player02", MitaTecSDK.getStUsername());
        assertTrue(MitaTecSDK.getLogged());
        assertEquals(account.accessToken, activity.getSharedPreferences("stAccessToken", 0).getString("stAccessToken", ""));
        assertTrue(MitaTecSDK.getFloatView().getParent() != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedTokensLogInWithoutDialog() {
        PortalServer.Account account = PortalServer.register("player03", "secret3");
        account.certify("李四", ADULT_ID);
        login(account);
        assertEquals("player03", user.getUserName());
        assertEquals(account.pi, MitaTecSDK.getPi());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        login(null);
        Dialog register = click(ShadowDialog.getLatestDialog(), "st_register");
        assertTrue(register instanceof RegisterDialog);
        set(register, "st_phoneNumber", "13800000004");
        click(register, "st_sendCode");
        Wait.until(() -> PortalServer.smsCode("13800000004") != null);
        set(register, "st_smsCode", PortalServer.smsCode("13800000004"));
        set(register, "st_registerPwd", "newpass4");
        ((CheckBox) v(register, "st_regCheckBox")).setChecked(true);
        click(register, "st_phoneRegister");
        Wait.until(() -> user != null);
        assertEquals("13800000004", user.getUserName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CertificationDialog);

        user = null;
        MitaTecSDK.doLogout(new LogoutListener());
        logIn(ShadowDialog.getLatestDialog(), "13800000004", "newpass4");
        Wait.until(() -> user != null);
        assertEquals(PortalServer.account("13800000004").openId, user.getOpenId());
    }

    @Test
    public void forgottenPasswordByPhoneAndByIdCard() {
        PortalServer.Account account = PortalServer.register("player05", "oldpass5");
        account.mobile = "13800000005";
        account.certify("王五", ADULT_ID);
        login(null);
        Dialog forget = click(ShadowDialog.getLatestDialog(), "st_forgetPwd");
        assertTrue(forget instanceof ForgetPwdDialog);
        click(forget, "st_findByPhone");
        set(forget, "st_find_phoneNumber", "13800000005");
        click(forget, "st_find_sendCode");
        Wait.until(() -> PortalServer.smsCode("13800000005") != null);
        set(forget, "st_verifyId", PortalServer.smsCode("13800000005"));
        Wait.until(() -> v(forget, "st_newPwd_et") != null);
        set(forget, "st_newPwd_et", "newpass5");
        set(forget, "st_rePwd_et", "newpass5");
        click(forget, "st_modifyPwd");
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        logIn(ShadowDialog.getLatestDialog(), "player05", "newpass5");
        Wait.until(() -> user != null);

        MitaTecSDK.doLogout(new LogoutListener());
        Dialog byCard = click(ShadowDialog.getLatestDialog(), "st_forgetPwd");
        click(byCard, "st_findByCardId");
        set(byCard, "st_findByCardId_userId_ET", "player05");
        set(byCard, "st_findByCardId_ID", MINOR_ID);
        click(byCard, "st_findByCardId_next");
        waitToast("用户名与身份证号不匹配");
        set(byCard, "st_findByCardId_ID", ADULT_ID);
        click(byCard, "st_findByCardId_next");
        Wait.until(() -> v(byCard, "st_newPwd_et") != null);
        set(byCard, "st_newPwd_et", "third_5");
        set(byCard, "st_rePwd_et", "third_5");
        click(byCard, "st_modifyPwd");
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("third_5", account.password);
    }

    @Test
    public void accountWithoutIdCardIsCertifiedAndMinorRulesApply() {
        PortalServer.Account account = PortalServer.register("player06", "secret6");
        login(account);
        Dialog certification = ShadowDialog.getLatestDialog();
        assertTrue(certification instanceof CertificationDialog);
        set(certification, "st_realName_et", "Tom");
        set(certification, "st_cardId_et", MINOR_ID);
        click(certification, "st_certification");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        set(certification, "st_realName_et", "赵六");
        click(certification, "st_certification");
        Wait.until(() -> !certification.isShowing());
        assertEquals(account.pi, MitaTecSDK.getPi());
        assertEquals(MINOR_ID, account.cardId);
        assertEquals(DateUtils.isForbidTime(), ShadowDialog.getLatestDialog() instanceof MsgDialog);
    }

    @Test
    public void logoutClearsTokensHidesIconAndShowsLogin() {
        PortalServer.Account account = PortalServer.register("player07", "secret7");
        account.certify("孙七", ADULT_ID);
        login(account);
        MitaTecSDK.doLogout(new LogoutListener() {
            @Override
            public void onLogoutSuccess(String openid, long logoutTime, String userName) {
                calls.add(openid + "/" + userName);
            }
        });
        assertEquals("[" + account.openId + "/player07]", calls.toString());
        assertEquals("", activity.getSharedPreferences("stAccessToken", 0).getString("stAccessToken", null));
        assertNull(MitaTecSDK.getFloatView().getParent());
        assertFalse(MitaTecSDK.getLogged());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void exitDialogAnswersTheListenerAndBackOnLoginOpensIt() {
        login(null);
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitAppDialog);
        click(exit, "st_continue_bt");
        assertFalse(exit.isShowing());
        ExitAppListener listener = new ExitAppListener() {
            @Override
            public void onSuccess() {
                calls.add("exit");
            }

            @Override
            public void onFail() {
                calls.add("stay");
            }
        };
        MitaTecSDK.doExit(listener);
        click(ShadowDialog.getLatestDialog(), "st_continue_bt");
        MitaTecSDK.doExit(listener);
        click(ShadowDialog.getLatestDialog(), "st_exit_bt");
        assertEquals("[stay, exit]", calls.toString());
    }

    @Test
    public void roleUploadNeedsLoginThenReachesTheServer() {
        UploadRoleListener listener = new UploadRoleListener() {
            @Override
            public void onUploadRoleSuccess(String msg, int code) {
                calls.add(msg + code);
            }
        };
        RoleInfo role = new RoleInfo("勇者", "r9", 10, "s1", 100, "999");
        init(true, null);
        MitaTecSDK.uploadPlayerInfo(role, listener);
        assertEquals("用户尚未登录", ShadowToast.getTextOfLatestToast());
        MitaTecSDK.destroy();

        PortalServer.Account account = PortalServer.register("player09", "secret9");
        account.certify("周九", ADULT_ID);
        login(account);
        MitaTecSDK.uploadPlayerInfo(role, listener);
        Wait.until(() -> !calls.isEmpty());
        assertEquals("[success200]", calls.toString());
        assertEquals("s1", account.roles.get("r9").optString("roleServer"));
    }

    @Test
    public void trialAccountPayingIsAskedToBindAndBecomesTheBoundAccount() {
        PortalServer.Account trial = PortalServer.register("g5001x@st", "");
        login(trial);
        user = null;
        MitaTecSDK.doPay("钻石", 6.0, "t1", 1, "r1", "勇者", "", null);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindAccountDialog);
        set(bind, "st_bind_userId_ET", "bound10");
        set(bind, "st_bindPwd_ET", "secret10");
        set(bind, "st_bind_realName", "吴十");
        set(bind, "st_bind_cardId", ADULT_ID);
        ((CheckBox) v(bind, "st_bindCheckBox")).setChecked(true);
        click(bind, "st_bind_RL");
        Wait.until(() -> user != null);
        assertEquals(trial.openId, user.getOpenId());
        assertEquals("bound10", MitaTecSDK.getStUsername());
        assertEquals(trial.accessToken, MitaTecSDK.getAccessToken());
    }
}
