/*
 * Drives QuickPlugin through the calls its host makes and checks what reaches the host's callbacks
 * and the stub servers. Every test starts from the same setUp sequence: the Rec recorder is wired
 * in as the login callback, then initApplication, onCreate and init run on a fresh activity.
 * tearDown ends each test with onDestroy. Replies come back on other threads, so tests poll with
 * Wait.until or Rec.await, which idle the main looper, instead of asserting right after a call.
 * The login helper chains the plugin's login call, the protocol-agree button and the LoginSteps
 * login dialog.
 */
package com.torritor.am.extend.lib.quick;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.server.PortalServer;
import stub.server.SyServer;
import testing.Wait;

import static com.torritor.am.extend.lib.quick.LoginSteps.id;
import static com.torritor.am.extend.lib.quick.LoginSteps.logInDialog;
import static com.torritor.am.extend.lib.quick.LoginSteps.protocolButton;
import static com.torritor.am.extend.lib.quick.LoginSteps.roleReports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QuickPlugin as its host drives it (the sy core already started by the app's Application), down
 * through the QuickSDK stand-in, the channel adapter, the aggregator and MitaTecSDK to the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QuickPluginTest {

    /**
     * Card number handed to PortalServer.certify, together with a name, before the quick02 login.
     */
    private static final String ADULT_CARD = "110101199001011237";

    /**
     * One recorder for the login, pay, logout and exit callbacks; last() and await() read its
     * event list in arrival order.
     */
    private final Rec rec = new Rec();
    private Activity activity;
    private QuickPlugin plugin;

    /**
     * Runs once for the class, before any setUp, so the stub servers are up for every test.
     */
    @BeforeClass
    public static void servers() {
        LoginSteps.servers();
    }

    /**
     * Order matters: LoginSteps.mitaTecReady runs before the activity is built, and the login
     * callback is set before initApplication, onCreate and init run in that sequence.
     */
    @Before
    public void setUp() {
        LoginSteps.mitaTecReady();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new QuickPlugin();
        plugin.setLoginCallback(rec);
        plugin.initApplication(activity.getApplication());
        plugin.onCreate(activity, null);
        plugin.init(activity);
    }

    @After
    public void tearDown() {
        // Releases the plugin against the same activity that setUp created.
        plugin.onDestroy(activity);
    }

    /**
     * The uid given to the host must equal the id SyServer derives from app key "zzs_sy_key", id
     * "1001" and the portal account's openId, and the sy core config must hold the same uid.
     */
    @Test
    public void agreedLoginIsCheckedBySyServerAndGivesItsUid() {
        login("quick01");
        rec.await("login:SUCCESS");
        String uid = rec.infos.get(0).getUid();
        assertEquals(SyServer.userId("zzs_sy_key", "1001", PortalServer.account("quick01").openId), uid);
        assertEquals("login:SUCCESS:" + uid, rec.last());
        assertEquals(uid, SyGlobalUtils.factory().config().getUserId());
    }

    /**
     * One plugin sees two login attempts in a row: the first stops at the protocol dialog, and the
     * second passes the protocol but is refused after SyServer bans the account's openId.
     */
    @Test
    public void refusedProtocolOrRefusedAuthEndInFailure() {
        plugin.login(activity, LoginType.DEFAULT, rec);
        protocolButton(activity, "sy_protocol_disagree");
        // Declining the protocol fails with no server round trip, so last() is read without
        // waiting.
        assertEquals("login:FAILURE:拒绝了隐私协议", rec.last());
        assertEquals("您必须同意隐私协议才能进入游戏", ShadowToast.getTextOfLatestToast());

        // The account is registered and certified on PortalServer, and its openId banned on
        // SyServer, before the login starts.
        PortalServer.register("quick02", "secret1").certify("张三", ADULT_CARD);
        SyServer.ban(PortalServer.account("quick02").openId);
        login("quick02");
        rec.await("login:FAILURE:账号已被封禁");
    }

    /**
     * Pay is refused twice before it is allowed: once before any role report, and once with a
     * decimal amount. Only after both does a 600 fen order open the pay page.
     */
    @Test
    public void payNeedsARoleReportThenPaysTheAmountInYuan() throws Exception {
        // A separate activity is used because a refused pay finishes the activity it was given,
        // while setUp's activity must stay alive for the later login and pay.
        Activity payActivity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.pay(payActivity, order("600"), rec);
        assertEquals("进入游戏后才能支付", ShadowToast.getTextOfLatestToast());
        assertTrue(payActivity.isFinishing());

        login("quick03");
        rec.await("login:SUCCESS");
        RoleMessage roleMessage = new RoleMessage().setServerId("3").setServerName("三区")
                .setRoleId("r7").setRoleName("阿斌").setMoney("120").setLevel("15").setServerCreatedTime(new Date());
        // CREATE_ROLE and then UPGRADE_LEVEL each add one role report on PortalServer, so the
        // count is awaited at 1 and then 2 before the stored role is read.
        plugin.reportedData(Report.CREATE_ROLE, roleMessage);
        Wait.until(() -> roleReports() == 1);
        JSONObject role = PortalServer.account("quick03").roles.get("r7");
        assertEquals("阿斌", role.getString("roleName"));
        assertEquals("120", role.getString("roleMoney"));
        assertEquals("15", role.getString("roleLevel"));
        // fightValue is never set on the RoleMessage, yet the portal record holds "0" for it.
        assertEquals("0", role.getString("fightValue"));
        // setLevel returns the same RoleMessage, so this report carries level 16 with all other
        // fields unchanged.
        plugin.reportedData(Report.UPGRADE_LEVEL, roleMessage.setLevel("16"));
        Wait.until(() -> roleReports() == 2);
        assertEquals("16", PortalServer.account("quick03").roles.get("r7").getString("roleLevel"));

        // Another fresh activity, since this refusal also finishes the activity it was given.
        payActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Amounts are given in fen, and the "金额异常" toast shows that a decimal string such as
        // "6.00" is rejected.
        plugin.pay(payActivity, order("6.00"), rec);
        assertEquals("金额异常", ShadowToast.getTextOfLatestToast());
        assertTrue(payActivity.isFinishing());

        // 600 fen reaches the pay page as price=6.00, that is 600 / 100 yuan.
        plugin.pay(activity, order("600"), rec);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        WebView page = ShadowDialog.getLatestDialog().findViewById(id(activity, "st_payWebView"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("price=6.00"));
        ((PayDialog.JSInterface) shadowOf(page).getJavascriptInterface("mitatec")).setPayStatus("1");
        rec.await("pay:");
        assertEquals("pay:SUCCESS:", rec.last());
    }

    /**
     * The logout callback is set only in this test, so no other test records logout events.
     */
    @Test
    public void logoutAndExitReachTheHostsCallbacks() {
        plugin.setLogoutCallback(rec);
        login("quick04");
        rec.await("login:SUCCESS");
        plugin.logout(true);
        rec.await("logout");

        // exitApp returns true and shows the ExitAppDialog; the exit callback fires only after its
        // button is clicked and the main looper idles.
        assertTrue(plugin.exitApp(activity, rec));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ExitAppDialog);
        ShadowDialog.getLatestDialog().findViewById(id(activity, "st_exit_bt")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit", rec.last());
    }

    /**
     * Four failures are the first attempt plus three retries; waiting a further 2 s confirms that
     * no fifth attempt follows.
     */
    @Test
    public void failingInitIsRetriedThreeTimesOnly() {
        // setUp's init runs first; then a build for an FX channel the channel server does not know
        shadowOf(Looper.getMainLooper()).idle();
        // Writes an FX channel id into the app's meta-data after the first init has settled, so
        // the second init reads a channel the server rejects.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ST_FX_ID", "7999");
        plugin.init(activity);
        Wait.until(() -> initFailures() >= 4);
        long later = System.currentTimeMillis() + 2000;
        Wait.until(() -> System.currentTimeMillis() > later);
        assertEquals(4, initFailures());
    }

    /**
     * Counts the "quick init failure" lines logged under QuickPlugin.TAG, so each failed init
     * attempt adds one.
     */
    private static long initFailures() {
        return ShadowLog.getLogsForTag(QuickPlugin.TAG).stream().filter(l -> l.msg.startsWith("quick init failure")).count();
    }

    private void login(String user) {
        plugin.login(activity, LoginType.DEFAULT, rec);
        protocolButton(activity, "sy_protocol_agree");
        logInDialog(user);
    }

    /**
     * Builds an order with a unique order number taken from System.nanoTime; the amount is in fen,
     * for example "600" for 6.00 yuan.
     */
    private static ThirdPayInfo order(String fen) {
        return new ThirdPayInfo().setOrderSn("cp-" + System.nanoTime()).setProductId("g1").setProduct("60 元宝").setZfAmount(fen);
    }

    /** Records the host's callbacks in order. */
    private static class Rec implements AppMarketLoginCallback, ThirdPayResultListener, LogoutCallback, AmExitAppCallback {
        /**
         * Entries take the forms "login:RESULT:detail", "pay:RESULT:msg", "logout" and "exit".
         */
        final List<String> events = new ArrayList<>();
        /**
         * Login infos in arrival order, failures included; tests read the uid from the first
         * entry.
         */
        final List<AmLoginInfo> infos = new ArrayList<>();

        /**
         * Matches any recorded event, not just the last one, so an earlier matching event also
         * ends the wait.
         */
        void await(String prefix) {
            Wait.until(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        }

        /**
         * Returns an empty string when nothing has been recorded, so assertEquals fails instead of
         * throwing.
         */
        String last() {
            return events.isEmpty() ? "" : events.get(events.size() - 1);
        }

        @Override
        public void done(LoginResult result, AmLoginInfo info) {
            infos.add(info);
            // On SUCCESS the detail is the uid; otherwise it is the info's error message.
            events.add("login:" + result + ":" + (result == LoginResult.SUCCESS ? info.getUid() : info.getErrorMsg()));
        }

        @Override
        public void result(PayResult result, String msg) {
            events.add("pay:" + result + ":" + msg);
        }

        @Override
        public void logout() {
            events.add("logout");
        }

        @Override
        public void exit() {
            events.add("exit");
        }
    }
}
