/*
 * Drives MainActivity from the splash activity through startup in Robolectric, with the LoginSteps
 * helpers agreeing the protocol and logging users in through MitaTec's dialog against stub servers
 * started once per class. Each test gets a new activity from launch(), takes the
 * EgretNativeAndroid engine it created, and talks to it as the page would through callFromPage.
 * js() reads native's replies back out of engine.sentToJs. Login state is read from MainActivity's
 * static _inLogin and _loginSuf flags, and role uploads are counted from log lines, so each check
 * polls through Wait.until.
 */
package com.quataro.zzs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.quicksdk.User;
import com.torritor.am.extend.lib.quick.LoginSteps;
import com.torritor.am.extend.lib.quick.QuickSplashActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stub.server.PortalServer;
import stub.server.SyServer;
import testing.Wait;

import static com.torritor.am.extend.lib.quick.LoginSteps.id;
import static com.torritor.am.extend.lib.quick.LoginSteps.logInDialog;
import static com.torritor.am.extend.lib.quick.LoginSteps.protocolButton;
import static com.torritor.am.extend.lib.quick.LoginSteps.roleReports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game app from its launcher, through the whole chain down to the stub servers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    /**
     * The single-quoted keys are accepted by org.json's lenient parser; %s fills roleLevel, so
     * String.format(ROLE, "7") gives a role at level 7, and tests cut vipLevel out by string
     * replace to build a role missing a key.
     */
    private static final String ROLE = "{roleId:'r1',roleName:'阿斌',roleLevel:'%s',serverId:'3',serverName:'三区',"
            + "roleCreateTime:1700000000,vipLevel:'2',roleBalance:120}";
    /**
     * %s fills the orderId suffix, so System.nanoTime() gives each pay call its own id; formatting
     * with "" leaves orderId:'o', which a test removes whole to send an order with no id, and
     * amount 6 is what the pay page shows as price=6.00.
     */
    private static final String ORDER = "{orderId:'o%s',serverId:'3',serverName:'三区',roleId:'r1',accessToken:'t',"
            + "roleLevel:'1',vipLevel:'2',roleName:'阿斌',amount:6,goodsDesc:'60 元宝',goodsId:'g1',goodsName:'元宝',"
            + "goodsCount:'1',gamecallback:'https://cp.example/notify'}";

    /**
     * Kept so close() can end the lifecycle and one test can recreate the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Taken from EgretNativeAndroid.current at launch; a recreate replaces current, so a test that
     * recreates must read it again.
     */
    private EgretNativeAndroid engine;

    /**
     * Runs once for the class, so every test shares the same stub servers; each test that logs in
     * uses its own user name.
     */
    @BeforeClass
    public static void servers() {
        LoginSteps.servers();
    }

    @Before
    public void launch() {
        // Has to run before the splash activity is built, so the agreed guide preference and the
        // float service binding are in place for it.
        LoginSteps.mitaTecReady();
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        // Advancing the main looper by a second lets the splash's posted work run, so the next
        // line can read the intent it started and build MainActivity from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        engine = EgretNativeAndroid.current;
        // The engine's url is set asynchronously, so tests only start once the game has been
        // loaded.
        Wait.until(() -> engine.url != null);
    }

    @After
    public void close() {
        // Pause, stop and destroy run after every test; the static login flags are left as they
        // are.
        controller.pause().stop().destroy();
    }

    @Test
    public void startLoadsTheGameUnderTheLoadingScreenAndStartsLogin() {
        // The URL is BuildConfig.GAME_URL plus the package name as g_name and version 103.
        assertEquals(BuildConfig.GAME_URL + "?g_name=com.quataro.zzs&version=103", engine.url);
        FrameLayout root = engine.getRootFrameLayout();
        // The engine's root frame is the first child of the content view, with the loading image
        // at index 0 and the SnowView drawn above it at index 1.
        assertSame(root, ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(root.getChildAt(0) instanceof ImageView);
        assertTrue(root.getChildAt(1) instanceof SnowView);
        // Login starts on launch, before any protocol choice, so _inLogin is already true here.
        assertTrue(MainActivity._inLogin);
        agreeProtocol(main);
        // The LoginDialog only appears once the protocol page has been agreed.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecreatedActivityLoadsTheSameUrlAndSafeInsetsJoinItOnlyAboveOnePixel() {
        controller.recreate();
        // The recreated activity builds a new engine, so the wait needs both a different current
        // engine and its loaded url.
        Wait.until(() -> EgretNativeAndroid.current != engine && EgretNativeAndroid.current.url != null);
        engine = EgretNativeAndroid.current;
        assertEquals(BuildConfig.GAME_URL + "?g_name=com.quataro.zzs&version=103", engine.url);
        main = controller.get();
        // With a top inset of 80 both insets are appended to the URL; with 1 neither is, so 1 is
        // the largest top value that leaves the URL plain.
        main.loadGame(80, 2000);
        assertEquals(BuildConfig.GAME_URL + "?g_name=com.quataro.zzs&version=103&safe_inset_top=80&safe_inset_height=2000", engine.url);
        main.loadGame(1, 2000);
        assertEquals(BuildConfig.GAME_URL + "?g_name=com.quataro.zzs&version=103", engine.url);
    }

    @Test
    public void loginReachesJsOnceItIsReady() throws Exception {
        logIn("zzsuser1");
        // _loginSuf is set when login completes, but HotGame_Login only reaches JS after the page
        // reports HGSDK_JsReady.
        Wait.until(() -> MainActivity._loginSuf);
        engine.callFromPage("HGSDK_JsReady", "");
        Wait.until(() -> js("HotGame_Login") != null);
        JSONObject json = new JSONObject(js("HotGame_Login"));
        // authorize_code must be the user id SyServer derives for app key zzs_sy_key and this
        // portal account's openId.
        assertEquals(SyServer.userId("zzs_sy_key", "1001", PortalServer.account("zzsuser1").openId), json.getString("authorize_code"));
        assertEquals("zzs_sy_key", json.getString("xx_game_id"));
        assertEquals("1", json.getString("channel"));
        // _inLogin clears once the login result has been delivered to the page.
        assertFalse(MainActivity._inLogin);
    }

    @Test
    public void failedLoginClearsTheFlagsAndATapOnTheSnowOrThePageRetries() {
        // Three retry paths are tried in turn: a tap on the snow view, the page calling
        // HGSDK_Login, and the page calling HGSDK_Logout.
        for (Runnable retry : new Runnable[]{main._snow::performClick,
                () -> engine.callFromPage("HGSDK_Login", ""), () -> engine.callFromPage("HGSDK_Logout", "")}) {
            // Disagreeing clears both flags; each retry must open the protocol page again, because
            // the next iteration's protocolButton, and agreeProtocol after the loop, read that
            // newly started activity.
            protocolButton(main, "sy_protocol_disagree");
            assertFalse(MainActivity._inLogin);
            assertFalse(MainActivity._loginSuf);
            retry.run();
            assertTrue(MainActivity._inLogin);
        }
        agreeProtocol(main);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageCallsEchoCopyAndRemoveTheLoadingScreen() {
        engine.callFromPage("sendToNative", "hi");
        // sendToNative is echoed back to JS as sendToJS with "Get message: " in front.
        assertEquals("Get message: hi", js("sendToJS"));
        engine.callFromPage("Copy", "ABC-123");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        engine.callFromPage("HGSDK_DistroyLoading", "");
        // Removing the loading screen takes main-looper time, so the looper runs a second before
        // the root frame is checked for emptiness.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, engine.getRootFrameLayout().getChildCount());
    }

    @Test
    public void roleLogsReachTheRoleUploadAndEventLogOrARoleMissingAKeySendsNoRole() throws Exception {
        logIn("zzsuser2");
        Wait.until(() -> MainActivity._loginSuf);
        PortalServer.Account account = PortalServer.account("zzsuser2");
        // The first call leaves out vipLevel and the test expects only the complete role to be
        // uploaded, so the count reaches exactly 1.
        engine.callFromPage("HGSDK_RegisterLog", String.format(ROLE, "1").replace("vipLevel:'2',", ""));
        engine.callFromPage("HGSDK_RegisterLog", String.format(ROLE, "1"));
        Wait.until(() -> roleReports() == 1);
        // A level-up uploads the same role r1 again; the stored role then holds level 7 and
        // roleMoney 120, taken from roleBalance.
        engine.callFromPage("HGSDK_LevelUpLog", String.format(ROLE, "7"));
        Wait.until(() -> roleReports() == 2);
        JSONObject role = account.roles.get("r1");
        assertEquals("7", role.getString("roleLevel"));
        assertEquals("阿斌", role.getString("roleName"));
        assertEquals("120", role.getString("roleMoney"));
        // A login log also uploads the role, raising the stored level to 8.
        engine.callFromPage("HGSDK_LoginLog", String.format(ROLE, "8"));
        Wait.until(() -> roleReports() == 3);
        assertEquals("8", account.roles.get("r1").getString("roleLevel"));

        // Neither an event log nor user info uploads a role; after the looper idles the account
        // still holds just r1, since every upload used that id.
        engine.callFromPage("HGSDK_EventLog", "{}");
        engine.callFromPage("HGSDK_InitUserInfo", "{access_token:'t',sdkuid:'u',nick:'n'}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, account.roles.size());
    }

    @Test
    public void payGoesThroughPayDialogWithTheReportedRoleAndAnOrderWithoutIdPaysNothing() {
        logIn("zzsuser3");
        Wait.until(() -> MainActivity._loginSuf);
        engine.callFromPage("HGSDK_RegisterLog", String.format(ROLE, "1"));
        Wait.until(() -> roleReports() == 1);
        engine.callFromPage("HGSDK_InitUserInfo", "{access_token:'t',sdkuid:'u',nick:'n'}");

        // An order without orderId must open no dialog, so the latest dialog stays the same
        // object.
        Dialog before = ShadowDialog.getLatestDialog();
        engine.callFromPage("HGSDK_PaySuf", String.format(ORDER, "").replace("orderId:'o',", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());

        engine.callFromPage("HGSDK_PaySuf", String.format(ORDER, System.nanoTime()));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        WebView page = ShadowDialog.getLatestDialog().findViewById(id(main, "st_payWebView"));
        // The pay page URL carries the amount with two decimals, 6 becoming price=6.00, and the
        // role id from the reported role.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("price=6.00"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("roleId=r1"));
        ((PayDialog.JSInterface) shadowOf(page).getJavascriptInterface("mitatec")).setPayStatus("1");
        Wait.until(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("pay status onSuccess")));
    }

    @Test
    public void sdkLogoutReachesJs() {
        logIn("zzsuser4");
        Wait.until(() -> MainActivity._loginSuf);
        // Logout through the QuickSDK User singleton reaches the page as HotGame_Logout and clears
        // _loginSuf.
        User.getInstance().logout(main);
        Wait.until(() -> js("HotGame_Logout") != null);
        assertFalse(MainActivity._loginSuf);
    }

    @Test
    public void backKeyConfirmsExitAndLifecycleReachesTheChain() {
        agreeProtocol(main);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // Pausing sets the engine's paused flag and reaches MitaTec's SDK, which logs under
        // CHANNEL_DEBUG_INFO.
        controller.pause();
        assertTrue(engine.paused);
        assertTrue(ShadowLog.getLogsForTag("CHANNEL_DEBUG_INFO").stream().anyMatch(l -> l.msg.equals("MitaTec Sdk onPause")));
        controller.resume();
        assertFalse(engine.paused);

        // The back key opens MitaTec's ExitAppDialog instead of finishing; only its st_exit_bt
        // button finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ExitAppDialog);
        ShadowDialog.getLatestDialog().findViewById(id(main, "st_exit_bt")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** The message native last sent to JS under name, or null. */
    private String js(String name) {
        // Every sent message is scanned and the last match kept; the match requires "name:" as
        // prefix, so "sendToJS:Get message: hi" yields "Get message: hi".
        String found = null;
        for (String sent : engine.sentToJs) {
            if (sent.startsWith(name + ":")) {
                found = sent.substring(name.length() + 1);
            }
        }
        return found;
    }

    private void logIn(String user) {
        // The protocol has to be agreed first; only then does the login dialog appear for
        // logInDialog to fill.
        agreeProtocol(main);
        logInDialog(user);
    }

    private static void agreeProtocol(MainActivity main) {
        // Consumes the protocol activity that main started most recently.
        protocolButton(main, "sy_protocol_agree");
    }
}
