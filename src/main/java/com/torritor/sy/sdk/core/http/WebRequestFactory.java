/*
 * Turns a ReqServer and a Retrofit interface into a service. Its calls go over one base
 * OkHttpClient, parse JSON with the shared Gson and call back on the main thread. The class also
 * reports the device's network type and operator name.
 */
package com.torritor.sy.sdk.core.http;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.http.api.LogApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the sy servers. Callbacks run on the main thread.
 */
public class WebRequestFactory {

    private static final long TIMEOUT_SECONDS = 15L;

    private final Application application;
    private final Gson gson;
    /**
     * Base for every service; the newBuilder() copies share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebRequestFactory(Application application, Gson gson) {
        this.application = application;
        this.gson = gson;
    }

    public <T> T create(ReqServer server, Class<T> service) {
        return create(server, service, TIMEOUT_SECONDS);
    }

    public <T> T create(ReqServer server, Class<T> service, long timeoutSeconds) {
        // A new client and Retrofit are built per call, so each service keeps its own timeout,
        // e.g. 15 s on connect, read and write by default.
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(server.getBaseUrl())
                .client(timed)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(service);
    }

    public LogApi log() {
        return create(ReqServer.SY_SERVER, LogApi.class);
    }

    public String netWorkType() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // "NONE" when there is no manager or no active network; otherwise a type name such as
        // "WIFI".
        return info == null ? "NONE" : info.getTypeName();
    }

    public String getOperator() {
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when no TelephonyManager is available.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
