package com.torritor.sy.sdk.core.http.entity;

/**
 * Reply of the IPv6 server: the address it saw the request come from.
 */
public class SyIpV6Resp {

    private String ip;

    public String getIp() {
        return ip;
    }
}
