/*
 * Server reply content for the inner-ad begin call. InnerAdModuleImpl switches on status and, only
 * for status 1, passes orderSn on to the plugin.
 */
package com.torritor.sy.sdk.core.fun.inner.ad;

import com.google.gson.annotations.SerializedName;

public class SyInnerAdResp {

    /**
     * 返回的状态：1 为调用 SDK，2 为领取次数已达上限，3 为累计充值已达标，已为您跳过广告。
     */
    @SerializedName(value = "status")
    private Integer status;

    /**
     * Read from the JSON key order_sn, and used only when status is 1.
     */
    @SerializedName(value = "order_sn")
    private String orderSn;

    public Integer getStatus() {
        return status;
    }

    public SyInnerAdResp setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public SyInnerAdResp setOrderSn(String orderSn) {
        this.orderSn = orderSn;
        return this;
    }
}
