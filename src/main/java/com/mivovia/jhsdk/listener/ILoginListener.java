/*
 * Login callback: the user on success, or an error text.
 */
package com.mivovia.jhsdk.listener;

import com.mivovia.jhsdk.bean.STJHOpenUserBean;

public interface ILoginListener {
    void onLoginSuccess(STJHOpenUserBean bean);

    void onLoginFailure(String error);
}
