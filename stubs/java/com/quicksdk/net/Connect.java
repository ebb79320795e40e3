/*
 * Stand-in for the aggregation SDK (QuickSDK): its login check on its own server, which is not
 * stood in. The user goes on to the notifier as the channel reported it.
 */
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect INSTANCE = new Connect();

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        notifier.onSuccess(userInfo);
    }
}
