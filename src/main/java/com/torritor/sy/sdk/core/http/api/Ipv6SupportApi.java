/*
 * Fetches IP information from /noncore/ip. create() builds the client through SyGlobalUtils
 * against ReqServer.SY_IPV6_SERVER rather than the usual server.
 */
package com.torritor.sy.sdk.core.http.api;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SyIpV6Resp;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Ipv6SupportApi {

    static Ipv6SupportApi create() {
        return SyGlobalUtils.syUtil().create(ReqServer.SY_IPV6_SERVER, Ipv6SupportApi.class);
    }

    @GET("/noncore/ip")
    Call<SyResp<SyIpV6Resp>> getIpMsg();
}
