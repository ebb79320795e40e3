package com.torritor.am.extend.lib.quick;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.service.FloatViewService;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.server.PortalServer;
import stub.server.StubServer;
import stub.server.SyServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests that log in through QuickPlugin down to the stub servers share (QuickPluginTest, MainActivityTest). */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** The stub servers, knowing the app's SY_APP_KEY and the channel's game. */
    public static void servers() {
        StubServer.start();
        SyServer.addApp("zzs_sy_key");
        // 20001 is the portal game the app's quicksdk config names, the same APP_ID
        // ChannelAdapterTest uses.
        PortalServer.addGame(20001, "", "");
    }

    /** MitaTec's guide already agreed, and its float menu bindable: Robolectric binds only the services a test names. */
    public static void mitaTecReady() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is in place before any activity reads it.
        app.getSharedPreferences("isAgree", 0).edit().putBoolean("isAgree", true).commit();
        // Without this binding the float menu service would not bind in Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    /** Clicks a button of the protocol page that starter opened; the page closes. */
    public static void protocolButton(Activity starter, String name) {
        // Consumes the starter's next started intent. A protocol page must be the next one
        // started, or the assertion fails.
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), next.getComponent().getClassName());
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, next).setup().get();
        protocol.findViewById(id(protocol, name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either button must close the page.
        assertTrue(protocol.isFinishing());
    }

    /** Logs user (registered and certified as an adult on first use) in through MitaTec's login dialog once it shows. */
    public static void logInDialog(String user) {
        // An account is made once per name. Later calls reuse it with the same password, secret1.
        if (PortalServer.account(user) == null) {
            PortalServer.register(user, "secret1").certify("张三", "110101199001011237");
        }
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id(dialog.getContext(), "st_userId_et"))).setText(user);
        ((EditText) dialog.findViewById(id(dialog.getContext(), "st_pwd_et"))).setText("secret1");
        dialog.findViewById(id(dialog.getContext(), "st_login")).performClick();
    }

    /** Role uploads answered so far: a test waits for each reply, which must not outlive the test. */
    public static long roleReports() {
        // Counts exact log messages, trailing space included.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals("onReportRoleSuccess: ")).count();
    }

    /** A view id of the app by its name. */
    public static int id(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, so the view lookup finds nothing and the
        // click fails.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
