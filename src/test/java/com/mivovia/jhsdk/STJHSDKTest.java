/*
 * Drives the aggregator through STJHSDK's public calls against stub portal and channel servers,
 * with the player's taps made on Robolectric dialogs. Each case picks a channel by writing
 * ST_FX_ID into the manifest metadata before doDoInit; 0 or a missing entry runs on the
 * aggregator's own id and key, and a registered fx id takes the channel's config. Every callback
 * lands in one Rec, whose ordered event strings the cases wait on and compare. STUser keeps static
 * state between cases, so setUp clears it and tearDown destroys the SDK.
 */
package com.mivovia.jhsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.EditText;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.mivovia.channeldefault.ChannelCertificationDialog;
import com.mivovia.channeldefault.ChannelGuideDialog;
import com.mivovia.channeldefault.ChannelPermissionDialog;
import com.mivovia.channeldefault.STUser;
import com.mivovia.channeldefault.utils.ChannelHttpUtils;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHRoleInfo;
import com.mivovia.jhsdk.listener.IExitListener;
import com.mivovia.jhsdk.listener.IInitListener;
import com.mivovia.jhsdk.listener.ILoginListener;
import com.mivovia.jhsdk.listener.ILogoutListener;
import com.mivovia.jhsdk.listener.IPayListener;
import com.mivovia.jhsdk.listener.IQueryAntiAddictionListener;
import com.mivovia.jhsdk.listener.IRealNameCertListener;
import com.mivovia.jhsdk.listener.IReportRoleListener;
import com.mivovia.jhsdk.listener.ISwitchAccountListener;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.ChannelServer;
import stub.server.PortalServer;
import stub.server.StubServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.mivovia.jhsdk.MitaTecPlayer.id;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The aggregator's jobs, run from STJHSDK's public calls: the asset config makes PluginFactory
 * build STUser and STPay, which work through MitaTecSDK and the channel server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class STJHSDKTest {

    /**
     * The aggregator's own id and key, given to every doInit call.
     */
    private static final int APP_ID = 3101;
    private static final String APP_KEY = "aggregatorKey";
    /**
     * What a channel of type 5 hands MitaTecSDK in place of the aggregator's id and key.
     */
    private static final int CHANNEL_APP_ID = 3102;
    private static final String CHANNEL_KEY = "channelKey";
    /**
     * ID numbers whose birth dates make an adult and a minor.
     */
    private static final String ADULT_CARD = "110101199001011237";
    private static final String MINOR_CARD = "110101201501011233";

    private Activity activity;
    /**
     * JUnit makes a new instance per case, so each case starts with an empty record.
     */
    private final Rec rec = new Rec();

    @BeforeClass
    public static void servers() {
        // Started once for the class; accounts and channels added here last for every case.
        StubServer.start();
        PortalServer.addGame(APP_ID, "京ICP备1号", "京公网安备1号");
        PortalServer.addGame(CHANNEL_APP_ID, "京ICP备2号", "京公网安备2号");
        // fx id, aggregator app id, channel id, channel app id and key, anti-addiction, privacy guide
        ChannelServer.addChannel(7101, APP_ID, 5, CHANNEL_APP_ID, CHANNEL_KEY, false, false);
        // 7102 turns anti-addiction on and 7103 turns on the privacy guide; 7104 is a channel of
        // type 3.
        ChannelServer.addChannel(7102, APP_ID, 5, CHANNEL_APP_ID, CHANNEL_KEY, true, false);
        ChannelServer.addChannel(7103, APP_ID, 5, CHANNEL_APP_ID, CHANNEL_KEY, false, true);
        ChannelServer.addChannel(7104, APP_ID, 3, CHANNEL_APP_ID, CHANNEL_KEY, false, false);
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A new activity per case, with the float service bound and MitaTecSDK's own terms already
        // accepted.
        activity = MitaTecPlayer.gameActivity();
        // a new process: nobody is logged in to the channel yet, nor has switched account
        STUser.setChannelOpenId(null);
        // changeAccountStatus is a private static of STUser, set through reflection so one case's
        // switch does not leak into the next.
        Field switched = STUser.class.getDeclaredField("changeAccountStatus");
        switched.setAccessible(true);
        switched.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        // the game activity's onDestroy: STUser's callback lets MitaTecSDK go
        STJHSDK.getInstance().onDestroy();
    }

    @Test
    public void initWithoutFxIdInitialisesMitaTecWithTheAggregatorsIdAndKey() {
        // a manifest without the channel and FX entries runs as FX 0 does
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // Both entries are removed so doInit sees neither.
        metaData.remove("ST_CHANNEL_ID");
        metaData.remove("ST_FX_ID");
        STJHSDK.getInstance().doInit(activity, APP_ID, APP_KEY, rec);
        rec.await("init");
        // MitaTecSDK reports the aggregator's id as a string and its key unchanged.
        assertEquals(String.valueOf(APP_ID), MitaTecSDK.getAppId());
        assertEquals(APP_KEY, MitaTecSDK.getAppKey());
    }

    @Test
    public void initWithFxIdInitialisesMitaTecWithTheChannelConfig() {
        init(7101);
        rec.await("init");
        assertEquals(String.valueOf(CHANNEL_APP_ID), MitaTecSDK.getAppId());
        assertEquals(CHANNEL_KEY, MitaTecSDK.getAppKey());
        // The channel id comes from the fx entry's config, 5 for 7101.
        assertEquals(5, STUser.getChannelId());
    }

    @Test
    public void privacyGuideComesFirstAndAgreeStoresTheConsent() {
        init(7103);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChannelGuideDialog);
        // Init waits on the guide: no callback has fired before the player answers.
        assertTrue(rec.events.isEmpty());
        click("st_channel_agree");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChannelPermissionDialog);
        click("st_channel_permission_ok");
        assertEquals(Arrays.asList("init"), rec.events);
        // Agreeing stores true under st_private_protect, the flag read on later starts.
        assertTrue(activity.getSharedPreferences("st_private_protect", Context.MODE_PRIVATE).getBoolean("st_private_protect", false));
    }

    @Test
    public void unknownFxIdAndRefusedGuideEndInInitFailure() {
        init(9999);
        // An fx id the server does not know fails init with the server's message.
        rec.await("initFailure");
        assertEquals(Arrays.asList("initFailure:渠道不存在"), rec.events);

        // The same case then inits again on 7103 and has the player refuse the guide, which ends
        // in an init failure and closes the dialog.
        init(7103);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChannelGuideDialog);
        click("st_channel_disagree");
        assertEquals("initFailure:用户不同意隐私协议", rec.last());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginWithoutFxIdGoesThroughMitaTecsLoginDialog() {
        account("fxzero01");
        init(0);
        rec.await("init");
        login("fxzero01", "secret1");
        rec.await("login");
        // With no fx id, the login result carries the portal account's own openId and access
        // token.
        assertEquals(PortalServer.account("fxzero01").openId, rec.user.getOpenId());
        assertEquals(PortalServer.account("fxzero01").accessToken, rec.user.getToken());
    }

    @Test
    public void loginWithFxIdBindsTheOpenIdAndCertifiesFirst() {
        account("fxchan01");
        init(7102);
        rec.await("init");
        login("fxchan01", "secret1");
        // anti-addiction on and no pi on the channel yet: certification comes before the login result
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChannelCertificationDialog);
        // While the certification dialog shows, only init has been heard.
        assertEquals(Arrays.asList("init"), rec.events);
        certify("张三", ADULT_CARD);
        // a second tap while the request runs sends none: one login, one report
        ShadowDialog.getLatestDialog().findViewById(id("st_channel_certification")).performClick();
        // The channel openId is the MitaTecSDK openId prefixed with fx and the fx id, as the
        // assertions below expect.
        String openId = MitaTecSDK.getStOpenid();
        Wait.until(() -> ChannelServer.behaviourReports("fx7102_" + openId, "1") > 0);
        assertEquals(Arrays.asList("init", "login:fx7102_" + openId), rec.events);
        assertEquals("fx7102_" + openId, rec.user.getOpenId());
        assertEquals(ChannelServer.user("7102", openId).token, rec.user.getToken());

        // bound and certified: the next login passes at once
        STJHSDK.getInstance().doLogout(rec);
        rec.await("logout");
        STJHSDK.getInstance().doLogin(rec);
        Wait.until(() -> rec.count("login:") == 2);
        Wait.until(() -> ChannelServer.behaviourReports("fx7102_" + openId, "1") == 2);
    }

    @Test
    public void realNameCertificationRefusesMinorsEmptyNamesAndAnotherNamesIdNumber() {
        account("fxminor1");
        init(7102);
        rec.await("init");
        login("fxminor1", "secret1");
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChannelCertificationDialog);
        // The login's certification dialog is dismissed, so certification starts again from
        // doRealNameCertification.
        ShadowDialog.getLatestDialog().dismiss();

        STJHSDK.getInstance().doRealNameCertification(rec);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChannelCertificationDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // An empty name only raises a toast; no callback fires and the dialog stays open.
        certify("", ADULT_CARD);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        certify("李四", MINOR_CARD);
        rec.await("certFailure");
        // Certifying a minor fails the pending login and then the certification, in that order.
        assertEquals(Arrays.asList("init", "loginFailure:未成年禁止登陆", "certFailure:未成年禁止登陆"), rec.events);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MsgDialog);

        // the certified minor is refused at the next login with the notice
        STJHSDK.getInstance().doLogin(rec);
        Wait.until(() -> rec.count("loginFailure") == 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MsgDialog);

        // an ID number certified under another name: the server refuses and says why
        STJHSDK.getInstance().doRealNameCertification(rec);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChannelCertificationDialog);
        // MINOR_CARD is now on record under another name, so the server refuses this pair.
        certify("赵六", MINOR_CARD);
        Wait.until(() -> rec.count("certFailure") == 2);
        assertEquals("certFailure:认证失败", rec.last());
        // The listener gets a general failure text while the toast carries the server's reason.
        assertEquals("姓名与身份证号不符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutFxIdOpensMitaTecsPayPage() {
        account("payzero1");
        init(0);
        rec.await("init");
        login("payzero1", "secret1");
        rec.await("login");
        STJHSDK.getInstance().doPay("gems", 1, "g1", 6.0, "cp-1001", 2, "r9", "Hero", "x", rec);
        WebView page = payPage();
        // Without an fx id the pay page is opened on the game's own order id.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("tradeId=cp-1001"));
        ((PayDialog.JSInterface) shadowOf(page).getJavascriptInterface("mitatec")).setPayStatus("1");
        rec.await("pay");
        assertEquals("paySuccess", rec.last());
    }

    @Test
    public void payWithFxIdPlacesTheServerOrderFirstAlsoAfterASwitch() {
        account("paychan1");
        init(7101);
        rec.await("init");
        STJHSDK.getInstance().setSwitchAccountListener(rec);
        STJHSDK.getInstance().setLogoutListener(rec);
        login("paychan1", "secret1");
        rec.await("login");
        // the switch goes through the channel server, which binds the sub-account to the channel
        MitaTecPlayer.switchToANewSubAccount();
        rec.await("switch:");
        // The sub-account is the portal account named with _1 added, its openId prefixed with the
        // channel.
        assertTrue(rec.events.contains("switch:fx7101_" + PortalServer.account("paychan1_1").openId));
        // the login's report and the switch's two: only the switch tells of a logout, and once
        Wait.until(() -> reportReplies() == 3);
        assertEquals(1, rec.count("logout:"));
        STJHSDK.getInstance().doPay("gems", 1, "g1", 6.0, "cp-1002", 2, "r9", "Hero", "x", rec);
        WebView page = payPage();
        String url = shadowOf(page).getLastLoadedUrl();
        // Pulls the value of tradeId out of the pay URL: here it is the server's order number, and
        // the game's order id is kept in that order's channelExt.
        String tradeNo = url.replaceFirst(".*tradeId=([^&]*).*", "$1");
        assertEquals("cp-1002", ChannelServer.order(tradeNo).optString("channelExt"));
        // The price goes into the URL with two decimals, 6.0 as 6.00.
        assertTrue(url.contains("price=6.00"));
        ((PayDialog.JSInterface) shadowOf(page).getJavascriptInterface("mitatec")).setPayStatus("0");
        rec.await("pay");
        assertEquals("payCancel", rec.last());

        // later, a logout is heard once and a new login is followed by no logout
        STJHSDK.getInstance().doLogout(rec);
        // The logout is the fourth report and the second logout event.
        Wait.until(() -> reportReplies() == 4);
        assertEquals(2, rec.count("logout:"));
        STJHSDK.getInstance().doLogin(rec); // MitaTec still holds the sub-account: auto-login
        // The auto-login sends a fifth report but no further logout event.
        Wait.until(() -> rec.count("login:") == 2 && reportReplies() == 5);
        assertEquals(2, rec.count("logout:"));
        assertTrue(rec.last().startsWith("login:"));
    }

    /** Behaviour reports whose success reply STUser has handled. */
    private static long reportReplies() {
        // Counts log lines under the CHANNEL_DEBUG_INFO tag with exactly this message, one per
        // success reply STUser has handled.
        return ShadowLog.getLogsForTag("CHANNEL_DEBUG_INFO").stream()
                .filter(l -> l.msg.equals("渠道玩家行为上报成功")).count();
    }

    @Test
    public void channelThreeRunsOnTheAggregatorsIdAndPaysDirectly() {
        account("paychan3");
        init(7104);
        rec.await("init");
        // A channel of type 3 keeps the aggregator's id in MitaTecSDK.
        assertEquals(String.valueOf(APP_ID), MitaTecSDK.getAppId());
        login("paychan3", "secret1");
        rec.await("login");
        STJHSDK.getInstance().doPay("gems", 1, "g1", 6.0, "cp-1003", 2, "r9", "Hero", "x", rec);
        // The pay page is opened on the game's order id, with no server order placed first.
        assertTrue(shadowOf(payPage()).getLastLoadedUrl().contains("tradeId=cp-1003"));
    }

    @Test
    public void reportWithoutFxIdUploadsThroughMitaTec() {
        account("report01");
        init(0);
        rec.await("init");
        login("report01", "secret1");
        rec.await("login");
        // Without an fx id the role goes only to the portal, filed under its role id.
        STJHSDK.getInstance().doReport(role("r1"), rec);
        rec.await("report");
        assertEquals("reportSuccess", rec.last());
        assertTrue(PortalServer.account("report01").roles.containsKey("r1"));
    }

    @Test
    public void reportWithFxIdUploadsToTheChannelWithTheTrimmedUserIdThenToMitaTec() {
        account("report02");
        init(7101);
        rec.await("init");
        login("report02", "secret1");
        rec.await("login");
        String openId = MitaTecSDK.getStOpenid();
        // the id keeps only what follows the last "_" and precedes the first "@"
        STUser.setChannelUserId("sub_a_" + openId + "@st");
        STJHSDK.getInstance().doReport(role("r2"), rec);
        rec.await("report");
        assertEquals("reportSuccess", rec.last());
        // The channel server has stored the role under the user bound to 7101, with the trimmed
        // id.
        assertEquals(openId, ChannelServer.user("7101", openId).roles.get("r2").optString("userId"));
        assertTrue(PortalServer.account("report02").roles.containsKey("r2"));
    }

    @Test
    public void queryLogoutExitAndLifecycleWithoutFxId() {
        account("logout01");
        init(0);
        rec.await("init");
        // Before any login the query fails even though no openId is given.
        STJHSDK.getInstance().doQueryAntiAddiction(rec, null);
        rec.await("queryFailure");
        assertEquals("queryFailure:用户未登陆", rec.last());

        login("logout01", "secret1");
        rec.await("login");
        String openId = MitaTecSDK.getStOpenid();
        STJHSDK.getInstance().doQueryAntiAddiction(rec, openId);
        rec.await("query:");
        PortalServer.Account account = PortalServer.account("logout01");
        // The result carries openId, user name, pi and age, in that order, matching the portal's
        // record.
        assertEquals("query:" + openId + ",logout01," + account.pi + "," + account.age(), rec.last());

        STJHSDK.getInstance().doLogout(rec);
        rec.await("logout:");
        // The logout gives the openId, the user name twice, then a time not checked here.
        assertTrue(rec.last().startsWith("logout:" + openId + ",logout01,logout01,"));

        STJHSDK.getInstance().doExit(rec);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ExitAppDialog);
        // The exit reaches the listener only once the player confirms in the exit dialog.
        click("st_exit_bt");
        assertEquals("exit", rec.last());

        STJHSDK.getInstance().onPause();
        STJHSDK.getInstance().onResume();
        STJHSDK.getInstance().onDestroy();
        // onDestroy releases MitaTecSDK, leaving no instance.
        assertNull(MitaTecSDK.getInstance());
    }

    @Test
    public void switchToASubAccountInMitaTecsFloatMenuReachesTheSwitchListener() {
        account("switch01");
        init(0);
        rec.await("init");
        STJHSDK.getInstance().setSwitchAccountListener(rec);
        login("switch01", "secret1");
        rec.await("login");
        MitaTecPlayer.switchToANewSubAccount();
        rec.await("switch:");
        // Without an fx id the switch reports the sub-account's portal openId unprefixed.
        assertEquals("switch:" + PortalServer.account("switch01_1").openId, rec.last());
        // the channel user is now the sub-account
        STJHSDK.getInstance().doQueryAntiAddiction(rec, null);
        rec.await("query:");
        // The query with no openId answers for the sub-account now in use.
        assertTrue(rec.last().startsWith("query:" + PortalServer.account("switch01_1").openId + ",switch01_1,"));
    }

    @Test
    public void channelLogoutAndExitAnswerAtOnceWithTheChannelUser() {
        account("logout02");
        init(7101);
        rec.await("init");
        login("logout02", "secret1");
        rec.await("login");
        STJHSDK.getInstance().doLogout(rec);
        rec.await("logout:");
        // The channel logout answers at once with the channel openId first and then MitaTecSDK's
        // openId.
        assertTrue(rec.last().startsWith("logout:" + rec.user.getOpenId() + "," + MitaTecSDK.getStOpenid() + ","));
        STJHSDK.getInstance().doExit(rec);
        // The channel's exit answers without an exit dialog.
        rec.await("exit");
    }

    @Test
    public void pluginConfigAssetNamesTheUserAndPayPlugins() {
        // The parser reads the plugin list from the app's asset config, in file order.
        List<PluginConfig> plugins = PluginConfigParser.parse(activity);
        assertEquals(2, plugins.size());
        assertEquals("com.mivovia.channeldefault.STUser", plugins.get(0).name);
        // Type 1 marks the user plugin and type 2 the pay plugin.
        assertEquals(1, plugins.get(0).type);
        assertEquals("com.mivovia.channeldefault.STPay", plugins.get(1).name);
        assertEquals(2, plugins.get(1).type);
    }

    @Test
    public void channelRepliesArriveWholeAndAnErrorStatusIsReported() {
        List<Message> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A Message is recycled after dispatch, so a copy is kept.
                replies.add(Message.obtain(msg));
            }
        };
        // a nickname whose 3-byte characters run across several 1024-byte reads of the reply
        String nickName = "名".repeat(1100);
        Map<String, String> params = new HashMap<>();
        params.put("fxId", "7101");
        params.put("userId", "longname1");
        params.put("nickName", nickName);
        ChannelHttpUtils.get(params, "https://sdk-api.example/fxsdk/18130/fx_bind_openid.asp", handler);
        Wait.until(() -> replies.size() == 1);
        // get delivers the whole JSON reply in obj.
        assertEquals(nickName, ((JSONObject) replies.get(0).obj).optString("nickName"));
        ChannelHttpUtils.post(params, "https://sdk-api.example/fxsdk/18130/fx_bind_openid.asp", handler);
        Wait.until(() -> replies.size() == 2);
        // post delivers the nickname in the message's data Bundle instead.
        assertEquals(nickName, replies.get(1).getData().getString("st_jh_channel_nickname"));

        // the server has no such page (404): the handler hears a failure
        ChannelHttpUtils.get(null, "https://sdk-api.example/fxsdk/missing.asp", handler);
        ChannelHttpUtils.post(null, "https://sdk-api.example/fxsdk/missing.asp", handler);
        Wait.until(() -> replies.size() == 4);
        assertEquals(131073, replies.get(2).what);
        assertEquals(131073, replies.get(3).what);
    }

    @Test
    public void resultCodesReachOnlyTheirListener() {
        STJHSDK sdk = STJHSDK.getInstance();
        sdk.setInitListener(rec);
        sdk.setPayListener(rec);
        sdk.setRealNameCertListener(rec);
        // Codes that belong to another result are ignored by these callbacks, so nothing is
        // recorded yet.
        sdk.onInitResult(262169, "logout failure code");
        sdk.onPayResult(262150, "unmatched reply");
        assertTrue(rec.events.isEmpty());
        sdk.onInitResult(262177, "failed");
        sdk.onPayResult(262162, "declined");
        Bundle cert = new Bundle();
        cert.putString("ST_FX_OPENID", "o");
        cert.putString("ST_FX_USERID", "u");
        cert.putString("ST_FX_AGE", "20");
        cert.putString("ST_FX_PI", "p");
        // The Bundle's four entries reach the listener as openId, userId, pi and age.
        sdk.onRealNameCertificationResult(262194, cert);
        assertEquals(Arrays.asList("initFailure:failed", "payFailure:declined", "cert:o,u,p,20"), rec.events);
    }

    /** A portal account with its real-name record. */
    private static void account(String userName) {
        // Every portal account is certified as an adult, so queries and logins get a pi and an
        // age.
        PortalServer.register(userName, "secret1").certify("王五", ADULT_CARD);
    }

    private void init(int fxId) {
        // The fx id is written to the metadata each time, so a second init in one case takes the
        // new value; 0 is written as the string 0.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ST_FX_ID", String.valueOf(fxId));
        STJHSDK.getInstance().doInit(activity, APP_ID, APP_KEY, rec);
    }

    private void login(String user, String pwd) {
        // doLogin opens the login dialog that logIn waits for and fills.
        STJHSDK.getInstance().doLogin(rec);
        MitaTecPlayer.logIn(user, pwd);
    }

    private void certify(String name, String card) {
        // Assumes the latest dialog is the certification dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("st_channel_realName_et"))).setText(name);
        ((EditText) dialog.findViewById(id("st_channel_cardId_et"))).setText(card);
        dialog.findViewById(id("st_channel_certification")).performClick();
    }

    private WebView payPage() {
        // Waits for the pay dialog, since it may open only after a server order is placed.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        return ShadowDialog.getLatestDialog().findViewById(id("st_payWebView"));
    }

    private void click(String name) {
        ShadowDialog.getLatestDialog().findViewById(id(name)).performClick();
        // Runs the work the click posted, so the next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static STJHRoleInfo role(String roleId) {
        STJHRoleInfo role = new STJHRoleInfo();
        // A fixed role, reported under the given role id.
        role.setReportRoleType(1);
        role.setRoleId(roleId);
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        role.setRoleServerId(2);
        role.setRoleServerName("s2");
        role.setRoleMoney(300);
        role.setRoleFightValue("4500");
        return role;
    }

    /** Records the game's callbacks in order. */
    private static class Rec implements IInitListener, ILoginListener, IPayListener, IReportRoleListener,
            ILogoutListener, IExitListener, IRealNameCertListener, IQueryAntiAddictionListener, ISwitchAccountListener {
        final List<String> events = new ArrayList<>();
        /**
         * The bean of the latest login success, for checking openId and token.
         */
        STJHOpenUserBean user;

        void await(String prefix) {
            // Returns once any event starts with the prefix; login: with its colon does not match
            // loginFailure.
            Wait.until(() -> count(prefix) > 0);
        }

        int count(String prefix) {
            return (int) events.stream().filter(e -> e.startsWith(prefix)).count();
        }

        String last() {
            // Throws on an empty record, so it is called only after an await.
            return events.get(events.size() - 1);
        }

        public void onInitSuccess() { events.add("init"); }
        public void onInitFailure(String msg) { events.add("initFailure:" + msg); }
        public void onLoginSuccess(STJHOpenUserBean bean) { user = bean; events.add("login:" + bean.getOpenId()); }
        public void onLoginFailure(String error) { events.add("loginFailure:" + error); }
        public void onPaySuccess() { events.add("paySuccess"); }
        public void onPayFailure(String error) { events.add("payFailure:" + error); }
        public void onPayCancel() { events.add("payCancel"); }
        public void onReportRoleSuccess() { events.add("reportSuccess"); }
        public void onReportRoleFailure(String msg) { events.add("reportFailure:" + msg); }
        public void onLogoutSuccess(String openId, String userId, String nickName, String time) {
            events.add("logout:" + openId + "," + userId + "," + nickName + "," + time);
        }
        public void onLogoutFailure(String error) { events.add("logoutFailure:" + error); }
        public void onExitSuccess() { events.add("exit"); }
        public void onExitFailure(String msg) { events.add("exitFailure:" + msg); }
        public void onRealNameCertSuccess(String openId, String userId, String pi, String age) {
            events.add("cert:" + openId + "," + userId + "," + pi + "," + age);
        }
        public void onRealNameCertFailure(String msg) { events.add("certFailure:" + msg); }
        public void onQueryAntiAddictionSuccess(String openId, String userId, String pi, String age) {
            events.add("query:" + openId + "," + userId + "," + pi + "," + age);
        }
        public void onQueryAntiAddictionFailure(String msg) { events.add("queryFailure:" + msg); }
        public void onSwitchSuccess(STJHOpenUserBean bean) { events.add("switch:" + bean.getOpenId()); }
        public void onSwitchFailure(String msg) { events.add("switchFailure:" + msg); }
    }
}
