/*
 * Account switch callback: the new user on success, or a message.
 */
package com.mivovia.jhsdk.listener;

import com.mivovia.jhsdk.bean.STJHOpenUserBean;

public interface ISwitchAccountListener {
    void onSwitchSuccess(STJHOpenUserBean user);

    void onSwitchFailure(String msg);
}
