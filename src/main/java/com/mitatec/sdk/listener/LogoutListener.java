/*
 * Logout callback with no-op defaults; success carries openid, logout time and username.
 */
package com.mitatec.sdk.listener;

public class LogoutListener {
    public void onLogoutSuccess(String openid, long logoutTime, String userName) {
    }

    public void onLogoutFail() {
    }
}
