/* Stand-in for the aggregation SDK (QuickSDK): user calls, handed to the channel's UserAdapter. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Channel.user().login(activity);
    }

    public void logout(Activity activity) {
        Channel.user().logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean createRole) {
        Channel.user().setGameRoleInfo(activity, info, createRole);
    }
}
