/*
 * Retrofit interface with one POST call to /pangle/begin, sending a SyInnerAdReq body and reading
 * a SyInnerAdResp wrapped in SyResp.
 */
package com.torritor.sy.sdk.core.fun.inner.ad;

import com.torritor.sy.sdk.core.http.SyResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InnerAdApi {

    /**
     * 请求内置广告
     */
    @POST("/pangle/begin")
    Call<SyResp<SyInnerAdResp>> pangolinBegin(@Body SyInnerAdReq request);
}
