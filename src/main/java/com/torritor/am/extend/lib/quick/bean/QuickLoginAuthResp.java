package com.torritor.am.extend.lib.quick.bean;

/**
 * Reply content of the QuickSDK login check: the sy user id.
 */
public class QuickLoginAuthResp {

    /**
     * Gson fills this by name; it stays null when the reply has no uid key.
     */
    private String uid;

    public String getUid() {
        return uid;
    }
}
