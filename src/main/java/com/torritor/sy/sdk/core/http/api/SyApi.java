/*
 * Declares the main SDK server calls: event tracking, exit notices, float reminders and user
 * status. It also covers order and voucher checks, role level-up reports, anti-addiction
 * heartbeats and auth codes. The rest are third-party login mapping, age notices, activities, SDK
 * configuration and client URLs. Apart from thresholdReport, which returns the raw ResponseBody,
 * they decode into SyResp wrapping the typed payload. Every path starts with a slash, so it
 * resolves from the host root of the Retrofit instance's base URL. Calls are returned unexecuted.
 */
package com.torritor.sy.sdk.core.http.api;

import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.ClientUrlGroup;
import com.torritor.sy.sdk.core.http.entity.ExitNoticeMessage;
import com.torritor.sy.sdk.core.http.entity.OrderResultMessage;
import com.torritor.sy.sdk.core.http.entity.RPRule;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.http.entity.SdkConfigReq;
import com.torritor.sy.sdk.core.http.entity.SyActivityShowReq;
import com.torritor.sy.sdk.core.http.entity.SyActivityShowResp;
import com.torritor.sy.sdk.core.http.entity.SyAntiAddictionReq;
import com.torritor.sy.sdk.core.http.entity.SyAntiAddictionResp;
import com.torritor.sy.sdk.core.http.entity.SyBoxGetAuthCodeReq;
import com.torritor.sy.sdk.core.http.entity.SyBoxGetAuthCodeResp;
import com.torritor.sy.sdk.core.http.entity.SyClickMessageReq;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;
import com.torritor.sy.sdk.core.http.entity.SyExitNoticeReq;
import com.torritor.sy.sdk.core.http.entity.SyFloatRemindResp;
import com.torritor.sy.sdk.core.http.entity.SyOrderCheckReq;
import com.torritor.sy.sdk.core.http.entity.SyPacketRuleReq;
import com.torritor.sy.sdk.core.http.entity.SyRedPacketThresholdReq;
import com.torritor.sy.sdk.core.http.entity.SySuitAgeReq;
import com.torritor.sy.sdk.core.http.entity.SySuitAgeResp;
import com.torritor.sy.sdk.core.http.entity.SyThirdLoginReq;
import com.torritor.sy.sdk.core.http.entity.SyUpdateReportReq;
import com.torritor.sy.sdk.core.http.entity.SyUserCheckReq;
import com.torritor.sy.sdk.core.http.entity.SyVoucherShowListReq;
import com.torritor.sy.sdk.core.http.entity.ThirdLoginMessage;
import com.torritor.sy.sdk.core.http.entity.UserStatusMessage;
import com.torritor.sy.sdk.core.http.entity.VoucherMessage;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

/**
 * Only checkThirdSDK sends the encrypt-version: v1 header. Its appKey goes into the URL path,
 * where Retrofit URL-encodes it. Role reports, red-packet rules and vouchers come back as a List
 * inside SyResp. The deprecated red-packet methods can still be called.
 */
public interface SyApi {


    /**
     * The click message is posted as the JSON-converted body. The payload in the response is typed
     * only as a String.
     */
    @POST("/noncore/event-track")
    Call<SyResp<String>> clickSubmit(@Body SyClickMessageReq entity);

    /**
     * 获取退出公告
     */
    @POST("/game/notice/exit")
    Call<SyResp<ExitNoticeMessage>> exitNotice(@Body SyExitNoticeReq req);

    /**
     * This is the only GET here. The app key travels as the appkey query parameter, and a null key
     * drops the parameter entirely.
     */
    @GET("/game/sdk-float/remind")
    Call<SyResp<SyFloatRemindResp>> floatRemind(@Query("appkey") String appkey);

    /**
     * 调用用户状态
     */
    @POST("/user/info/status")
    Call<SyResp<UserStatusMessage>> userCheck(@Body SyUserCheckReq entity);

    /**
     * 调用订单校验
     */
    @POST("/pay/order/show")
    Call<SyResp<OrderResultMessage>> checkOrder(@Body SyOrderCheckReq req);

    /**
     * 角色信息上报
     */
    @POST("/data/role/level-up")
    Call<SyResp<List<String>>> roleMessageReport(@Body SyUpdateReportReq req);

    /**
     * 防沉迷登录反馈
     */
    @POST("/user/anti-addiction/beat")
    Call<SyResp<SyAntiAddictionResp>> checkAnti(@Body SyAntiAddictionReq req);

    /**
     * 获取盒子授权码
     */
    @POST("/user/authorize-code")
    Call<SyResp<SyBoxGetAuthCodeResp>> boxGetAuthCode(@Body SyBoxGetAuthCodeReq req);


    /**
     * sy 第三方登记入口
     */
    @POST("/third-service/sdk-login-mapper")
    Call<SyResp<ThirdLoginMessage>> thirdLogin(@Body SyThirdLoginReq req);

    /**
     * threshold上报
     */
    @POST("/sdkPackets/thresholdReport")
    @Deprecated
    Call<ResponseBody> thresholdReport(@Body SyRedPacketThresholdReq req);

    /**
     * 获取红包规则
     */
    @POST("/sdkPackets/rule")
    @Deprecated
    Call<SyResp<List<RPRule>>> redPacketRule(@Body SyPacketRuleReq req);

    /**
     * 获取适龄提醒
     */
    @POST("/game/info/suit-age")
    Call<SyResp<SySuitAgeResp>> getSuitAge(@Body SySuitAgeReq req);

    /**
     * 获取卡券状态
     */
    @POST("/pay/voucher/show/list")
    Call<SyResp<List<VoucherMessage>>> checkVoucher(@Body SyVoucherShowListReq req);

    /**
     * 获取官方活动
     */
    @POST("/activity/show")
    Call<SyResp<SyActivityShowResp>> activityShow(@Body SyActivityShowReq req);

    /**
     *  获取第三方sdk配置
     */
    @Headers("encrypt-version: v1")
    @POST("/game/info/status/{appKey}")
    Call<SyResp<SdkConfig>> checkThirdSDK(@Path("appKey") String appKey, @Body SdkConfigReq req);

    /**
     * 获取游戏客户端地址
     */
    @POST("/game/info/game-client-url")
    Call<SyResp<ClientUrlGroup>> gameClientUrl(@Body SyClientUrlConfigReq req);
}
