/*
 * Drives the MitaTec SDK end to end under Robolectric against the stub portal that the base class
 * starts, filling in and clicking the SDK's own dialogs through the base helpers. Each test then
 * checks listener calls, stored preferences, toasts, alarms and the stub accounts. Replies from
 * the server are awaited with Wait.until on some effect that can be observed. Client-side form
 * checks are asserted right after the click, because their toast is already there. Tests share the
 * static stub game and the SDK's static state, so the tests that change shared values put them
 * back, and the base class destroys the SDK around every test.
 */
package com.mitatec.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitatec.sdk.activity.UpdateActivity;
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
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.listener.UploadRoleListener;
import com.mitatec.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stub.server.PortalServer;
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
public class MitaTecSDKTest extends MitaTecTestBase {

    /**
     * Fills the login dialog's user and password fields, taps login and returns whatever dialog is
     * latest afterwards; callers wait for any server reply themselves.
     */
    private static Dialog logIn(Dialog loginDialog, String userId, String pwd) {
        set(loginDialog, "st_userId_et", userId);
        set(loginDialog, "st_pwd_et", pwd);
        return click(loginDialog, "st_login");
    }

    @Test
    public void initWithoutConsentShowsGuideThenPermissionThenSucceeds() {
        // With consent stored as false, the SDK must ask for it before it answers the listener.
        init(false, new InitListener() {
            @Override
            public void onSuccess(String msg) {
                calls.add(msg);
            }
        });
        // The guide dialog shows the two filing numbers that the base class registered the stub
        // game with.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("ICP-0001", text(guide, "st_app_bei_an_hao_tv"));
        assertEquals("GA-0002", text(guide, "st_gong_an_bei_an_hao_tv"));
        Dialog permission = click(guide, "st_agree");
        // Agreeing persists the consent flag before the permission dialog follows.
        assertTrue(activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).getBoolean("isAgree", false));
        assertTrue(permission instanceof PermissionDialog);
        click(permission, "st_permission_ok");
        // The success message arrives only once the permission dialog is confirmed, and its text
        // differs from the one given when consent was already stored, as the next test shows.
        assertEquals("[初始化成功]", calls.toString());
        // the install permission an app can hold, not the system's own
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }

    @Test
    public void initWithConsentSucceedsChecksVersionAndCounts() {
        // Remembers the stub game's counter, so the wait below can see it rise during this
        // initialisation.
        int counts = game.counts;
        // A version code of 200 on the stub game leads initialisation to start UpdateActivity with
        // this title and content, as asserted below.
        game.versionCode = 200;
        game.title = "新版本 1.1";
        game.contents = "修复问题";
        try {
            init(true, new InitListener() {
                @Override
                public void onSuccess(String msg) {
                    calls.add(msg);
                }
            });
            Intent[] started = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the first one found is kept
            // in started[0]; without that, later polls that wait for the counter would see null
            // and lose it.
            Wait.until(() -> (started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null)
                    && game.counts > counts);
            assertEquals("[init success]", calls.toString());
            assertEquals(UpdateActivity.class.getName(), started[0].getComponent().getClassName());
            // The started intent is replayed into a real UpdateActivity to check that the title
            // and content reached its views.
            Activity update = Robolectric.buildActivity(UpdateActivity.class, started[0]).setup().get();
            assertEquals("新版本 1.1", ((TextView) update.findViewById(ResourceUtils.getId(update, "st_update_title_tv"))).getText().toString());
            assertEquals("修复问题", ((TextView) update.findViewById(ResourceUtils.getId(update, "st_update_content_tv"))).getText().toString());
        } finally {
            // The game is static and shared by every test in the class, so its version code goes
            // back to 0 even when an assertion fails.
            game.versionCode = 0;
        }
    }

    @Test
    public void accountLoginChecksFormThenLogsIn() {
        PortalServer.Account account = adult("player02");
        // form-encoding characters reach the server as typed
        account.password = "se&c=t+2";
        Dialog dialog = login(null);
        // A five-letter name fails the client's length check, so its toast is there at once
        // without a wait.
        logIn(dialog, "playr", "secret");
        assertEquals("请输入6-16位用户名", ShadowToast.getTextOfLatestToast());
        // A wrong password needs the server's reply, hence the wait for the toast.
        logIn(dialog, "player02", "wrong22");
        waitToast("用户名或密码错误");
        logIn(dialog, "player02", "se&c=t+2");
        // The login counts as finished only once the listener holds the user and the stub portal
        // has recorded exactly one behaviour report of kind "1" for this account.
        Wait.until(() -> user != null && PortalServer.behaviourReports(account.openId, "1") == 1);
        assertEquals(account.openId, user.getOpenId());
        assertEquals("player02", MitaTecSDK.getStUsername());
        assertTrue(MitaTecSDK.getLogged());
        // The access token is saved in a preferences file of its own, under a key of the same
        // name.
        assertEquals(account.accessToken, activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).getString("stAccessToken", ""));
        // A parent on the float view means it was added to the window on login.
        assertTrue(MitaTecSDK.getFloatView().getParent() != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedTokensLogInWithoutDialog() {
        PortalServer.Account account = adult("player03");
        // The tokens stored beforehand let doLogin sign in with no dialog; the assertion below
        // shows none was ever shown.
        login(account);
        assertEquals("player03", user.getUserName());
        assertEquals(account.pi, MitaTecSDK.getPi());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        // With no stored account, login(null) returns the login dialog, and its register button
        // opens the register dialog.
        Dialog register = click(login(null), "st_register");
        assertTrue(register instanceof RegisterDialog);
        set(register, "st_phoneNumber", "13800000004");
        click(register, "st_sendCode");
        // The stub portal keeps the code it would have texted, so the test reads it back from
        // there.
        Wait.until(() -> PortalServer.smsCode("13800000004") != null);
        set(register, "st_smsCode", PortalServer.smsCode("13800000004"));
        set(register, "st_registerPwd", "newpass4");
        ((CheckBox) v(register, "st_regCheckBox")).setChecked(true);
        click(register, "st_phoneRegister");
        Wait.until(() -> user != null);
        assertEquals("13800000004", user.getUserName());
        // A freshly registered account has no identity on file, so the certification dialog
        // follows the login.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CertificationDialog);

        // Clearing user lets the wait below tell the second login apart from the first.
        user = null;
        MitaTecSDK.doLogout(new LogoutListener());
        // Logout leaves the login dialog as the latest one, which then takes the new phone number
        // and password.
        logIn(ShadowDialog.getLatestDialog(), "13800000004", "newpass4");
        Wait.until(() -> user != null);
        assertEquals(PortalServer.account("13800000004").openId, user.getOpenId());
    }

    @Test
    public void forgottenPasswordByPhoneAndByIdCard() {
        PortalServer.Account account = adult("player05");
        // The mobile number lets the stub portal find the account when recovering the password by
        // phone.
        account.mobile = "13800000005";
        Dialog forget = click(login(null), "st_forgetPwd");
        assertTrue(forget instanceof ForgetPwdDialog);
        click(forget, "st_findByPhone");
        set(forget, "st_find_phoneNumber", "13800000005");
        click(forget, "st_find_sendCode");
        Wait.until(() -> PortalServer.smsCode("13800000005") != null);
        set(forget, "st_verifyId", PortalServer.smsCode("13800000005"));
        // Polls until the dialog has the new-password field in its view tree before filling it in.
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
        // The stub account itself now holds the new password, which shows that the change reached
        // the server.
        assertEquals("third_5", account.password);
    }

    @Test
    public void minorCertifiedInTheAllowedHourPlaysThreeHoursAlsoAfterAutoLoginWithOneNoticeAtItsEnd() {
        TimeZone zone = TimeZone.getDefault();
        // now falls on a Friday at 20:30, the hour minors may play
        LocalDateTime utc = LocalDateTime.now(ZoneOffset.UTC);
        // Example: at Wednesday 10:00 UTC, previousOrSame gives the preceding Friday at 20:30,
        // which lies 4 days 13 h 30 min earlier.
        LocalDateTime friday = utc.with(TemporalAdjusters.previousOrSame(DayOfWeek.FRIDAY)).withHour(20).withMinute(30);
        // That gap, negative in the example, becomes the raw offset of the default zone, so local
        // clocks read Friday 20:30 while the instant stays real; the gap is under seven days
        // either way, which fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) Duration.between(utc, friday).toMillis(), "friday-evening"));
        try {
            // Registered without certification, so the login leads straight to the certification
            // dialog.
            PortalServer.Account account = PortalServer.register("player06", "secret6");
            login(account);
            Dialog certification = ShadowDialog.getLatestDialog();
            assertTrue(certification instanceof CertificationDialog);
            set(certification, "st_realName_et", "Tom");
            set(certification, "st_cardId_et", MINOR_ID);
            click(certification, "st_certification");
            // The name "Tom" is refused by the client's real-name check, so the toast is there at
            // once and the dialog stays open.
            assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
            set(certification, "st_realName_et", "赵六");
            click(certification, "st_certification");
            Wait.until(() -> !certification.isShowing());
            // Certifying with the minor ID gives the SDK the account's pi and stores the card on
            // the stub account.
            assertEquals(account.pi, MitaTecSDK.getPi());
            assertEquals(MINOR_ID, account.cardId);
            // no notice yet: the entry time is recorded and the alarm set three hours on (fcm 1)
            assertFalse(ShadowDialog.getLatestDialog() instanceof MsgDialog);
            // The record holds the user name, a bar and the entry time in milliseconds; the alarm
            // must fire exactly three hours later, so an entry of 1,000 ms gives 10,801,000 ms.
            String record = activity.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE).getString("stChildTimeRecord", "");
            assertTrue(record.startsWith("player06|"));
            long expiry = Long.parseLong(record.substring("player06|".length())) + 3 * 60 * 60 * 1000;
            AlarmManager alarms = activity.getSystemService(AlarmManager.class);
            assertEquals(expiry, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

            // the next start within those three hours logs in by itself and keeps the same limit
            MitaTecSDK.destroy();
            // Clearing user makes login(account) wait for this second login, the one made with
            // tokens.
            user = null;
            login(account);
            assertFalse(ShadowDialog.getLatestDialog() instanceof MsgDialog);
            // Same trigger time: the stored entry record is reused, not restarted.
            assertEquals(expiry, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

            // logged in again by password: each login's receiver replaces the last, so the alarm shows one notice
            MitaTecSDK.doLogout(new LogoutListener());
            user = null;
            logIn(ShadowDialog.getLatestDialog(), "player06", "secret6");
            Wait.until(() -> user != null);
            int shown = ShadowDialog.getShownDialogs().size();
            // Sends the alarm's broadcast by hand, then runs the main looper so the registered
            // receiver handles it before the dialogs are counted.
            activity.sendBroadcast(new Intent("MitaTecChildPlayTimeOut"));
            shadowOf(activity.getMainLooper()).idle();
            // Exactly one more dialog, so the receivers of the earlier logins no longer answer.
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(ShadowDialog.getLatestDialog() instanceof MsgDialog);
            // and it is released with the SDK
            MitaTecSDK.destroy();
            assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("MitaTecChildPlayTimeOut")));
        } finally {
            // The default time zone is JVM-wide, so it is restored even when the test fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void logoutAnswersSuccessOnlyClearsTokensHidesIconAndShowsLogin() {
        PortalServer.Account account = adult("player07");
        login(account);
        // The listener is answered synchronously, so calls is checked straight afterwards with no
        // wait.
        MitaTecSDK.doLogout(new LogoutListener() {
            @Override
            public void onLogoutSuccess(String openid, long logoutTime, String userName) {
                calls.add(openid + "/" + userName);
            }

            @Override
            public void onLogoutFail() {
                calls.add("fail");
            }
        });
        assertEquals("[" + account.openId + "/player07]", calls.toString());
        // The token is overwritten with an empty string rather than removed, because a removed key
        // would return the null default here.
        assertEquals("", activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).getString("stAccessToken", null));
        assertNull(MitaTecSDK.getFloatView().getParent());
        assertFalse(MitaTecSDK.getLogged());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void exitDialogAnswersTheListenerAndBackOnLoginOpensIt() {
        // The back key on the login dialog opens the exit dialog, and continuing only dismisses
        // it.
        login(null).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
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
        // Continue answers onFail and exit answers onSuccess, which gives "stay" and then "exit",
        // in that order.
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
        PortalServer.Account account = adult("player09");
        Dialog dialog = login(null);
        // Before login, the upload is refused on the client with a toast and the listener is not
        // called, so calls stays empty until the real upload below.
        MitaTecSDK.uploadPlayerInfo(role, listener);
        assertEquals("用户尚未登录", ShadowToast.getTextOfLatestToast());
        logIn(dialog, "player09", "secret");
        Wait.until(() -> user != null);
        MitaTecSDK.uploadPlayerInfo(role, listener);
        Wait.until(() -> !calls.isEmpty());
        assertEquals("[success200]", calls.toString());
        // The stub account stores roles by role id; the server field of r9 came from the RoleInfo.
        assertEquals("s1", account.roles.get("r9").optString("roleServer"));
    }

    @Test
    public void trialAccountPayingIsAskedToBindAndBecomesTheBoundAccount() {
        // Registers an account with this name and an empty password as the trial account that the
        // pay flow asks to bind.
        PortalServer.Account trial = PortalServer.register("g5001x@st", "");
        login(trial);
        // Cleared so the wait below catches the login that binding brings about.
        user = null;
        // Paying while signed in as the trial account opens the bind dialog.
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
        // Binding keeps the trial account's openId and access token, and only the user name
        // changes.
        assertEquals(trial.openId, user.getOpenId());
        assertEquals("bound10", MitaTecSDK.getStUsername());
        assertEquals(trial.accessToken, MitaTecSDK.getAccessToken());
    }
}
