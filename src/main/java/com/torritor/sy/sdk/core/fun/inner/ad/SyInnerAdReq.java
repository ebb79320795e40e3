/*
 * Request body for the inner-ad begin call. Gson writes each camelCase field under a snake_case
 * key, so for example roleName goes out as role_name. Each setter returns this, so
 * InnerAdModuleImpl builds the request in a single chain.
 */
package com.torritor.sy.sdk.core.fun.inner.ad;

import com.google.gson.annotations.SerializedName;

public class SyInnerAdReq {

    /**
     * The JSON key is all lowercase: appkey.
     */
    @SerializedName("appkey")
    private String appKey;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    /**
     * InnerAdModuleImpl fills this from RequestParams.getServerId, not from a separate server
     * number.
     */
    @SerializedName("server_num")
    private String serverNum;
    @SerializedName("server_name")
    private String serverName;
    /**
     * Carries the caller's ad code id, which loadInnerAd has already checked to be non-empty.
     */
    @SerializedName("location_id")
    private String locationId;
    /**
     * Filled from base().channelId when the request is built.
     */
    @SerializedName("channel_id")
    private String channelId;
    /**
     * Holds the plugin's SDK type id, kept as an Integer so the plugin's value is passed as is.
     */
    @SerializedName("type")
    private Integer type;

    public String getAppKey() {
        return appKey;
    }

    public SyInnerAdReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public SyInnerAdReq setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public SyInnerAdReq setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public SyInnerAdReq setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getServerNum() {
        return serverNum;
    }

    public SyInnerAdReq setServerNum(String serverNum) {
        this.serverNum = serverNum;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public SyInnerAdReq setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getLocationId() {
        return locationId;
    }

    public SyInnerAdReq setLocationId(String locationId) {
        this.locationId = locationId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public SyInnerAdReq setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public SyInnerAdReq setType(Integer type) {
        this.type = type;
        return this;
    }
}
