package com.zenlavan.rest;

import com.zenlavan.BHClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the one RestApi instance, built on first use against BHClient.BASE_URL. Calls run
 * asynchronously, so several requests started together run at the same time.
 */
public final class RestApiProvider {

    private static RestApi api;

    private RestApiProvider() {
    }

    public static synchronized RestApi provide() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(BHClient.BASE_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build()
                    .create(RestApi.class);
        }
        return api;
    }
}
