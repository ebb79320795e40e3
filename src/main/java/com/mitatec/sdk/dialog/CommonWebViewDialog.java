/*
 * Opens the given URL in a full-screen WebView dialog with JavaScript enabled. A progress bar is
 * hidden once a page finishes loading, and a close button dismisses the dialog. Unlike the other
 * dialogs, it keeps the default cancelable setting.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mitatec.sdk.utils.ResourceUtils;

/**
 * Shows a web page (download page, mini client) full screen with a close button.
 */
public class CommonWebViewDialog extends Dialog {

    public CommonWebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(ResourceUtils.getLayoutId(context, "st_webview_dialog"));
        // MATCH_PARENT in both directions makes the window fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView closeBtn = findViewById(ResourceUtils.getId(context, "st_close_WV"));
        final ProgressBar progressBar = findViewById(ResourceUtils.getId(context, "st_common_webView_progressBar"));
        WebView webView = findViewById(ResourceUtils.getId(context, "st_common_web_view"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, link navigation stays inside this WebView. onPageFinished may
        // run once per page; after the first run the bar is already gone.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }
}
