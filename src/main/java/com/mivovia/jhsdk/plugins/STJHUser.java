/*
 * Forwards login, account switching, logout, role reporting, exit, real-name and anti-addiction
 * requests to the user plugin from PluginFactory. The single instance comes from getInstance,
 * since the constructor is private, and init must be called before the forwarding methods do
 * anything.
 */
package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.IUser;
import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.bean.STJHRoleInfo;

public class STJHUser {
    private static STJHUser instance;

    private IUser userPlugin;

    private STJHUser() {
    }

    /**
     * Replaces any plugin held before; a null result from the factory leaves every method below a
     * no-op.
     */
    public void init() {
        // 1 = user plugin type
        this.userPlugin = (IUser)PluginFactory.getInstance().initComponent(1);
    }

    public static STJHUser getInstance() {
        if (instance == null) {
            instance = new STJHUser();
        }
        return instance;
    }

    /**
     * Each method here follows the same guard: with no plugin held, the call returns quietly
     * rather than throwing.
     */
    public void login() {
        if (this.userPlugin == null) {
            return;
        }
        this.userPlugin.login();
    }

    public void switchAccount(String userId, String userName, String token) {
        if (this.userPlugin == null) {
            return;
        }
        this.userPlugin.switchAccount(userId, userName, token);
    }

    public void logout() {
        if (this.userPlugin == null) {
            return;
        }
        this.userPlugin.logout();
    }

    public void reportRoleData(STJHRoleInfo info) {
        if (this.userPlugin == null) {
            return;
        }
        this.userPlugin.reportRoleData(info);
    }

    public void exit() {
        if (this.userPlugin == null) {
            return;
        }
        this.userPlugin.exit();
    }

    public void realNameCertification() {
        if (this.userPlugin == null) {
            return;
        }
        this.userPlugin.realNameCertification();
    }

    public void queryAntiAddiction(String openId) {
        if (this.userPlugin == null) {
            return;
        }
        this.userPlugin.queryAntiAddiction();
    }
}
