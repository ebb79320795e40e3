/*
 * Shows a full-screen WebView dialog that loads the H5 game page for the given app id. The page
 * URL includes the SDK's access token, read once when the dialog is built, so it is built after
 * login sets that token. A progress bar stays up until the first page finishes loading. The dialog
 * cannot be cancelled, and the back key opens ExitAppDialog instead of closing the page.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * Full-screen page of an H5 game, opened for the logged-in user.
 */
public class H5GameWebViewDialog extends Dialog {

    private final Context mContext;

    public H5GameWebViewDialog(Context context, String appId) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_game_webview_dialog"));
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final ProgressBar progressBar = findViewById(ResourceUtils.getId(context, "st_webView_progressBar"));
        WebView gameView = findViewById(ResourceUtils.getId(context, "st_gameVIew"));
        // JavaScript and DOM storage (localStorage) are off by default in a WebView, so both are
        // turned on for the game page.
        gameView.getSettings().setJavaScriptEnabled(true);
        gameView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView; onPageFinished also
        // fires for later pages, where hiding the bar again has no effect.
        gameView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        gameView.loadUrl("https://www.gamehub.example/h5/game.asp?appId=" + appId + "&accessToken=" + MitaTecSDK.getAccessToken());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener()).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
