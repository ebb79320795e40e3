/*
 * Declares Retrofit endpoints that post SDK log records and ad-report checks as form-encoded
 * fields. Each method returns an unexecuted Call typed as AdResp, so the caller chooses between
 * execute and enqueue. Retrofit leaves any field passed as null out of the form body.
 */
package com.torritor.sy.sdk.core.http.api;

import com.torritor.sy.sdk.core.http.entity.AdReportCheckMessage;
import com.torritor.sy.sdk.core.http.entity.AdResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.math.BigDecimal;

public interface AdApi {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path. The signature
     * argument goes out under the form name sign.
     */
    @FormUrlEncoded
    @POST("sdk/log")
    Call<AdResp<String>> sdkLog(@Field("type") Integer type,
                                @Field("channel_type") Integer channel_type,
                                @Field("time") Long time,
                                @Field("imei") String imei,
                                @Field("oaid") String oaid,
                                @Field("jh_channel") String jh_channel,
                                @Field("user_id") Integer user_id,
                                @Field("order_sn") String order_sn,
                                @Field("content") String content,
                                @Field("localUUID") String localUUID,
                                @Field("sign") String signature);

    /**
     * The leading slash resolves this path from the host root and drops any path in the base URL.
     * Price is sent in its toString form.
     */
    @FormUrlEncoded
    @POST("/asyn/sdkReport")
    Call<AdResp<AdReportCheckMessage>> sdkReportCheck(@Field("channel") Integer channel,
                                                      @Field("appKey") String appkey,
                                                      @Field("type") Integer type,
                                                      @Field("planId") String planId,
                                                      @Field("imei") String imei,
                                                      @Field("oaid") String oaid,
                                                      @Field("userId") String userId,
                                                      @Field("price") BigDecimal price,
                                                      @Field("orderSn") String orderSn);
}
