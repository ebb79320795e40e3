/*
 * Posts data-tracking events as request bodies: attribution, enter-game, server page,
 * role-creation page and role-creation success. It also posts exception reports. Every call
 * returns the raw ResponseBody, so whoever executes it must close the body.
 */
package com.torritor.sy.sdk.core.http.api;

import com.torritor.sy.sdk.core.http.entity.SyActiveReq;
import com.torritor.sy.sdk.core.http.entity.SyExceptionReq;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.HashMap;
import java.util.Map;

public interface LogApi {
    @POST("/data/attribute")
    Call<ResponseBody> active(@Body SyActiveReq entity);

    @POST("/data/enter-game")
    Call<ResponseBody> reportEnterGame(@Body HashMap<String, String> entity);

    /**
     * The three page reports accept any Map, while reportEnterGame takes a HashMap.
     */
    @POST("/data/server-page")
    Call<ResponseBody> reportServerPage(@Body Map<String, String> args);

    @POST("/data/role-create-page")
    Call<ResponseBody> reportRoleCreatePage(@Body Map<String, String> args);

    @POST("/data/role-create-succeed")
    Call<ResponseBody> reportRoleCreateSuccess(@Body Map<String, String> args);

    /**
     * 错误上报
     * @param entity 错误详情
     */
    @POST("/data/exception")
    Call<ResponseBody> throwErr(@Body SyExceptionReq entity);
}
