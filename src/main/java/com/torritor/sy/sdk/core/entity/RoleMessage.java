/*
 * Fluent holder of a reported role: each setter returns this for chaining, e.g. new
 * RoleMessage().setServerId("1").setLevel("30"). Every value, money and levels included, is text
 * and is stored as given without checks.
 */
package com.torritor.sy.sdk.core.entity;

import java.util.Date;

/**
 * The game role the host reports.
 */
public class RoleMessage {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Money, VIP level and level are strings, so callers must turn numbers into text themselves.
     */
    private String money;
    private String vipLevel;
    private String level;
    /**
     * Null is allowed here, as it is for every field.
     */
    private String guild;
    /**
     * The setter stores and the getter returns this same Date object, so changing the Date later
     * also changes what this role reports.
     */
    private Date serverCreatedTime;

    public String getServerId() {
        return serverId;
    }

    public RoleMessage setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleMessage setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleMessage setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleMessage setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getMoney() {
        return money;
    }

    public RoleMessage setMoney(String money) {
        this.money = money;
        return this;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public RoleMessage setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public RoleMessage setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getGuild() {
        return guild;
    }

    public RoleMessage setGuild(String guild) {
        this.guild = guild;
        return this;
    }

    public Date getServerCreatedTime() {
        return serverCreatedTime;
    }

    public RoleMessage setServerCreatedTime(Date serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
        return this;
    }
}
