/*
 * Mutable holder of one role report. Callers set each field, and the getters expose the role's id,
 * name, server name, level, money and fight value. No setter checks its input, so unset numbers
 * stay 0 and unset text stays null.
 */
package com.mivovia.jhsdk.bean;

/**
 * The game role reported through STJHSDK.doReport.
 */
public class STJHRoleInfo {
    /**
     * Set only: no getter reads it back, and the caller decides what its values mean.
     */
    private int reportRoleType;
    private long happenedTime;
    private String roleId;
    private String roleName;
    /**
     * The server is kept twice, as a number here and as a name in roleServerName.
     */
    private int roleServerId;
    private String roleServerName;
    private int roleLevel;
    private int roleMoney;
    /**
     * Fight value is text, unlike level and money, which are ints.
     */
    private String roleFightValue;

    public void setReportRoleType(int reportRoleType) {
        this.reportRoleType = reportRoleType;
    }

    public void setHappenedTime(long happenedTime) {
        this.happenedTime = happenedTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleServerId(int roleServerId) {
        this.roleServerId = roleServerId;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }

    public String getRoleServerName() {
        return roleServerName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleMoney(int roleMoney) {
        this.roleMoney = roleMoney;
    }

    public int getRoleMoney() {
        return roleMoney;
    }

    public void setRoleFightValue(String roleFightValue) {
        this.roleFightValue = roleFightValue;
    }

    public String getRoleFightValue() {
        return roleFightValue;
    }
}
