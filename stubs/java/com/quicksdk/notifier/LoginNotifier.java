/* Stand-in for the aggregation SDK (QuickSDK): the login result notifier. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String detail);
}
