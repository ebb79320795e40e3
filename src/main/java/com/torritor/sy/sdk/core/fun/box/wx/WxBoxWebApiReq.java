/*
 * Request bean for a mini-program box call, holding landing page, event, route path and app key as
 * strings. Each setter returns this, so a request can be built in one chained expression.
 */
package com.torritor.sy.sdk.core.fun.box.wx;

import com.google.gson.annotations.SerializedName;

public class WxBoxWebApiReq {

    private String boxUrl;              // 微信小程序具体落地页
    private String event;               // 微信小程序事件
    private String routePath;           // 微信小程序路径
    /**
     * Gson writes this field under the key syAppkey, with a lowercase k. The other three fields go
     * out under their Java names.
     */
    @SerializedName("syAppkey")
    private String syAppKey;            // wx 盒子的app key


    public String getEvent() {
        return event;
    }

    /**
     * Like every setter here, this one only stores the value and returns the same object for
     * chaining.
     */
    public WxBoxWebApiReq setEvent(String event) {
        this.event = event;
        return this;
    }

    public String getBoxUrl() {
        return boxUrl;
    }

    public WxBoxWebApiReq setBoxUrl(String boxUrl) {
        this.boxUrl = boxUrl;
        return this;
    }

    public String getRoutePath() {
        return routePath;
    }

    public WxBoxWebApiReq setRoutePath(String routePath) {
        this.routePath = routePath;
        return this;
    }

    public String getSyAppKey() {
        return syAppKey;
    }

    public WxBoxWebApiReq setSyAppKey(String syAppKey) {
        this.syAppKey = syAppKey;
        return this;
    }

}
