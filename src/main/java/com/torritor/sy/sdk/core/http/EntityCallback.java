package com.torritor.sy.sdk.core.http;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands the body of a successful reply to {@link #onResponse(Object)}; an HTTP error, a failed call
 * and anything onResponse throws all end in {@link #onFailure(Call, Throwable)}.
 */
public abstract class EntityCallback<T> implements Callback<T> {

    private static final String TAG = "sy-http";

    public abstract void onResponse(T body) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Non-2xx replies never reach onResponse(T); they arrive here wrapped in HttpException.
        if (!response.isSuccessful()) {
            onFailure(call, new HttpException(response));
            return;
        }
        try {
            // A 2xx reply with an empty body arrives as null here.
            onResponse(response.body());
        } catch (Exception e) {
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, "request failed: " + call.request().url(), t);
    }
}
