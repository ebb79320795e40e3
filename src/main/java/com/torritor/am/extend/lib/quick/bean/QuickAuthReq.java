/*
 * Body of Api.loginAuth, built with chained setters that each return this, e.g. new
 * QuickAuthReq().setToken(t).setUid(u). With no getters, the fields leave the object only as the
 * serialized body.
 */
package com.torritor.am.extend.lib.quick.bean;

/**
 * Request body of the QuickSDK login check.
 */
public class QuickAuthReq {

    private String token;
    private String appKey;
    private String quickChannel;
    private String productCode;
    private String uid;

    public QuickAuthReq setToken(String token) {
        this.token = token;
        return this;
    }

    public QuickAuthReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public QuickAuthReq setQuickChannel(String quickChannel) {
        this.quickChannel = quickChannel;
        return this;
    }

    public QuickAuthReq setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public QuickAuthReq setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
