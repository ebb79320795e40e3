/*
 * Stand-in for the aggregation SDK (QuickSDK): payment, handed to the channel's PayAdapter. The
 * aggregator's own order number is not stood in: the order id stays empty, so the channel uses the
 * game's order id; the token is the logged-in user's.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        UserInfo user = Channel.user().getUserInfo(activity);
        Channel.pay().pay(activity, "", user == null ? null : user.getToken(), orderInfo, roleInfo);
    }
}
