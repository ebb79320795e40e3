/*
 * Runs rewarded ads through a singleton plugin. An application and an activity init step are each
 * forwarded to that plugin. showStimulateAd fills in the user id, then loadInnerAd checks its
 * preconditions in a fixed order. If any check fails, it only logs and returns. Once the checks
 * pass, it posts a request to the server and acts on the returned status. Status 1 launches the
 * plugin's reward video with the server's order number.
 */
package com.torritor.sy.sdk.core.fun.inner.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.StimulateAdApi;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.listener.ApplicationInit;
import com.torritor.sy.sdk.core.plugin.ad.StimulateAd;
import com.torritor.sy.sdk.core.plugin.ad.StimulateAdPlugin;
import com.torritor.sy.sdk.core.plugin.inner.ad.InnerAD;
import com.torritor.sy.sdk.core.plugin.inner.ad.InnerAdPlugin;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;

import retrofit2.Call;

public class InnerAdModuleImpl implements StimulateAdApi, ApplicationInit, InnerAdEvent {

    public static final String TAG = "sy-inner-ad";

    private final UtilFactory utilFactory;
    private final StimulateAdPlugin adPlugin = StimulateAd.singleInstance();
    private final InnerAdPlugin innerAdPlugin = InnerAD.singleInstance();

    public InnerAdModuleImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void init(Application application) {
        innerAdPlugin.init(application);
    }

    /**
     * Forwards the activity to the plugin. The method is tagged for the initActivity lifecycle
     * step rather than overriding an interface method.
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void init(Activity activity) {
        innerAdPlugin.init(activity);
    }

    @Override
    public void showStimulateAd(final Activity activity, final RequestParams requestParams, final OnInnerAdPlayFinishListener onInnerAdPlayFinishListener) {
        // The user id is overwritten only for a logged-in user. For anyone else the value is left
        // as given, and loadInnerAd rejects the call at its login check.
        if (utilFactory.config().isLogin()) {
            requestParams.setUserId(String.valueOf(utilFactory.config().getUserId()));
        }
        loadInnerAd(activity, requestParams, onInnerAdPlayFinishListener);
    }

    private boolean isInit() {
        return innerAdPlugin.isInit();
    }

    /**
     * Asks the InnerAD class whether a plugin instance exists, whereas isInit asks this plugin
     * whether it has been initialised.
     */
    private boolean isInstance(){
        return InnerAD.isInstance();
    }

    private void showStimulateAdForSDK(Activity activity, final RequestParams requestParams, String order, final OnInnerAdPlayFinishListener onInnerAdPlayFinishListener) {
        innerAdPlugin.loadRewardAdVideo(activity, requestParams, order, onInnerAdPlayFinishListener);
    }

    private Integer getSDKType() {
        return innerAdPlugin.sdkTypeId();
    }


    /**
     * The checks run in this order, and only the first failure is logged. Without a plugin, for
     * example, the login state is never looked at.
     */
    public void loadInnerAd(final Activity activity, final RequestParams requestParams, final OnInnerAdPlayFinishListener onInnerAdPlayFinishListener) {
        if (!isInstance()) {
            warn(activity, "未配置 内置广告 SDK插件");
            return;
        }
        if (!utilFactory.config().isLogin()) {
            warn(activity, "未登录");
            return;
        }
        if (TextUtils.isEmpty(requestParams.getAdCodeId())) {
            warn(activity, "必须配置广告Id");
            return;
        }
        // A reward amount of zero passes, while null or a negative value such as -1 is rejected,
        // as is an empty reward name.
        if (TextUtils.isEmpty(requestParams.getRewardName()) || (requestParams.getRewardAmount() == null || requestParams.getRewardAmount() < 0)) {
            warn(activity, "必须配置奖励名称和数量");
            return;
        }
        if (!isInit()){
            warn(activity, "需要初始化后才可以调起");
            return;
        }

        // The app key is checked only after the plugin is known to be initialised.
        final String appKey = utilFactory.base().appKey();
        if (TextUtils.isEmpty(appKey)) {
            warn(activity, "请在清单文件中配置 SY_APP_KEY 后重试");
            return;
        }

        // serverNum is filled from the server id, and locationId from the ad code id. The type is
        // the plugin's own SDK type id.
        final SyInnerAdReq request = new SyInnerAdReq()
                .setAppKey(appKey)
                .setUserId(requestParams.getUserId())
                .setRoleId(requestParams.getRoleId())
                .setRoleName(requestParams.getRoleName())
                .setServerNum(requestParams.getServerId())
                .setServerName(requestParams.getServerName())
                .setLocationId(requestParams.getAdCodeId())
                .setChannelId(utilFactory.base().channelId())
                .setType(getSDKType());
        // Logs the whole request as JSON through the shared Gson instance.
        Log.d(TAG, "loadInnerAd request: " + utilFactory.gson().toJson(request));
        // Only status 1 launches the plugin's ad. Status 3 skips the ad and calls the finish
        // listener at once, so the reward is granted; status 2 only shows a toast.
        utilFactory.http().create(ReqServer.SY_SERVER, InnerAdApi.class)
                .pangolinBegin(request).enqueue(new EntityCallback<SyResp<SyInnerAdResp>>() {
            @Override
            public void onResponse(SyResp<SyInnerAdResp> response) throws Exception {
                Log.d(TAG, "onResponse: " + utilFactory.gson().toJson(response));
                SyInnerAdResp content = response.getContent();
                Integer status = content.getStatus();
                String orderSn = content.getOrderSn();
                switch (status) {
                    case 1:
                        // 调起 SDK 广告
                        showStimulateAdForSDK(activity, requestParams, orderSn, onInnerAdPlayFinishListener);
                        break;
                    case 2:
                        Toast.makeText(activity, "今日领取次数已达上限，请明天再来。", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(activity, "您的累计充值已达标，为您自动跳过广告，请直接领取奖励。", Toast.LENGTH_SHORT).show();
                        onInnerAdPlayFinishListener.onPlayFinish();
                        break;
                    // Any other status only logs the response, and the finish listener is not
                    // called.
                    default:
                        Log.e(TAG, "异常数据：" + utilFactory.gson().toJson(response));
                }
            }

            @Override
            public void onFailure(Call<SyResp<SyInnerAdResp>> call, final Throwable t) {
                // The base callback's failure handling runs first, then a toast is shown. The
                // finish listener is not called on failure.
                super.onFailure(call, t);
                Toast.makeText(activity, "调起失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only writes a warning log; nothing is shown to the user.
     */
    private void warn(Activity activity, String msg) {
        Log.w(TAG, "showStimulateAd: " + msg);
    }

    @Override
    public void innerAdShowDebugView(Activity activity) {
        // Delegates straight to the plugin's debug view for the given activity.
        innerAdPlugin.showDebugView(activity);
    }
}
