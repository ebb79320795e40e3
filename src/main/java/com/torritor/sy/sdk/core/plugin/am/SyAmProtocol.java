package com.torritor.sy.sdk.core.plugin.am;

/**
 * The user and privacy protocol pages of a plugin.
 */
public class SyAmProtocol {

    private String userProtocol;
    private String privateProtocol;

    public SyAmProtocol setUserProtocol(String userProtocol) {
        this.userProtocol = userProtocol;
        return this;
    }

    public SyAmProtocol setPrivateProtocol(String privateProtocol) {
        this.privateProtocol = privateProtocol;
        return this;
    }
}
