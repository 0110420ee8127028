/*
 * Declares the Retrofit endpoints that HttpBuilder calls. Each takes a full address through @Url
 * instead of a path relative to a base URL. Replies are read as plain String bodies, through a
 * Call for callback use or an Observable for RxJava, except download, which returns the raw
 * ResponseBody. Headers are supplied per call as a map.
 */
package com.melbetia.discount.common.network;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetrofitHttpService {
    @GET
    Call<String> get(@Url String url);

    @GET()
    Call<String> get(@HeaderMap Map<String, String> headers, @Url String url);

    /**
     * Params become query string entries, each value taking its string form.
     */
    @GET()
    Observable<String> Obget(@HeaderMap Map<String, String> headers, @Url String url, @QueryMap Map<String, Object> params);

    @POST
    Call<String> postJson(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @POST
    Call<String> postForm(@HeaderMap Map<String, String> headers, @Url String url, @FieldMap Map<String, Object> params);

    /**
     * This overload takes named RequestBody parts. HttpBuilder uses the List<MultipartBody.Part>
     * form below instead.
     */
    @Multipart
    @POST
    Call<String> upLoad(@HeaderMap Map<String, String> headers, @Url String url, @PartMap Map<String, RequestBody> files);

    @Multipart
    @POST
    Call<String> upLoad(@HeaderMap Map<String, String> headers, @Url String url, @Part List<MultipartBody.Part> files);

    @GET()
    Call<ResponseBody> download(@Url String url);
    //RxJava

    @POST
    Observable<String> ObpostJson(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    /**
     * Used by all three ObUpload variants with the part list from checkFiles.
     */
    @Multipart
    @POST()
    Observable<String> obUpload(@HeaderMap Map<String, String> headers, @Url String url, @Part List<MultipartBody.Part> files);
}
