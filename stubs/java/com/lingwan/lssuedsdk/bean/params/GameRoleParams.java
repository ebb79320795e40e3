/* Stand-in for the publishing SDK's (lingwan) role report bean. */
package com.lingwan.lssuedsdk.bean.params;

public class GameRoleParams {
    private int reportType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private int roleCreateTime;
    private String roleVipLevel;
    private int roleBalance;
    private String roleUnionName;
    private String serverCreatedTime;
    private long roleUpLevelTime;
    private int total_recharge;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public int getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleUnionName() {
        return roleUnionName;
    }

    public void setRoleUnionName(String roleUnionName) {
        this.roleUnionName = roleUnionName;
    }

    public String getServerCreatedTime() {
        return serverCreatedTime;
    }

    public void setServerCreatedTime(String serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public void setRoleUpLevelTime(long roleUpLevelTime) {
        this.roleUpLevelTime = roleUpLevelTime;
    }

    public void setTotal_recharge(int total_recharge) {
        this.total_recharge = total_recharge;
    }
}
