/*
 * Posts a VIP check to a path appended to the base URL's path and decodes directly into SyVipResp,
 * without the SyResp wrapper.
 */
package com.torritor.sy.sdk.core.http.api;

import com.torritor.sy.sdk.core.http.entity.SyVipCheckReq;
import com.torritor.sy.sdk.core.http.entity.SyVipResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VipApi {

    @POST("api/v1/admin/check_vip")
    Call<SyVipResp> checkVip(@Body SyVipCheckReq entity);

}
