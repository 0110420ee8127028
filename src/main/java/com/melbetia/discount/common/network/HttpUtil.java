package com.melbetia.discount.common.network;

import android.content.Context;

import com.melbetia.discount.common.network.interceptor.DownLoadInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit service of the app. Bodies are read as plain strings (Scalars) and the
 * Observable methods go through the RxJava2 call adapter. Nothing works before init.
 */
public class HttpUtil {

    private static HttpUtil mInstance;

    /**
     * Calls sent with a tag, keyed by url, until they complete or fail.
     */
    private static final Map<String, Call<String>> CALLS = new ConcurrentHashMap<>();

    private final RetrofitHttpService mService;

    private HttpUtil(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new DownLoadInterceptor(baseUrl))
                .build();
        mService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitHttpService.class);
    }

    /**
     * Builds the client for the server at baseUrl (which ends in "/"). The client needs no
     * Context; ctx is taken so start-up code passes what it has.
     */
    public static void init(Context ctx, String baseUrl) {
        mInstance = new HttpUtil(baseUrl);
    }

    /**
     * Null until init has run.
     */
    public static HttpUtil getInstance() {
        return mInstance;
    }

    public static RetrofitHttpService getService() {
        return mInstance.mService;
    }

    public static boolean checkNULL(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Untagged calls are not kept, since only tagged ones are removed again.
     */
    public static void putCall(Object tag, String url, Call<String> call) {
        if (tag == null || url == null) return;
        CALLS.put(url, call);
    }

    public static void removeCall(String url) {
        if (url != null) CALLS.remove(url);
    }
}
