/* Stand-in for the aggregation SDK (QuickSDK): the game's init result notifier. */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String detail);
}
