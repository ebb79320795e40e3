/* Stand-in for the aggregation SDK (QuickSDK): the logout result notifier. */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String detail);
}
