/* Stand-in for the aggregation SDK (QuickSDK): the exit result notifier. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String detail);
}
