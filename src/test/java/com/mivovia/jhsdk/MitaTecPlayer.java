package com.mivovia.jhsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.service.FloatViewService;
import com.mitatec.sdk.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.Wait;

import static org.robolectric.Shadows.shadowOf;

/** The game activity and MitaTec's screens as the player works them, for the aggregator's and the adapter's tests. */
public final class MitaTecPlayer {

    private MitaTecPlayer() {
    }

    /** A started game activity; its player accepted MitaTec's own terms on an earlier start. */
    public static Activity gameActivity() {
        // Each call builds a fresh activity, so preferences and the service binding are set per
        // test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric binds services with a null binder unless told which one to hand out
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatViewService.class), Robolectric.setupService(FloatViewService.class).onBind(null));
        // The stored consent keeps MitaTec's own guide from showing.
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        return activity;
    }

    /** Fills MitaTec's login dialog once it shows and taps login. */
    public static void logIn(String user, String pwd) {
        // The dialog appears asynchronously after the login call.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("st_userId_et"))).setText(user);
        ((EditText) dialog.findViewById(id("st_pwd_et"))).setText(pwd);
        dialog.findViewById(id("st_login")).performClick();
    }

    /** MitaTec's float menu: switch account, make one sub-account, switch to it. */
    public static void switchToANewSubAccount() {
        MitaTecSDK.getFloatView().findViewById(id("st_tv_switch")).performClick();
        // Holding this dialog keeps the waits below on it even if another dialog becomes the
        // latest.
        Dialog xh = ShadowDialog.getLatestDialog();
        Wait.until(() -> xh.findViewById(id("st_create_xh_sv")).getVisibility() == View.VISIBLE);
        ((EditText) xh.findViewById(id("st_creat_xhNumber"))).setText("1");
        xh.findViewById(id("st_xh_create")).performClick();
        Wait.until(() -> xh.findViewById(id("st_xhList_sv")).getVisibility() == View.VISIBLE);
        ListView list = xh.findViewById(id("st_xh_list_view"));
        // The row view is built straight from the adapter, so the list needs no layout pass.
        list.getAdapter().getView(0, null, list).findViewById(id("st_xh_btn")).performClick();
    }

    /**
     * Looks ids up by name in the running app's resources rather than through a compiled R class.
     */
    public static int id(String name) {
        return ResourceUtils.getId(RuntimeEnvironment.getApplication(), name);
    }
}
