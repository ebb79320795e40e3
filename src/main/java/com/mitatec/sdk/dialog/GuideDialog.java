/*
 * A first-run consent dialog that shows the two values from MitaTecSDK.getAppBeiAnHao and
 * getGongAnBeiAnHao above two buttons. Agree stores true in the "isAgree" preference and in the
 * SDK flag, then opens PermissionDialog with the same login and init listeners. Disagree opens the
 * exit prompt on top but leaves this dialog in place, so continuing from that prompt brings the
 * user back here. The dialog is not cancelable.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * Privacy guide shown until the user agrees; the consent is kept in the "isAgree" preference.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(final Context context, final LoginListener loginListener, final InitListener initListener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(ResourceUtils.getLayoutId(context, "st_guide_dialog"));
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView appBeiAnHao = findViewById(ResourceUtils.getId(context, "st_app_bei_an_hao_tv"));
        TextView gongAnBeiAnHao = findViewById(ResourceUtils.getId(context, "st_gong_an_bei_an_hao_tv"));
        appBeiAnHao.setText(MitaTecSDK.getAppBeiAnHao());
        gongAnBeiAnHao.setText(MitaTecSDK.getGongAnBeiAnHao());

        Button agree = findViewById(ResourceUtils.getId(context, "st_agree"));
        Button disagree = findViewById(ResourceUtils.getId(context, "st_disagree"));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference file and key share the name isAgree; commit writes synchronously,
                // so consent is stored before the next dialog opens.
                context.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
                // Sets the SDK's in-memory flag as well as the stored preference.
                MitaTecSDK.setAgree(true);
                dismiss();
                new PermissionDialog(context, loginListener, initListener).show();
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is not dismissed here, and the exit prompt gets the SDK's exit
                // listener, which may be null.
                new ExitAppDialog(context, MitaTecSDK.getExitAppListener()).show();
            }
        });
    }
}
