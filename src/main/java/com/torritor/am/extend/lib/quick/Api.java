package com.torritor.am.extend.lib.quick;

import com.torritor.am.extend.lib.quick.bean.QuickAuthReq;
import com.torritor.am.extend.lib.quick.bean.QuickLoginAuthResp;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The sy server's calls for QuickSDK logins.
 */
public interface Api {

    /**
     * Builds a new service per call with the 15-second default timeouts; SyGlobalUtils.init must
     * have run first. The path's leading '/' resolves from the host root.
     */
    static Api get() {
        return SyGlobalUtils.syUtil().create(ReqServer.SY_SERVER, Api.class);
    }

    /**
     * Checks a QuickSDK login token; the reply carries the sy user id.
     */
    @POST("/third-service/quick/login-auth")
    Call<SyResp<QuickLoginAuthResp>> loginAuth(@Body QuickAuthReq req);
}
