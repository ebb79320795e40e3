/* Stand-in for the aggregation SDK (QuickSDK): a channel adapter's user calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean createRole);

    UserInfo getUserInfo(Activity activity);
}
