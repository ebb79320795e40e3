/*
 * Drives the SDK's dialogs under Robolectric by finding views by resource name, clicking and
 * filling them, then checks the outcome against the stub PortalServer and the SDK's static
 * getters. It covers phone-code login with its resend countdown, one guest trial per device, QQ
 * web login, login from a companion app's provider and broadcast, the pay page and its script
 * callbacks, sub-account switching from the float menu, forced update download and install, and
 * the system message after login. Later results are awaited with Wait.until, and countdowns are
 * advanced by idling the main looper for a set time.
 */
package com.mitatec.sdk;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatec.sdk.activity.UpdateActivity;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.dialog.CommonWebViewDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.MobileLoginDialog;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.dialog.OpenXH;
import com.mitatec.sdk.dialog.PayDialog;
import com.mitatec.sdk.dialog.TrdLoginDialog;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.listener.PayListener;
import com.mitatec.sdk.listener.SwitchAccountListener;
import com.mitatec.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;

import stub.server.PortalServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MitaTec SDK's other login ways, pay, float menu, update and system message, against the stub portal. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class MitaTecFlowsTest extends MitaTecTestBase {

    /**
     * Authority the companion app's login provider answers under; the companion test registers
     * SybProvider there.
     */
    private static final String SYB_AUTHORITY = "com.mivovia.loginplugin.login_info_provider";
    /**
     * The refusal both login dialogs show once this device's guest trial is used.
     */
    private static final String TRIAL_ENDED = "您的试玩时间已经结束，根据国家相关法规不能再次提供试玩服务！";
    /** What the companion app's provider holds (its sybData column). */
    static String sybData;

    /** The companion app's login provider, as that app would answer. */
    public static class SybProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded successfully.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row with a single sybData column whatever the uri, projection or selection; when
            // sybData is null, that row holds null.
            MatrixCursor cursor = new MatrixCursor(new String[]{"sybData"});
            cursor.addRow(new Object[]{sybData});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only reading is supported: this method and the three write methods return null or 0
            // and store nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Gives each guest test its own ANDROID_ID, device-41 or device-42, so one test's used trial
     * is not seen by the other.
     */
    private void device(String id) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void mobileLoginSendsCodeCountsDownAndLogsIn() {
        // click here returns the dialog the tap opened, the mobile login dialog from the phone
        // icon.
        Dialog mobile = click(login(null), "st_mobileIv");
        assertTrue(mobile instanceof MobileLoginDialog);
        set(mobile, "st_login_phone_et", "1380000001");
        // Ten digits, one short of a mobile number, so sending is refused with a toast.
        click(mobile, "st_phone_login_SendCode");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13800000041";
        set(mobile, "st_login_phone_et", phone);
        Button send = v(mobile, "st_phone_login_SendCode");
        send.performClick();
        // Both must hold: the portal has issued a code for this phone and the button is disabled
        // for the countdown.
        Wait.until(() -> PortalServer.smsCode(phone) != null && !send.isEnabled());
        // The label counts from 59 as soon as the code is sent.
        assertEquals("已发送(59)", send.getText().toString());
        // Idling the main looper for 60 seconds runs every tick, so the countdown ends and the
        // resend label returns.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled());

        // The wrong code is the real one plus one, wrapped to six digits: 123456 gives 123457 and
        // 999999 gives 000000, so it never matches.
        String code = PortalServer.smsCode(phone);
        set(mobile, "st_phoneLogin_code_et", String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        // Filling the code field alone starts the login; no button is clicked.
        waitToast("验证码错误");
        // a refused login by the button keeps the dialog, and the next resend counts down again
        send.performClick();
        Wait.until(() -> "已发送(59)".equals(send.getText().toString()));
        // The field still holds the wrong code, so this button login is refused as well.
        click(mobile, "st_phoneLogin");
        Wait.until(() -> ShadowToast.shownToastCount() == 2);
        // The countdown of the second send still runs out while the dialog stays open.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        // The code is read again after the second send.
        code = PortalServer.smsCode(phone);
        set(mobile, "st_phoneLogin_code_et", code);
        // Typing the right code logs in with no click, the same way the wrong one was tried.
        Wait.until(() -> user != null);
        assertEquals(phone, user.getUserName());
        // The SDK's token is the one the portal holds for this phone's account.
        assertEquals(PortalServer.account(phone).accessToken, MitaTecSDK.getAccessToken());
        assertTrue(MitaTecSDK.getLogged());
        assertFalse(mobile.isShowing());
    }

    @Test
    public void guestTrialOncePerDevice() {
        device("device-41");
        // The guest icon opens a notice dialog, and the login goes on without any click on it.
        Dialog notice = click(login(null), "st_guestIv");
        assertTrue(notice instanceof MsgDialog);
        assertTrue(text(notice, "st_msg_content_tv").contains("不超过1小时的游客体验模式"));
        Wait.until(() -> user != null);
        // Trial account names end in @st, and the SDK reports the same name.
        assertTrue(user.getUserName().endsWith("@st"));
        assertEquals(user.getUserName(), MitaTecSDK.getStUsername());
        // a trial account can make no sub-accounts
        MitaTecSDK.getFloatView().findViewById(ResourceUtils.getId(activity, "st_tv_switch")).performClick();
        Dialog xh = ShadowDialog.getLatestDialog();
        // The create section becomes visible only after the sub-account view loads.
        Wait.until(() -> v(xh, "st_create_xh_sv").getVisibility() == View.VISIBLE);
        set(xh, "st_creat_xhNumber", "1");
        click(xh, "st_xh_create");
        assertEquals("试玩账号创建不了小号，需要激活", ShadowToast.getTextOfLatestToast());

        // the device's trial is used: both login dialogs now refuse it
        MitaTecSDK.doLogout(new LogoutListener());
        // Logging out shows the login dialog again, taken here as the latest dialog.
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        assertEquals(TRIAL_ENDED, text(click(loginDialog, "st_guestIv"), "st_msg_content_tv"));
        Dialog mobile = click(loginDialog, "st_mobileIv");
        assertEquals(TRIAL_ENDED, text(click(mobile, "st_guestIv"), "st_msg_content_tv"));
    }

    @Test
    public void guestTrialFromMobileLogin() {
        // A second device id, so this trial is not refused by the one the other test used.
        device("device-42");
        Dialog mobile = click(login(null), "st_mobileIv");
        // The mobile dialog's guest button leads through the same notice dialog as the login
        // dialog's.
        assertTrue(click(mobile, "st_guestIv") instanceof MsgDialog);
        Wait.until(() -> user != null);
        assertTrue(user.getUserName().endsWith("@st"));
    }

    @Test
    public void qqLoginPageLogsInThroughItsCallback() throws Exception {
        PortalServer.Account qq = adult("qq_41");
        // The QQ icon opens a dialog holding a web view that loads the portal's external login.
        Dialog trd = click(login(null), "st_qqIv");
        assertTrue(trd instanceof TrdLoginDialog);
        WebView web = v(trd, "st_common_web_view");
        // The external login address is URL-encoded into the jump page's url parameter, so its
        // separators become percent escapes.
        assertEquals("https://www.gameportal.example/sysdk/jump.asp?url=" + URLEncoder.encode(
                "https://www.game-portal.example/redirectToExtLogin.asp?extlogin_type=QQ&redirect_uri=syclient", "UTF-8"),
                shadowOf(web).getLastLoadedUrl());
        // after QQ authorises, the page hands the portal account over by its js: address
        String page = shadowOf(web).getLastLoadedUrl();
        // Returning true, with the loaded URL unchanged next, shows the SDK takes this address
        // itself and the page does not navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, qq.qqLoginAddress()));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Waits for exactly one behaviour report with code "1" for this openId at the portal.
        Wait.until(() -> PortalServer.behaviourReports(qq.openId, "1") == 1);
        assertEquals(qq.openId, user.getOpenId());
        assertEquals("qq_41", user.getUserName());
        assertEquals(qq.pi, user.getPi());
        assertEquals(qq.accessToken, MitaTecSDK.getAccessToken());
        // The refresh token is kept in the stRefreshToken preferences file under a key of the same
        // name.
        assertEquals(qq.refreshToken, activity.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE).getString("stRefreshToken", ""));
        assertFalse(trd.isShowing());
        // certified: no real-name dialog, and pay opens its page
        MitaTecSDK.doPay("钻石", 6, "t42", 2, "r42", "勇者", "x", new PayListener());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void companionAppMissingOpensItsDownloadPage() {
        // No companion package is installed in this test, so its icon gives a toast instead of
        // logging in.
        login(null).findViewById(ResourceUtils.getId(activity, "st_mitaTecIv")).performClick();
        assertEquals("您尚未安装三唐手游宝,即将跳转至下载页面!", ShadowToast.getTextOfLatestToast());
        // The download page opens only after two seconds of main-looper time, so the toast comes
        // first.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof CommonWebViewDialog);
        assertEquals("https://m.game-portal.example/a/html/426841.html", shadowOf((WebView) v(page, "st_common_web_view")).getLastLoadedUrl());
    }

    @Test
    public void companionAppLogsInFromItsProviderAndByItsBroadcast() throws Exception {
        PortalServer.Account account = adult("syb_41");
        // Describes the companion package with one provider under the authority the SDK queries.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = SYB_AUTHORITY;
        provider.packageName = "com.mivovia.syb";
        provider.name = SybProvider.class.getName();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.mivovia.syb";
        app.providers = new ProviderInfo[]{provider};
        // installPackage lists the package and its provider; setupContentProvider then makes the
        // authority answer queries with a live SybProvider.
        shadowOf(activity.getPackageManager()).installPackage(app);
        Robolectric.setupContentProvider(SybProvider.class, SYB_AUTHORITY);
        // The login record the provider returns as a JSON string, carrying the portal account's
        // openId and tokens.
        JSONObject data = new JSONObject().put("uid", account.openId).put("id_card", ADULT_ID).put("avatar", "")
                .put("username", "syb_41").put("nickname", "syb").put("st_sessionid", "s41").put("phone", "")
                .put("accessToken", account.accessToken).put("refreshToken", account.refreshToken)
                .put("realname", "张三").put("xh_father", "").put("myKefuId", "");
        sybData = data.toString();

        Dialog loginDialog = login(null);
        click(loginDialog, "st_mitaTecIv");
        // The user is checked straight after the click with no wait, so this login is expected to
        // finish on the click.
        assertEquals(account.openId, user.getOpenId());
        assertEquals("syb_41", MitaTecSDK.getStUsername());
        assertFalse(loginDialog.isShowing());
        Wait.until(() -> PortalServer.behaviourReports(account.openId, "1") == 1);

        // logged out, the companion app logs in and tells the game: the SDK asks the portal for the account
        MitaTecSDK.doLogout(new LogoutListener());
        // Cleared so the wait below ends only on the login the broadcast brings.
        user = null;
        activity.sendBroadcast(new Intent("com.mivovia.syb.USER_LOGGED_IN"));
        Wait.until(() -> user != null);
        assertEquals(account.openId, user.getOpenId());
        // The access token is saved in the stAccessToken preferences file under a key of the same
        // name.
        assertEquals(account.accessToken, activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).getString("stAccessToken", ""));
        // The login dialog shown by the logout is closed once the broadcast login completes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payPageOpensTheSignedOrderAndItsStatusReachesTheListener() throws Exception {
        // a name shorter than the trial suffix "@st"
        PortalServer.Account account = adult("p4");
        login(account);
        // Each callback adds its message followed by its code to calls, so the final list records
        // both the order and the kind of each result.
        PayListener listener = new PayListener() {
            @Override
            public void onPaySuccess(String msg, int code) {
                calls.add(msg + code);
            }

            @Override
            public void onPayCancel(String msg, int code) {
                calls.add(msg + code);
            }

            @Override
            public void onPayFailure(String msg, int code) {
                calls.add(msg + code);
            }
        };
        // The role name holds a space and an ampersand, which must be escaped in the URL to reach
        // the order intact.
        MitaTecSDK.doPay("钻石", 6, "t41", 2, "r41", "勇者 & 骑士", "x", listener);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        WebView web = v(pay, "st_payWebView");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://www.game-platform.example/sysdk/sySdkPay.asp?"));
        // the page loads: the portal checks the signature and opens the order, unpaid
        try (InputStream in = URI.create(url).toURL().openStream()) {
            // The amount 6 given to doPay shows as 6.00 in the page text.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("订单 t41：钻石 ￥6.00"));
        }
        JSONObject order = PortalServer.order("t41");
        assertEquals(account.openId, order.getString("openId"));
        assertEquals("勇者 & 骑士", order.getString("roleName"));
        // Opening the page creates the order but does not pay it.
        assertFalse(order.getBoolean("paid"));

        // a link without an authority opens in the page, once
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:kefu@gamehub.example"));
        // The page's script bridge is registered as mitatec; the test calls its methods directly.
        PayDialog.JSInterface page = (PayDialog.JSInterface) shadowOf(web).getJavascriptInterface("mitatec");
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // setScreen "1" sets the dialog to the full screen height and "0" to 65 percent of it: a
        // 1920-pixel screen would give (int) 1248.
        page.setScreen("1");
        Wait.until(() -> pay.getWindow().getAttributes().height == screenHeight);
        page.setScreen("0");
        Wait.until(() -> pay.getWindow().getAttributes().height == (int) (screenHeight * 0.65));
        // Status "1" closes the dialog and gives the first entry, success with 200.
        page.setPayStatus("1");
        Wait.until(() -> !pay.isShowing());
        // Status "0" gives cancel with 101 and status "2" failure with 102, each on a fresh pay
        // dialog.
        for (String status : new String[]{"0", "2"}) {
            MitaTecSDK.doPay("钻石", 6, "t41", 2, "r41", "勇者", "x", listener);
            Dialog again = ShadowDialog.getLatestDialog();
            ((PayDialog.JSInterface) shadowOf((WebView) v(again, "st_payWebView")).getJavascriptInterface("mitatec")).setPayStatus(status);
            Wait.until(() -> !again.isShowing());
        }
        MitaTecSDK.doPay("钻石", 6, "t41", 2, "r41", "勇者", "x", listener);
        // Tapping st_payTxt cancels with 101.
        click(ShadowDialog.getLatestDialog(), "st_payTxt");
        MitaTecSDK.doPay("钻石", 6, "t41", 2, "r41", "勇者", "x", listener);
        // The back press also cancels with 101.
        ShadowDialog.getLatestDialog().onBackPressed();
        // Idling runs callbacks still queued on the main looper before the list is read.
        shadowOf(activity.getMainLooper()).idle();
        // Five calls in order: status 1, 0 and 2, then the text tap and the back press.
        assertEquals("[支付成功200, 取消支付101, 支付失败102, 取消支付101, 取消支付101]", calls.toString());
    }

    @Test
    public void floatMenuSwitchOpensSubAccountsCreatesAndSwitches() {
        // A one-element array lets the anonymous listener hand its result back.
        OpenUserBean[] switched = new OpenUserBean[1];
        PortalServer.Account father = adult("father41");
        login(father);
        MitaTecSDK.SetSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSwitchSuccess(OpenUserBean openUserBean) {
                switched[0] = openUserBean;
            }
        });
        View floatView = MitaTecSDK.getFloatView();
        // The float view is attached to a parent once the user is logged in.
        assertNotNull(floatView.getParent());
        // Tapping the icon opens the menu that holds the switch entry.
        floatView.findViewById(ResourceUtils.getId(activity, "st_float_view_icon_imageView")).performClick();
        assertEquals(View.VISIBLE, floatView.findViewById(ResourceUtils.getId(activity, "st_ll_menu")).getVisibility());
        floatView.findViewById(ResourceUtils.getId(activity, "st_tv_switch")).performClick();
        Dialog xh = ShadowDialog.getLatestDialog();
        assertTrue(xh instanceof OpenXH);
        Wait.until(() -> v(xh, "st_create_xh_sv").getVisibility() == View.VISIBLE);
        set(xh, "st_creat_xhNumber", "11");
        // Eleven is over the limit of ten, so creation is refused with a toast.
        click(xh, "st_xh_create");
        assertEquals("输入10以内数字", ShadowToast.getTextOfLatestToast());
        set(xh, "st_creat_xhNumber", "2");
        click(xh, "st_xh_create");
        // Creating two sub-accounts switches to the list view, which then has two rows.
        Wait.until(() -> v(xh, "st_xhList_sv").getVisibility() == View.VISIBLE);
        ListView list = v(xh, "st_xh_list_view");
        assertEquals(2, list.getAdapter().getCount());
        // The header shows the father's name, and its switch button is disabled.
        assertEquals("father41", text(xh, "st_zh_userId_tv"));
        assertFalse(v(xh, "st_zh_btn").isEnabled());

        // Row 1, the second row, holds the sub-account named father41_2.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("father41_2", ((TextView) row.findViewById(ResourceUtils.getId(activity, "st_xh_userId"))).getText().toString());
        // Its switch button logs in as that sub-account and calls the listener.
        row.findViewById(ResourceUtils.getId(activity, "st_xh_btn")).performClick();
        Wait.until(() -> switched[0] != null);
        // The switched-to account must match the portal's record for father41_2 in openId, token
        // and pi.
        PortalServer.Account sub = PortalServer.account("father41_2");
        assertEquals(sub.openId, switched[0].getOpenId());
        assertEquals("father41_2", MitaTecSDK.getStUsername());
        assertEquals(sub.accessToken, MitaTecSDK.getAccessToken());
        assertEquals(sub.pi, MitaTecSDK.getPi());
        assertFalse(xh.isShowing());
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // A newer version with force set and a 300000-byte package makes init start the update
        // screen.
        game.versionCode = 300;
        game.force = 1;
        game.apk = new byte[300_000];
        game.apkUrl = "https://www.gamehub.example/apk/game.apk?appId=" + APP_ID;
        try {
            init(true, null);
            Intent[] started = new Intent[1];
            // The assignment inside the condition keeps the started intent for the next step.
            Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, started[0]).setup().get();
            // A forced update hides the skip button, and back does not finish the screen.
            assertEquals(View.GONE, update.findViewById(ResourceUtils.getId(update, "st_no_update_bt")).getVisibility());
            update.onBackPressed();
            assertFalse(update.isFinishing());

            update.findViewById(ResourceUtils.getId(update, "st_update_now_bt")).performClick();
            Intent[] install = new Intent[1];
            // Waits until the download ends and the install intent is started.
            Wait.until(() -> (install[0] = shadowOf(update).getNextStartedActivity()) != null);
            // The bar stands at 100 once the whole file has arrived.
            assertEquals(100, ((ProgressBar) update.findViewById(ResourceUtils.getId(update, "st_update_progressBar"))).getProgress());
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The package is handed over as a content uri of the app's file provider.
            assertEquals("com.quataro.zzs.fileprovider", install[0].getData().getAuthority());
            // the installer finds the downloaded file behind the uri
            try (Cursor file = activity.getContentResolver().query(install[0].getData(), null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertEquals("game.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(300_000, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            }
        } finally {
            // Runs even when an assertion fails, so versionCode returns to 0.
            game.versionCode = 0;
        }
    }

    @Test
    public void systemMessageShowsAfterLogin() {
        game.msgTitle = "公告";
        // longer than one read, so characters fall across reads
        game.msgContent = "今晚<b>维护</b>，" + "敬请期待".repeat(400);
        try {
            login(adult("reader41"));
            // The message dialog appears after the login with no further call from the test.
            Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
            Dialog msg = ShadowDialog.getLatestDialog();
            assertEquals("公告", text(msg, "st_msg_title_tv"));
            // The b tags are rendered rather than shown, so the text matches without them; the
            // tail is 400 four-character phrases, 1600 characters.
            assertEquals("今晚维护，" + "敬请期待".repeat(400), text(msg, "st_msg_content_tv"));
        } finally {
            // Clears the title even when an assertion fails.
            game.msgTitle = "";
        }
    }
}
