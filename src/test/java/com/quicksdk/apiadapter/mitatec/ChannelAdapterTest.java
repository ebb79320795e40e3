/*
 * Exercises the MitaTec channel adapter through the public QuickSDK calls a game plugin makes,
 * with MitaTecPlayer acting as the user in MitaTec's dialogs against stub servers. Every notifier
 * records what it hears as a string in heard, so tests assert on that list in order, for example
 * init, then login. setUp registers all notifiers before Sdk.onCreate and init, and tearDown calls
 * onDestroy, which ends the MitaTec login. Role uploads are counted from log lines, and pay
 * results are driven by calling the pay page's JavaScript interface directly.
 */
package com.quicksdk.apiadapter.mitatec;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.mivovia.channeldefault.ChannelCertificationDialog;
import com.mivovia.jhsdk.MitaTecPlayer;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stub.server.ChannelServer;
import stub.server.PortalServer;
import stub.server.StubServer;
import testing.Wait;

import static com.mivovia.jhsdk.MitaTecPlayer.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel adapter's jobs, driven through the QuickSDK calls QuickPlugin makes: the stand-in loads
 * the adapters named by assets/quicksdk_config.properties, which work through STJHSDK and MitaTecSDK
 * against the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelAdapterTest {

    /** appId of assets/quicksdk_config.properties, as the portal knows the game. */
    private static final int APP_ID = 20001;
    /**
     * One portal account, registered and certified once in servers(), serves every test.
     */
    private static PortalServer.Account account;

    private Activity activity;
    /**
     * Entries arrive in notifier order; once init succeeds, index 0 is "init".
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by UserHeard on each login or switch-account success, so it holds the latest user.
     */
    private UserInfo user;

    @BeforeClass
    public static void servers() {
        StubServer.start();
        PortalServer.addGame(APP_ID, "ICP-20001", "GA-20001");
        account = PortalServer.register("quickplayer", "secret6");
        // Certification happens once here, so every test logs in with the same certified account.
        account.certify("李四", "110101199001011237");
    }

    @Before
    public void setUp() {
        activity = MitaTecPlayer.gameActivity();
        QuickSDK quick = QuickSDK.getInstance();
        // The notifiers are set before init is called, so its asynchronous result is heard.
        quick.setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                heard.add("init");
            }

            @Override
            public void onFailed(String message, String detail) {
                heard.add("initFailed:" + message);
            }
        });
        quick.setLoginNotifier(new UserHeard("login"));
        quick.setSwitchAccountNotifier(new UserHeard("switch"));
        quick.setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderId, String cpOrderId, String extras) {
                heard.add("paid:" + cpOrderId + "," + extras);
            }

            @Override
            public void onFailed(String cpOrderId, String message, String detail) {
                heard.add("payFailed:" + cpOrderId);
            }

            @Override
            public void onCancel(String cpOrderId) {
                heard.add("payCancel:" + cpOrderId);
            }
        });
        quick.setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                heard.add("logout");
            }

            @Override
            public void onFailed(String message, String detail) {
                heard.add("logoutFailed");
            }
        });
        // QuickPlugin.init: onCreate, the notifiers, then init
        Sdk.getInstance().onCreate(activity);
        Sdk.getInstance().init(activity, "62741823", "productKey");
    }

    @After
    public void tearDown() {
        // the game activity goes: the adapter hands it down to MitaTecSDK
        Sdk.getInstance().onDestroy(activity);
    }

    @Test
    public void initReachesTheInitNotifier() {
        Wait.until(() -> heard.contains("init"));
        // MitaTec's app id is the portal app id as a string, "20001".
        assertEquals(String.valueOf(APP_ID), MitaTecSDK.getAppId());
    }

    @Test
    public void loginHandsTheMitaTecUserToTheLoginNotifier() {
        loggedIn();
        // The QuickSDK user's UID is the portal account's openId, with the user name and an age of
        // "0".
        assertEquals(account.openId, user.getUID());
        assertEquals("quickplayer", user.getUserName());
        assertEquals("0", user.getAge());
        assertEquals(user.getUID(), UserAdapter.getInstance().getUserInfo(activity).getUID());
    }

    @Test
    public void minorOnAnAntiAddictionChannelFailsTheLogin() {
        // a build for FX channel 7201 (anti-addiction on), whose own game on the portal is 20002
        PortalServer.addGame(20002, "", "");
        ChannelServer.addChannel(7201, APP_ID, 5, 20002, "channelKey", true, false);
        // The channel id goes into the package's metadata before login() runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ST_FX_ID", "7201");
        login();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChannelCertificationDialog);
        Dialog cert = ShadowDialog.getLatestDialog();
        ((EditText) cert.findViewById(id("st_channel_realName_et"))).setText("李四");
        ((EditText) cert.findViewById(id("st_channel_cardId_et"))).setText("110101201501011233");
        click(cert, "st_channel_certification");
        // The wait is for anything beyond "init"; the list must then be exactly init plus a
        // loginFailed carrying the portal's message, with no login success.
        Wait.until(() -> heard.size() > 1);
        assertEquals(Arrays.asList("init", "loginFailed:未成年禁止登陆"), heard);
    }

    @Test
    public void roleReportsCreateThenFirstEntryThenUpdate() {
        loggedIn();
        // Passing true marks a creation; enterGame stays true until the first report that is not a
        // creation.
        User.getInstance().setGameRoleInfo(activity, role("r1", "1"), true);
        // a creation (type 1) leaves the first report after login (type 3) to come
        assertTrue(UserAdapter.getInstance().enterGame);
        Wait.until(() -> reported() == 1);
        // The first non-creation report after login turns enterGame false, and later reports are
        // updates.
        User.getInstance().setGameRoleInfo(activity, role("r1", "2"), false);
        assertFalse(UserAdapter.getInstance().enterGame);
        Wait.until(() -> reported() == 2);
        User.getInstance().setGameRoleInfo(activity, role("r1", "3"), false);
        Wait.until(() -> reported() == 3);
        // the level the game sets as its user level reaches the role upload
        assertEquals("3", account.roles.get("r1").optString("roleLevel"));
    }

    @Test
    public void payResultsReachThePayNotifier() {
        loggedIn();
        // Each status gets its own order; the final assertion maps "1" to paid, "0" to cancel and
        // "9" to failed.
        for (String status : new String[]{"1", "0", "9"}) {
            OrderInfo order = new OrderInfo();
            order.setCpOrderID("cp-" + status);
            order.setGoodsName("gems");
            order.setCount(1);
            order.setAmount(6.0);
            order.setGoodsID("g1");
            order.setExtrasParams("ext");
            // The size is taken before paying, so the wait below sees this iteration's entry and
            // not an earlier one.
            int before = heard.size();
            Payment.getInstance().pay(activity, order, role("r1", "3"));
            Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
            WebView page = ShadowDialog.getLatestDialog().findViewById(id("st_payWebView"));
            ((PayDialog.JSInterface) shadowOf(page).getJavascriptInterface("mitatec")).setPayStatus(status);
            Wait.until(() -> heard.size() > before);
        }
        // Indexes 0 and 1 hold "init" and "login", so the pay results sit at 2 to 4.
        assertEquals(Arrays.asList("paid:cp-1,ext", "payCancel:cp-0", "payFailed:cp-9"), heard.subList(2, 5));
    }

    @Test
    public void logoutAndExitReachTheirNotifiers() {
        loggedIn();
        User.getInstance().logout(activity);
        Wait.until(() -> heard.contains("logout"));
        // After logout the adapter holds no user and MitaTec shows its login dialog again.
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // QuickPlugin.exitApp: the channel's exit dialog is used
        assertTrue(QuickSDK.getInstance().isShowExitDialog());
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                heard.add("exit");
            }

            @Override
            public void onFailed(String message, String detail) {
                heard.add("exitFailed");
            }
        });
        // The first exit is answered with continue, heard as exitFailed; the second with exit,
        // heard as exit; the filter keeps only exit entries, in that order.
        Sdk.getInstance().exit(activity);
        click(exitDialog(), "st_continue_bt");
        Sdk.getInstance().exit(activity);
        click(exitDialog(), "st_exit_bt");
        assertEquals(Arrays.asList("exitFailed", "exit"),
                heard.stream().filter(e -> e.startsWith("exit")).collect(Collectors.toList()));
    }

    @Test
    public void switchToASubAccountReachesTheSwitchAccountNotifier() {
        loggedIn();
        // The switch-account notifier receives the portal account named quickplayer_1, and
        // UserAdapter holds the same user.
        MitaTecPlayer.switchToANewSubAccount();
        Wait.until(() -> heard.contains("switch"));
        assertEquals(PortalServer.account("quickplayer_1").openId, user.getUID());
        assertEquals(user.getUID(), UserAdapter.getInstance().getUserInfo(activity).getUID());
    }

    @Test
    public void extendGivesTheVerifiedInfoAndLifecycleReachesMitaTec() throws Exception {
        loggedIn();
        ExtendAdapter extend = ExtendAdapter.getInstance();
        assertTrue(extend.isFunctionSupported(105));
        JSONObject[] info = new JSONObject[1];
        // The callback runs within the call, since info[0] is read right after it with no wait.
        extend.callFunctionWithParamsCallBack(activity, 105, result -> info[0] = result);
        assertEquals(account.openId, info[0].getString("uid"));
        assertEquals(0, info[0].getInt("age"));
        assertFalse(info[0].getBoolean("realName"));
        assertTrue(info[0].getBoolean("resumeGame"));
        // With realName false in the extend result, UserAdapter reports the real name as "0".
        assertEquals("0", UserAdapter.getInstance().getUserInfo(activity).getRealName());
        // Pause and resume leave the MitaTec login in place; only onDestroy ends it, and tearDown
        // calls onDestroy again afterwards.
        Sdk.getInstance().onPause(activity);
        Sdk.getInstance().onResume(activity);
        assertTrue(MitaTecSDK.getLogged());
        Sdk.getInstance().onDestroy(activity);
        assertFalse(MitaTecSDK.getLogged());
    }

    /** The player logs in in MitaTec's dialog. */
    private void login() {
        // Login is only started once init has been heard.
        Wait.until(() -> heard.contains("init"));
        User.getInstance().login(activity);
        MitaTecPlayer.logIn("quickplayer", "secret6");
    }

    private void loggedIn() {
        login();
        // Returns only after the login notifier has succeeded, so user is set.
        Wait.until(() -> heard.contains("login"));
    }

    private static Dialog exitDialog() {
        // The exit dialog must be both the latest dialog and showing before its buttons are
        // clicked.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ExitAppDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Role reports the aggregator confirmed to the adapter. */
    private static long reported() {
        // Counts every log line whose message is exactly "onReportRoleSuccess: " during the test,
        // one per confirmed upload.
        return ShadowLog.getLogs().stream().filter(l -> "onReportRoleSuccess: ".equals(l.msg)).count();
    }

    private void click(Dialog dialog, String name) {
        dialog.findViewById(id(name)).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login or switch-account notifier: the user it heard, and its result under its name. */
    private class UserHeard implements LoginNotifier, SwitchAccountNotifier {
        private final String name;

        UserHeard(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(UserInfo info) {
            // The user is stored before the name is added, so a test waiting on the name already
            // sees the user.
            user = info;
            heard.add(name);
        }

        @Override
        public void onCancel() {
            heard.add(name + "Cancel");
        }

        @Override
        public void onFailed(String message, String detail) {
            heard.add(name + "Failed:" + message);
        }
    }

    /**
     * Only the role id and level vary; the level is the value that reaches the portal as
     * roleLevel.
     */
    private static GameRoleInfo role(String roleId, String level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("2");
        role.setServerName("s2");
        role.setGameRoleName("Hero");
        role.setGameRoleID(roleId);
        role.setGameBalance("300");
        role.setGameUserLevel(level);
        role.setRoleCreateTime("1700000000");
        role.setGameRolePower("4500");
        return role;
    }
}
