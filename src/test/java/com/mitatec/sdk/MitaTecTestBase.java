/*
 * Gives the SDK tests a shared setup: one stub portal and game per class, a fresh activity per
 * test with the float-view service really bound, and helpers that reach dialog views by resource
 * name. Tests call init or login first. login seeds the tokens, initialises with consent and calls
 * doLogin from the init callback, so loginListener fills user once a login finishes. The dialog
 * helpers return ShadowDialog's latest dialog, so a step that opens a new dialog hands it on to
 * the next step.
 */
package com.mitatec.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.service.FloatViewService;
import com.mitatec.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.PortalServer;
import stub.server.StubServer;
import testing.Wait;

import static org.robolectric.Shadows.shadowOf;

/** What the MitaTec SDK tests share: the stub portal's game, an activity with the float service, login, the dialogs' views. */
abstract class MitaTecTestBase {

    /**
     * The app id and key that the stub game is registered with must match the ones passed to
     * initialize.
     */
    static final int APP_ID = 5001;
    static final String ADULT_ID = "110101199001011237";
    static final String MINOR_ID = "110101201601011230";
    /**
     * Static because server() creates it once per class; tests that change it put it back.
     */
    static PortalServer.Game game;
    Activity activity;
    /**
     * Listener callbacks record here in the order they are called, and tests compare its toString.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Set by loginListener; tests null it before a login they want to wait for.
     */
    OpenUserBean user;
    final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(OpenUserBean openUserBean) {
            user = openUserBean;
        }
    };

    @BeforeClass
    public static void server() {
        StubServer.start();
        game = PortalServer.addGame(APP_ID, "ICP-0001", "GA-0002");
        game.appKey = "mtKey";
    }

    @Before
    public void setUp() {
        // Destroys any SDK state left by an earlier test before the new activity is built.
        MitaTecSDK.destroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric binds services with a null binder unless told which one to hand out
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        // From here on, binding FloatViewService hands back the real service's binder.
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

    void init(boolean agreed, InitListener listener) {
        // commit writes synchronously, so the flag is in place before initialize reads it.
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", agreed).commit();
        MitaTecSDK.initialize(activity, APP_ID, "mtKey", listener);
    }

    /** Initialises with consent, then doLogin: with the account's tokens stored it logs in, else the login dialog shows. */
    Dialog login(PortalServer.Account account) {
        if (account != null) {
            activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).edit().putString("stAccessToken", account.accessToken).commit();
            activity.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE).edit().putString("stRefreshToken", account.refreshToken).commit();
        }
        init(true, new InitListener() {
            @Override
            public void onSuccess(String msg) {
                MitaTecSDK.doLogin(loginListener, false);
            }
        });
        // With an account, the wait ends when the listener has the user; without one, it ends when
        // the login dialog shows.
        Wait.until(() -> account == null ? ShadowDialog.getLatestDialog() instanceof LoginDialog : user != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A certified adult account with the password "secret". */
    static PortalServer.Account adult(String userName) {
        PortalServer.Account account = PortalServer.register(userName, "secret");
        account.certify("张三", ADULT_ID);
        return account;
    }

    static <T extends View> T v(Dialog dialog, String name) {
        // Looks the id up by name through ResourceUtils; findViewById gives null when the dialog
        // lacks the view, and some waits rely on that.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name));
    }

    static void set(Dialog dialog, String name, String text) {
        ((EditText) v(dialog, name)).setText(text);
    }

    static Dialog click(Dialog dialog, String name) {
        v(dialog, name).performClick();
        // After the click this is the latest shown dialog, which is the same dialog when the click
        // opened none.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, String name) {
        return ((TextView) v(dialog, name)).getText().toString();
    }

    static void waitToast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
