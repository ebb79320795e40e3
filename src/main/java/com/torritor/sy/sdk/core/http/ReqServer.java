package com.torritor.sy.sdk.core.http;

/**
 * The servers the sy core talks to, by their base URL.
 */
public enum ReqServer {
    /**
     * Retrofit needs the trailing '/'; a path starting with '/' drops any base path.
     */
    SY_SERVER("https://sy-api.example/"),
    SY_IPV6_SERVER("https://sy-ipv6.example/");

    private final String baseUrl;

    ReqServer(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
