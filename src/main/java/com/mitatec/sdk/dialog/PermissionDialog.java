/*
 * Shows a non-cancelable notice explaining that device permissions will be requested. Tapping
 * confirm dismisses it and opens LoginDialog if a login listener was given. It then reports init
 * success if an init listener was given. Last, on Android 6 and later, it asks the activity held
 * by MitaTecSDK to request storage and install-package permissions.
 */
package com.mitatec.sdk.dialog;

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
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.utils.ResourceUtils;

public class PermissionDialog extends Dialog {

    private Context mContext;
    private LoginListener loginListener;
    private InitListener initListener;
    private ImageView installIV,storageIV;
    private TextView permissionTip,permissionOk;

    public PermissionDialog(Context context, LoginListener _loginListener, InitListener _initListener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        loginListener = _loginListener;
        initListener = _initListener;
        setContentView(ResourceUtils.getLayoutId(context,"st_permission_dialog"));
        setCancelable(false); //阻止用户点击空白处取消
        Window window = getWindow();

        // The window wraps its content, and a transparent background leaves only the layout's own
        // drawable visible.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        initView();
    }

    private void initView(){
        installIV = findViewById(ResourceUtils.getId(mContext,"st_permission_install_IV"));
        storageIV = findViewById(ResourceUtils.getId(mContext,"st_permission_storage_IV"));

        // Both permission icons are forced visible in code, whatever the layout declares.
        installIV.setVisibility(View.VISIBLE);
        storageIV.setVisibility(View.VISIBLE);

        permissionTip = findViewById(ResourceUtils.getId(mContext,"st_permission_tip"));

        permissionTip.setText(HtmlCompat.fromHtml(
                "\n\n为了向您提供优质的服务，我们需要调用您的" +
                         "<b>以下重要设备权限</b>，系统将弹窗提示，建议您允许我们获取相关权限。"
                ,HtmlCompat.FROM_HTML_MODE_COMPACT));

        permissionOk = findViewById(ResourceUtils.getId(mContext,"st_permission_ok"));
        permissionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before the login dialog opens so the two are never
                // stacked.
                dismiss();

                //拉起登录界面
                if(loginListener != null){
                    LoginDialog loginDialog = new LoginDialog(mContext,loginListener);
                    loginDialog.show();
                }

                //登录界面拉起后，再抛出初始化成功的回调
                if(initListener != null){
                    // Called after the login dialog is shown, so the init callback always follows
                    // the login UI when both listeners are set.
                    initListener.onSuccess("初始化成功");
                }

                //适配安卓6及以上,动态获取运行权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // The cast requires MitaTecSDK.getContext() to return an Activity; any other
                    // context throws ClassCastException.
                    Activity activity = (Activity) MitaTecSDK.getContext();

                    // The permission result arrives in that activity's onRequestPermissionsResult
                    // tagged with this code.
                    int requestCode = 0x1023;

                    String[] permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_INSTALL_PACKAGES
                    };

                    // The request is asynchronous, so the system prompt appears over the login
                    // dialog that was already shown.
                    ActivityCompat.requestPermissions(activity,
                            permissions,
                            requestCode);
                }
            }
        });
    }
}
