/*
 * Account-switch callback with no-op defaults; success receives an OpenUserBean.
 */
package com.mitatec.sdk.listener;

import com.mitatec.sdk.bean.OpenUserBean;

public class SwitchAccountListener {
    public void onSwitchSuccess(OpenUserBean openUserBean) {
    }

    public void onSwitchFail() {
    }
}
