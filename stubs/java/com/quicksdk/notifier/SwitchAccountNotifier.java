/* Stand-in for the aggregation SDK (QuickSDK): the switch-account result notifier. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String detail);
}
