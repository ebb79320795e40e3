/*
 * Streams a file from an absolute URL that replaces the base URL, without buffering the whole body
 * in memory.
 */
package com.torritor.sy.sdk.core.http.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AppApi {

    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);

}
