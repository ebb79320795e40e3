/*
 * Starts a channel payment for one purchase and reports its outcome through STJHSDK.onPayResult.
 * When the channel id is 3 or the distribution mode is 0, pay calls MitaTecSDK.doPay with the
 * game's own parameters. Otherwise it posts a signed order request and returns, and the static
 * handler later pays with the order fields that come back. Both paths turn the success, cancel and
 * failure callbacks into the same three result codes.
 */
package com.mivovia.channeldefault;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.PayListener;
import com.mitatec.sdk.utils.CommonUtils;
import com.mivovia.channeldefault.utils.ChannelHttpUtils;
import com.mivovia.jhsdk.IPay;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHPayParams;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Payment plugin that either pays through MitaTecSDK directly or first places an order with the
 * server and pays with the order parameters it returns.
 */
public class STPay implements IPay {

    /**
     * Static, so each new STPay replaces the Activity held for all instances.
     */
    private static Activity context;

    public STPay(Activity act) {
        context = act;
        Log.i("CHANNEL_DEBUG_INFO", "STPay instance");
    }

    @Override
    public void pay(STJHPayParams payParams) {
        Log.i("CHANNEL_DEBUG_INFO", "Channel Pay");
        final String goodsname = payParams.getGoodsName();
        final double amount = payParams.getAmount();
        final String tradeid = payParams.getTradeID();
        final int serverid = payParams.getServerID();
        final String rolename = payParams.getRoleName();
        final String roleid = payParams.getRoleID();
        final String ext = payParams.getExt();
        //判断是什么渠道登录的
        if (STUser.getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0){
            // 渠道ID为3或非分销模式时，直接支付即可
            MitaTecSDK.doPay(goodsname, amount, tradeid, serverid, roleid, rolename, ext, new PayListener() {
                @Override
                public void onPaySuccess(String message, int code) {
                    super.onPaySuccess(message, code);
                    STJHSDK.getInstance().onPayResult(262161, "渠道支付成功");
                }

                @Override
                public void onPayCancel(String message, int code) {
                    super.onPayCancel(message, code);
                    STJHSDK.getInstance().onPayResult(262163, "渠道取消支付");
                }

                @Override
                public void onPayFailure(String message, int code) {
                    super.onPayFailure(message, code);
                    STJHSDK.getInstance().onPayResult(262162, "渠道支付失败");
                }
            });
            // Returning here keeps the direct path from also placing a server order.
            return;
        }
        // 否则首先需要向服务端下单
        DecimalFormat df = new DecimalFormat("#0.00");
        // Formats the amount with exactly two decimals, e.g. 6 becomes "6.00" and 12.5 becomes
        // "12.50"; this string, not the double, is what gets signed and sent.
        String money = df.format(amount);
        Map<String, String> netParams = new HashMap<String, String>();
        netParams.put("fxId", STJHSDK.getInstance().getCurrFX() + "");
        netParams.put("openId", STUser.getChannelOpenId());
        netParams.put("userId", STUser.getChannelUserId());
        netParams.put("appId", STJHSDK.getInstance().getAppID() + "");
        netParams.put("sid", serverid + "");
        netParams.put("money", money + "");
        netParams.put("goods", goodsname);
        netParams.put("cp_trade_no", tradeid);
        netParams.put("roleName", rolename);
        netParams.put("roleId", roleid);
        netParams.put("ext", ext);
        // The sign covers the eleven entries above plus the app key and is added only afterwards,
        // so "sign" is not part of what is signed, and any parameter put after this line would go
        // out unsigned.
        String sign = CommonUtils.getParamsSign(netParams, STJHSDK.getInstance().getAppKey());
        netParams.put("sign", sign);
        // The result of this request is handled by the static handler passed here, not by pay.
        ChannelHttpUtils
                .post(netParams, "https://sdk-api.example/fxsdk/18130/fx_order_bill.asp", handler);
    }

    /**
     * 处理下单结果，获取渠道订单参数后发起支付
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so handleMessage and the doPay call it makes run on the main
        // thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 131092 means the order was created; any other code ends the payment with a result
            // and no MitaTecSDK call.
            if (msg.what == 131092) {
                // Each order field arrives as a string in the message's Bundle. Price and server
                // id are parsed, so a missing or non-numeric value throws here and doPay is never
                // reached.
                Bundle data = msg.getData();
                final String channel_order_item = data.getString("st_jh_channel_order_item");//游戏道具名称
                final double channel_order_price = Double.parseDouble(data.getString("st_jh_channel_order_price"));//金额
                final String channel_order_tradeID = data.getString("st_jh_channel_order_trade_id");//游戏交易号
                final int channel_order_serverID = Integer.parseInt(data.getString("st_jh_order_server_id"));//游戏区号
                final String channel_order_roleName = data.getString("st_jh_channel_order_role_name");//游戏角色名称
                final String channel_order_roleID = data.getString("st_jh_channel_order_role_id");//游戏角色编号
                final String channel_order_ext = data.getString("st_jh_channel_order_ext");
                //使用服务端返回的订单参数调用渠道支付
                MitaTecSDK.doPay(channel_order_item, channel_order_price, channel_order_tradeID, channel_order_serverID, channel_order_roleID, channel_order_roleName, channel_order_ext, new PayListener() {
                    @Override
                    public void onPaySuccess(String message, int code) {
                        super.onPaySuccess(message, code);
                        STJHSDK.getInstance().onPayResult(262161, "渠道支付成功");
                    }

                    @Override
                    public void onPayCancel(String message, int code) {
                        super.onPayCancel(message, code);
                        STJHSDK.getInstance().onPayResult(262163, "渠道取消支付");
                    }

                    @Override
                    public void onPayFailure(String message, int code) {
                        super.onPayFailure(message, code);
                        STJHSDK.getInstance().onPayResult(262162, "渠道支付失败");
                    }
                });
            } else if (msg.what == 131093) {
                // Reports the failure code with the message carried in msg.obj, which is cast to
                // String.
                STJHSDK.getInstance().onPayResult(262162, (String) msg.obj);
            } else {
                // Any other what value reports a separate code, again using msg.obj as the
                // message.
                STJHSDK.getInstance().onPayResult(262150, (String) msg.obj);
            }
        }
    };
}
