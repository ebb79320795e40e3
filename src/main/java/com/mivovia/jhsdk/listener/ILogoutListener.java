/*
 * Logout callback: the user's ids, nickname and time, or an error.
 */
package com.mivovia.jhsdk.listener;

public interface ILogoutListener {
    void onLogoutSuccess(String openId, String userId, String nickName, String logoutTime);

    void onLogoutFailure(String error);
}
