/*
 * Holds one game role's name, id, level, server, money and fight value. The constructor sets all
 * six fields, and nothing in the class changes them afterwards. isEmpty reports whether the three
 * text fields needed to identify the role are present.
 */
package com.mitatec.sdk.bean;

import android.text.TextUtils;

public class RoleInfo {
    private String roleName;
    private String roleId;
    private int roleLevel;
    private String roleServer;
    private int roleMoney;
    /**
     * Kept as a string, unlike the int level and money, so it is passed through as given.
     */
    private String fightValue;

    public RoleInfo(String roleName, String roleId, int roleLevel, String roleServer, int roleMoney, String fightValue) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleServer = roleServer;
        this.roleMoney = roleMoney;
        this.fightValue = fightValue;
    }

    /** True when the role cannot be reported: no name, id or server. */
    public boolean isEmpty() {
        // TextUtils.isEmpty counts null and "" alike, so roleName "" makes the role empty; level,
        // money and fight value play no part.
        return TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleServer);
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public int getRoleMoney() {
        return roleMoney;
    }

    public String getFightValue() {
        return fightValue;
    }
}
