package com.torritor.sy.sdk.core.plugin.am;

/**
 * Result of a plugin login: the sy user id, or why it failed.
 */
public class AmLoginInfo {

    private final String uid;
    private String errorMsg;

    /**
     * uid is fixed at construction; errorMsg is set afterwards by chaining.
     */
    public AmLoginInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public AmLoginInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
