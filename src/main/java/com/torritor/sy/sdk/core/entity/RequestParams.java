/*
 * Fluent holder passed to StimulateAdApi.showStimulateAd. Every setter returns this, so a request
 * is built in one chain, e.g. new RequestParams().setAdCodeId(id).setRewardAmount(10). No value is
 * checked, and unset fields stay null.
 */
package com.torritor.sy.sdk.core.entity;

/**
 * What a rewarded ad is shown for: the ad slot, the reward and the role.
 */
public class RequestParams {

    /**
     * Picks the ad slot to play; nothing here requires it to be set.
     */
    private String adCodeId;
    private String rewardName;
    /**
     * Boxed, so an unset amount is null rather than 0; unboxing it into an int throws
     * NullPointerException.
     */
    private Integer rewardAmount;
    private String userId;
    private String roleId;
    private String roleName;
    /**
     * Server id is text here, unlike the int server id of STJHRoleInfo.
     */
    private String serverId;
    private String serverName;

    public String getAdCodeId() {
        return adCodeId;
    }

    public RequestParams setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
        return this;
    }

    public String getRewardName() {
        return rewardName;
    }

    public RequestParams setRewardName(String rewardName) {
        this.rewardName = rewardName;
        return this;
    }

    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public RequestParams setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public RequestParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RequestParams setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RequestParams setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RequestParams setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RequestParams setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }
}
