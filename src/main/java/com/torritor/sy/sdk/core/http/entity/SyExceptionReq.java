/*
 * Collects the fields of one error report as strings through setters that each assign one field
 * and return this, so a report can be built in a single chained expression. The class declares no
 * getters, and no setter checks or trims its argument, so a field never set stays null.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * Request body of the error report (/data/exception).
 */
public class SyExceptionReq {

    private String appKey;
    private String gameVersion;
    private String sdkVersion;
    private String mavenVersion;
    private String deviceType;
    private String network;
    private String op;
    private String os;
    private String osVersion;
    private String trace;
    private String msg;

    /**
     * Calling a setter again overwrites the earlier value, and the order of the chain does not
     * matter because each setter touches only its own field.
     */
    public SyExceptionReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyExceptionReq setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public SyExceptionReq setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public SyExceptionReq setMavenVersion(String mavenVersion) {
        this.mavenVersion = mavenVersion;
        return this;
    }

    public SyExceptionReq setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SyExceptionReq setNetwork(String network) {
        this.network = network;
        return this;
    }

    public SyExceptionReq setOp(String op) {
        this.op = op;
        return this;
    }

    public SyExceptionReq setOs(String os) {
        this.os = os;
        return this;
    }

    public SyExceptionReq setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public SyExceptionReq setTrace(String trace) {
        this.trace = trace;
        return this;
    }

    public SyExceptionReq setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
