package com.torritor.sy.sdk.core.plugin.am;

public interface AppMarketLoginCallback {
    /**
     * @param info the user on SUCCESS, the reason on FAILURE, null on CANCEL
     */
    void done(LoginResult result, AmLoginInfo info);
}
