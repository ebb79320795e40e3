/*
 * Login callback; RegisterDialog.loginSuccess passes the built OpenUserBean to onSuccess.
 */
package com.mitatec.sdk.listener;

import com.mitatec.sdk.bean.OpenUserBean;

public class LoginListener {
    public void onSuccess(OpenUserBean openUserBean) {
    }

    public void onFail() {
    }
}
