/*
 * Shows the channel privacy prompt as a non-cancelable dialog sized to its content with a
 * transparent background, so the user must press one of its two buttons. Agree sets
 * st_private_protect to true and moves on to ChannelPermissionDialog. Disagree closes the dialog
 * and reports init result 262177 with its message through STJHSDK, with no consent stored.
 */
package com.mivovia.channeldefault;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.jhsdk.STJHSDK;

/**
 * 渠道隐私协议引导弹窗
 */
public class ChannelGuideDialog extends Dialog {

    private Context mContext;

    public ChannelGuideDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_channel_guide_dialog"));
        // With cancel disabled, back or an outside tap cannot skip the choice.
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        // Agree stores the consent STUser reads at init, then the permission dialog reports init
        // success.
        findViewById(ResourceUtils.getId(mContext, "st_channel_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes to disk in the background, but the in-memory preferences already
                // hold true when the next dialog runs.
                mContext.getSharedPreferences("st_private_protect", Context.MODE_PRIVATE).edit().putBoolean("st_private_protect", true).apply();
                dismiss();
                new ChannelPermissionDialog(mContext).show();
            }
        });
        findViewById(ResourceUtils.getId(mContext, "st_channel_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the result is reported, so the prompt is gone
                // before the init callback runs.
                dismiss();
                STJHSDK.getInstance().onInitResult(262177, "用户不同意隐私协议");
            }
        });
    }
}
