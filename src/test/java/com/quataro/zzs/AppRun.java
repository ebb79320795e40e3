/*
 * Runs the whole app under Robolectric against the stub servers: it starts the launcher splash,
 * then builds each next activity from the intent the previous one started, and clicks through the
 * protocol, guide, permission and login screens. Each screen's visible views are printed as an
 * indented tree. It ends once MainActivity reports a login and the engine has sent something to
 * the page after the ready call.
 */
package com.quataro.zzs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatec.sdk.dialog.GuideDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.PermissionDialog;
import com.mitatec.sdk.service.FloatViewService;
import com.torritor.am.extend.lib.quick.QuickSplashActivity;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.PortalServer;
import stub.server.StubServer;
import stub.server.SyServer;
import testing.Wait;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from its launcher against the stub servers and prints each screen
 * ({@code mvn -q test -Dtest=AppRun}). It agrees where asked, then logs in the account demoplayer.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppRun {

    @Test
    public void run() {
        // An app key for the sy server, a game with its two numbers and a certified account, all
        // before any activity starts.
        StubServer.start();
        SyServer.addApp("zzs_sy_key");
        PortalServer.addGame(20001, "ICP-0001", "GA-0002");
        PortalServer.register("demoplayer", "secret1").certify("张三", "110101199001011237");

        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        // Robolectric binds services with a null binder unless told which one to hand out.
        shadowOf(splash.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(splash,
                FloatViewService.class), Robolectric.setupService(FloatViewService.class).onBind(null));
        show("Launcher " + splash.getLocalClassName(), splash.getWindow().getDecorView());
        // Lets the splash's delayed work run a second ahead, so it starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Robolectric does not start activities itself; the splash's next started intent is built
        // by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        EgretNativeAndroid engine = EgretNativeAndroid.current;
        // The game page's URL is set some time after setup, so this waits for it.
        Wait.until(() -> engine.url != null);
        show("MainActivity, game page " + engine.url, main.getWindow().getDecorView());

        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        show("UserProtocolActivity", protocol.getWindow().getDecorView());
        // Agreeing to the user protocol leads on to the SDK's guide dialog.
        click(protocol.getWindow().getDecorView(), "sy_protocol_agree");

        click(dialog(GuideDialog.class), "st_agree");
        click(dialog(PermissionDialog.class), "st_permission_ok");
        View login = dialog(LoginDialog.class);
        ((EditText) find(login, "st_userId_et")).setText("demoplayer");
        ((EditText) find(login, "st_pwd_et")).setText("secret1");
        click(login, "st_login");

        // The login is done once MainActivity sets _loginSuf.
        Wait.until(() -> MainActivity._loginSuf);
        // Acts as the game page announcing that it is ready; only after that does the native side
        // send to the page.
        engine.callFromPage("HGSDK_JsReady", "");
        Wait.until(() -> !engine.sentToJs.isEmpty());
        show("MainActivity after login", main.getWindow().getDecorView());
        System.out.println("Native sent to JS: " + engine.sentToJs);
    }

    private static View dialog(Class<? extends Dialog> type) {
        // Waits until the latest dialog is of the type and showing, then prints it.
        Wait.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        show("Dialog " + type.getSimpleName(), view);
        return view;
    }

    private static View find(View root, String name) {
        // Resolves the ID by name in the app's own package, so views can be found without
        // generated R fields.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    private static void click(View root, String name) {
        System.out.println("  > click " + name);
        find(root, name).performClick();
        // Runs what the click posted before the next dialog is looked for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        // EditText and CompoundButton are both TextViews, so they are tested first; a TextView
        // prints only when it has text, and is marked a button if it takes clicks.
        if (view instanceof EditText) {
            line = "[input " + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]";
        } else if (view instanceof CompoundButton) {
            line = "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText();
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            line = (view.hasOnClickListeners() ? "[button] " : "") + ((TextView) view).getText();
        } else if (view instanceof WebView) {
            line = "[web page " + ((WebView) view).getUrl() + "]";
        } else if (view instanceof ImageView || view instanceof SnowView) {
            line = "[" + view.getClass().getSimpleName() + (view.hasOnClickListeners() ? ", tappable]" : "]");
        }
        if (line != null) {
            // Line breaks are flattened so each view prints on one line.
            System.out.println(indent + line.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are indented one step further only under a view that printed a line.
                print(((ViewGroup) view).getChildAt(i), indent + (line == null ? "" : "  "));
            }
        }
    }
}
