/*
 * Turns a QuickSDK pay request into one STJHSDK doPay call and reports the outcome to QuickSDK's
 * pay notifier. pay stores the order id and OrderInfo in this shared instance, and the success,
 * failure and cancel callbacks read them later. A second pay started before the first finishes
 * therefore replaces the data the first one reports with. A null order fails at once. An exception
 * while reading order or role data or calling doPay clears atPay, is sent to ExCollector and
 * becomes a failure.
 */
package com.quicksdk.apiadapter.mitatec;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.listener.IPayListener;

public class PayAdapter implements IPayAdapter {
    private String TAG = ActivityAdapter.tag;
    /**
     * Set true just before the payment starts; within this class only the exception path in pay
     * sets it back to false.
     */
    private boolean atPay;
    private OrderInfo  orderInfo;
    /**
     * Order id handed to pay. When it is null or empty, getOrderId uses the game's own order id
     * instead.
     */
    private String orderID;

   
    
    public boolean isAtPay() {
        return atPay;
    }

    public void setAtPay(boolean atPay) {
        this.atPay = atPay;
    }
    
    @Override
    public void pay(Activity activity, final String orderID,
                    String token, final OrderInfo orderInfo, GameRoleInfo extrasParams) {
 
        Log.d(TAG, "pay");
        
        // This check runs before anything is stored, which is why it uses the String overload of
        // payFailed that tolerates a null orderInfo.
        if (orderInfo == null) {
            Log.e(TAG, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

        // Both values are saved before doPay so the listener callbacks, which run later, report
        // against this order.
        this.orderID = orderID;
        this.orderInfo = orderInfo;

        try {
            // 设置当前游戏的角色信息
            CheckGameRoleInfo.setGameRoleInfo(extrasParams);
            // 支付进行中
            this.setAtPay(true);
            String goodsName = orderInfo.getGoodsName();
            int goodsNum = orderInfo.getCount();
            String productId = orderInfo.getGoodsID();
            double amount = orderInfo.getAmount();
            // transactionId and tradeNo carry the same value: the order id passed to pay, or the
            // game's order id when that is empty.
            String transactionId = this.getOrderId();
            int serverId = Utiles.stringToInt(extrasParams.getServerID(), 0);
            String roleName = extrasParams.getGameRoleName();
            String roleId = extrasParams.getGameRoleID();
            String tradeNo = this.getOrderId();

            Log.i(TAG, "game invoke pay");
            STJHSDK.getInstance().doPay(goodsName, goodsNum, productId,
                    amount, transactionId, serverId, roleId, roleName, tradeNo,
                    new IPayListener() {

                        @Override
                        public void onPaySuccess() {
                            Log.i(TAG, "game pay success");
                            paySuccessed();
                        }

                        @Override
                        public void onPayFailure(String error) {
                            Log.i(TAG, "game pay fail");
                            payFailed(error);
                        }

                        @Override
                        public void onPayCancel() {
                            Log.i(TAG, "game pay cancel");
                            payCanceled();
                        }
                    });
        } catch (Exception e) {
            // Cleared here because doPay was never reached or threw, so no listener callback will
            // follow for this attempt.
            atPay = false;
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo,
                       GameRoleInfo extrasParams) {
    }

    @Override
    public String getPayParams() {
        return null;
    }

    /**
     * Prefixes the count unless it is 1. For example, count 5 with name "Gem" gives "5Gem", and
     * count 1 gives "Gem". The ternary mixes a String and an int, so the result is boxed before
     * concatenation.
     */
    public String getGoodsDes() {
        return (orderInfo.getCount()==1?"":orderInfo.getCount())+ orderInfo.getGoodsName();
    }

    // 优先使用传入的订单号，为空时使用游戏订单号
    public String getOrderId() {
        // TextUtils.isEmpty treats both null and "" as empty. In either case orderInfo must
        // already be set.
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }
    
    public String getCallbackURL() {
        @SuppressWarnings("unused")
        String callbackDomain = "http://callback.sdk.quicksdk.net/callback/" + AppConfig.getInstance().getChannelType() + "/" + AppConfig.getInstance().getProductCode();
        return AppConfig.getInstance().getConfigValue("callbackUrl");
    }

    /**
     * Reports the order id as passed to pay, which may be empty, together with the game's order id
     * and extra params. It does nothing when no pay notifier is registered.
     */
    public void paySuccessed() {
        Log.d(TAG, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    /**
     * Logs the full stack trace through SdkAdapter, then sends the exception message as the
     * failure reason with an empty third argument.
     */
    public void payFailed(Throwable e) {
        Log.e(TAG, "pay failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
        }
    }

    /**
     * A missing order is sent as an empty order id and a null error as an empty reason, so this
     * overload can run before orderInfo has been stored.
     */
    public void payFailed(String error) {
        Log.e(TAG, "pay failed: " + error);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), error == null ? "" : error, "");
        }
    }

    public void payCanceled() {
        Log.d(TAG, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Only the game's order id is reported for a cancel; the order id passed to pay is not
            // included.
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * Lazily created single instance, built when AdapterHolder is first loaded.
     */
    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }
}
