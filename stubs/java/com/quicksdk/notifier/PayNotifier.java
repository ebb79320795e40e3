/* Stand-in for the aggregation SDK (QuickSDK): the pay result notifier. */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderId, String cpOrderId, String extrasParams);

    void onFailed(String cpOrderId, String message, String detail);

    void onCancel(String cpOrderId);
}
