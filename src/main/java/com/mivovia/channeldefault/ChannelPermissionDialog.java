/*
 * Shows a non-cancellable notice that the app will ask for device permissions, with both
 * permission icons made visible. Tapping the confirm text closes it and reports initialization to
 * STJHSDK. On Android 6.0 and later, it then asks the SDK's activity for the storage-read and
 * install-packages permissions.
 */
package com.mivovia.channeldefault;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.text.HtmlCompat;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.jhsdk.STJHSDK;

/**
 * 渠道权限引导弹窗
 */


public class ChannelPermissionDialog extends Dialog {

    private Context mContext;
    private ImageView installIV,storageIV;
    private TextView permissionTip;
    private TextView permissionOk;



    public ChannelPermissionDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_channel_permission_dialog"));
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView(){
        installIV = (ImageView) findViewById(ResourceUtils.getId(mContext,"st_channel_permission_install_IV"));
        storageIV = (ImageView) findViewById(ResourceUtils.getId(mContext,"st_channel_permission_storage_IV"));
        installIV.setVisibility(View.VISIBLE);
        storageIV.setVisibility(View.VISIBLE);
        permissionTip = findViewById(ResourceUtils.getId(mContext,"st_channel_permission_tip"));
        permissionTip.setText(HtmlCompat.fromHtml("\n\n为了向您提供优质的服务，我们需要调用您的<b>以下重要设备权限</b>，系统将弹窗提示，建议您允许我们获取相关权限。", HtmlCompat.FROM_HTML_MODE_COMPACT));
        permissionOk = findViewById(ResourceUtils.getId(mContext,"st_channel_permission_ok"));
        permissionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();  //隐藏弹窗
                // Initialization is reported before the permissions are requested, so it does not
                // wait for the player's answers.
                STJHSDK.getInstance().onInitResult(262176, "初始化成功");
                // Below API 23 permissions are granted at install time, so nothing is requested.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                    // MitaTecSDK.getContext() must return an Activity or this cast throws; the
                    // answers come back to that activity's onRequestPermissionsResult with request
                    // code 4131.
                    Activity activity = (Activity) MitaTecSDK.getContext();
                    String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_INSTALL_PACKAGES};
                    ActivityCompat.requestPermissions(activity, permissions, 4131);
                }
            }
        });
    }
}
