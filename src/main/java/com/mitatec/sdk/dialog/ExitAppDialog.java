/*
 * Shows a non-cancelable prompt with two buttons. Exit dismisses it and calls the listener's
 * onSuccess; with no listener, it finishes the context when that context is an Activity. Continue
 * dismisses it and calls onFail when a listener is present.
 */
package com.mitatec.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.mitatec.sdk.listener.ExitAppListener;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * Asks whether to leave the game. The listener may be null (the back keys pass the one doExit set).
 */
public class ExitAppDialog extends Dialog {

    /**
     * context and listener are final so the click listeners can capture them.
     */
    public ExitAppDialog(final Context context, final ExitAppListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(ResourceUtils.getLayoutId(context, "st_exit_app_dialog"));
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        Button exitBtn = findViewById(ResourceUtils.getId(context, "st_exit_bt"));
        Button continueBtn = findViewById(ResourceUtils.getId(context, "st_continue_bt"));
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener and a context that is not an Activity, exit only closes the
                // dialog.
                if (listener != null) {
                    listener.onSuccess();
                } else if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }
}
