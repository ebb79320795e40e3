/* Stand-in for the aggregation SDK (QuickSDK): a channel adapter's payment. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void pay(Activity activity, String orderID, String token, OrderInfo orderInfo, GameRoleInfo extrasParams);

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo extrasParams);

    String getPayParams();
}
