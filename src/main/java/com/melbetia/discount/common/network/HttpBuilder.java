/*
 * Collects a request's URL, headers, body parameters, files and callbacks through chained setters,
 * then sends it with Retrofit as either a callback-based call or an RxJava Observable. Both
 * constructors seed params with device, token, user, version and a random guid entry, and install
 * no-op callbacks so the send paths can call any callback left unset. The callback senders (get,
 * post, postForm, upLoad) register their Call with HttpUtil under the tag and url, route the reply
 * through handleResponse or handleFailure, and unregister it afterwards when a tag was given. The
 * Observable senders parse the body text and turn an error object or a non-OK BaseResponse code
 * into a ServerException. They map every error through ExceptionEngine and apply the schedulers
 * from RxObservableUtils. HttpUtil must be initialized before a builder is constructed, and a url
 * must be set before any send method runs.
 */
package com.melbetia.discount.common.network;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melbetia.discount.SApplication;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.base.BaseResponse;
import com.melbetia.discount.common.network.base.Result;
import com.melbetia.discount.common.network.exception.ExceptionEngine;
import com.melbetia.discount.common.network.exception.ServerException;
import com.melbetia.discount.common.network.interfaces.onCommonSuccess;
import com.melbetia.discount.common.network.interfaces.onError;
import com.melbetia.discount.common.network.interfaces.onFailed;
import com.melbetia.discount.common.network.interfaces.onSuccess;
import com.melbetia.discount.common.util.GsonUtils;
import com.melbetia.discount.common.util.NetWorkUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.common.version.VersionUtil;
import com.melbetia.discount.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpBuilder {

    private static final String TAG = "HttpBuilder";
    /**
     * Body or query parameters. setParams replaces this map and seeds it with session and device
     * entries, which later Params calls can overwrite by key.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Sent with the request after checkHeaders has turned null values into empty strings.
     */
    Map<String, String> headers = new HashMap<>();
    /**
     * Maps a form field name to a local file path. Only the upload methods read it, and each path
     * becomes one multipart part.
     */
    Map<String, String> files = new HashMap<>();
    String url;
    onSuccess mSuccessCallBack;
    onFailed mFailedCallBack;
    onError mErrorCallBack;
    /**
     * Gson target for handleResponse. The parsed object is read as a BaseResponse, and its code
     * field decides between Success and Error.
     */
    Type responseType = BaseResponse.class;
    /**
     * Receives the raw body text of a 200 reply in handleResponse after Success or Error has run,
     * and the 2xx body in postForm.
     */
    onCommonSuccess mCommonSuccess;
    /**
     * Grouping key handed to HttpUtil.putCall. When it is null, the reply callbacks skip
     * HttpUtil.removeCall.
     */
    Object tag;
    /**
     * Read only by Obget(Class) and ObgetList. When it is true and the network is up, the raw body
     * is stored in CacheManager before parsing.
     */
    boolean useCache = false;

    /**
     * Starts with no url, so Url(...) must be called before sending. Otherwise checkUrl throws a
     * NullPointerException.
     */
    public HttpBuilder() {
        setParams();
    }

    /**
     * Seeds the default params and sets the url in one step.
     */
    public HttpBuilder(String url) {
        setParams(url);
    }


    public HttpBuilder Url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Merges into the seeded map, so a key such as token or uid given here replaces its default.
     */
    public HttpBuilder Params(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * A null value is stored as is, and it is then skipped by checkJsonParams and checkFiles.
     */
    public HttpBuilder Params(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Stores an empty string for null, so the key still goes out in the JSON and multipart bodies
     * instead of being dropped.
     */
    public HttpBuilder UnNecParams(String key, @Nullable Object value) {
        value = value == null ? "" : value;
        params.put(key, value);
        return this;
    }


    /**
     * Null header values are not rejected here; checkHeaders replaces them with empty strings at
     * send time.
     */
    public HttpBuilder Headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public HttpBuilder Headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Replaces the no-op default. handleResponse calls it only when the parsed code equals
     * Constants.RES_OK.
     */
    public HttpBuilder Success(onSuccess success) {
        this.mSuccessCallBack = success;
        return this;
    }

    /**
     * Called with the HTTP code, a message and a throwable. For a non-2xx or non-200 reply the
     * throwable is null; for a transport failure it is the cause, and the code passed is 200.
     */
    public HttpBuilder Failed(onFailed failed) {
        this.mFailedCallBack = failed;
        return this;
    }

    /**
     * Called when a 200 reply parses but its code differs from Constants.RES_OK.
     */
    public HttpBuilder Error(onError error) {
        this.mErrorCallBack = error;
        return this;
    }

    public HttpBuilder Type(Type responseType) {
        this.responseType = responseType;
        return this;
    }

    public HttpBuilder CommonSuccess(onCommonSuccess success) {
        this.mCommonSuccess = success;
        return this;
    }

    /**
     * Setting a tag also makes the reply callbacks remove the Call from HttpUtil once it finishes.
     */
    public HttpBuilder tag(@NonNull Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpBuilder cache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /**
     * Repeated calls with the same key keep only the last path.
     */
    public HttpBuilder File(String key, String filePath) {
        files.put(key, filePath);
        return this;
    }

    public HttpBuilder File(Map<String, String> files) {
        this.files.putAll(files);
        return this;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it are sent with the
     * request.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    private void setParams() {
        setParams(null);
    }

    private void setParams(String url) {
        // Fails before any state is set, so no builder can be constructed until HttpUtil is
        // initialized.
        if (HttpUtil.getInstance() == null)
            throw new NullPointerException("HttpUtil has not be initialized");
        this.url = url;
        // A fresh map drops anything put earlier. The constructors are the only callers shown, so
        // this only seeds the defaults.
        params = new HashMap<>();
        params.put("deviceid", UserUtil.getDevId());
        params.put("token", UserUtil.getToken());
        String uid = UserUtil.getUserId();
        // uid falls back to an empty string when it is blank. userId below takes the raw value,
        // which may be null and is then skipped by checkJsonParams and checkFiles.
        params.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        params.put("ver", VersionUtil.getVersionName(SApplication.appContext));
        params.put("userId", UserUtil.getUserId());
        // One random UUID is generated per builder, so two sends from the same builder carry the
        // same guid.
        params.put("guid", UUID.randomUUID().toString());
        // No-op defaults let handleResponse, handleFailure and postForm call each callback without
        // a null check.
        mSuccessCallBack = new onSuccess() {
            @Override
            public void Success(BaseResponse model) {
            }
        };
        mFailedCallBack = new onFailed() {
            @Override
            public void Failed(Object... args) {
            }
        };
        mErrorCallBack = new onError() {
            @Override
            public void Error(BaseResponse model) {
            }
        };
        mCommonSuccess = new onCommonSuccess() {
            @Override
            public void success(String result) {
            }
        };
    }

    //检查Heaers
    private Map<String, String> checkHeaders(Map<String, String> headers) {
        // A null map becomes empty. Null values are replaced in place, which changes only values
        // during the entry-set walk and not the key set.
        headers = headers == null ? new HashMap<String, String>() : headers;
        for (Map.Entry<String, String> pair : headers.entrySet()) {
            if (pair.getValue() == null) headers.put(pair.getKey(), "");
        }
        return headers;
    }

    //检查Json参数
    private RequestBody checkJsonParams(Map<String, Object> params) {
        // Null values are dropped. JSONArray and JSONObject values are nested as JSON, and any
        // other value is sent as its toString text, so the Integer 5 goes out as "5".
        params = params == null ? new HashMap<String, Object>() : params;
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                if (entry.getValue() instanceof JSONArray) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } else if (entry.getValue() instanceof JSONObject) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } else {
                    jsonObject.put(entry.getKey(), entry.getValue().toString());
                }
            } catch (Exception e) {
                // A failing put is printed and that key is left out, while the remaining keys are
                // still sent.
                e.printStackTrace();
            }
        }
        // A null or empty params map still yields the body {}.
        return RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
    }


    //检查List<MultipartFile>参数
    private List<MultipartBody.Part> checkFiles(Map<String, String> files, Map<String, Object> params) {
        // File parts come first, then each non-null param as a plain text form field, so one
        // multipart body carries both. Null paths and null values are skipped.
        List<MultipartBody.Part> requestFiles = new ArrayList<>();
        files = files == null ? new HashMap<String, String>() : files;
        for (Map.Entry<String, String> pair : files.entrySet()) {
            if (pair.getValue() == null) continue;
            requestFiles.add(files2Parts(pair.getKey(), pair.getValue()));
        }
        for (Map.Entry<String, Object> pair : params.entrySet()) {
            if (pair.getValue() == null) continue;
            requestFiles.add(MultipartBody.Part.createFormData(pair.getKey(), pair.getValue().toString()));
        }
        return requestFiles;
    }

    /**
     * The content type is picked from the path by MultipartHttpEntity.parseContentType. The part's
     * filename is the last path segment, so /sdcard/a/photo.jpg goes out as photo.jpg.
     */
    private MultipartBody.Part files2Parts(String key, String filePath) {
        File file = new File(filePath);
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(MultipartHttpEntity.parseContentType(filePath)),
                        file);
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(key, file.getName(), requestFile);
    }

    //检查URL
    private String checkUrl(String url) {
        // Every send method calls this while building its request, so a missing url throws on the
        // caller's thread before anything is sent.
        if (HttpUtil.checkNULL(url))
            throw new NullPointerException("absolute url can not be empty");
        return url;
    }

    //处理错误信息
    public String message(String mes) {
        // A blank message becomes a Chinese notice that the internet connection seems lost. The
        // exact texts "timeout" and "SSL handshake timed out" become a Chinese timeout notice, and
        // any other text passes through.
        if (HttpUtil.checkNULL(mes))
            mes = "似乎已断开与互联网连接";
        if (mes.equals("timeout") || mes.equals("SSL handshake timed out")) {
            return "网络请求超时";
        }
        return mes;
    }

    /**
     * 异步 Get请求
     */
    public void get() {
        // Only headers and url are sent. params, including the seeded defaults, are not attached
        // to this GET.
        Call<String> call = HttpUtil.getService().get(checkHeaders(headers), checkUrl(url));
        // Registered before enqueue so HttpUtil can find the Call by tag and url while it is in
        // flight.
        HttpUtil.putCall(tag, url, call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply is handled before the Call is unregistered. Untagged calls are not
                // removed here.
                handleResponse(response);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                handleFailure(t);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }
        });
    }

    /**
     * 异步 Json Post请求
     */
    public void post() {
        // The whole params map, defaults included, is serialized by checkJsonParams into one JSON
        // object body.
        Call<String> call = HttpUtil.getService().postJson(checkHeaders(headers), checkUrl(url), checkJsonParams(params));
        HttpUtil.putCall(tag, url, call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                handleResponse(response);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                handleFailure(t);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }
        });
    }

    /**
     * 异步 Post Form请求
     */
    public void postForm() {
        // Params go out url-encoded as form fields through the @FieldMap on
        // RetrofitHttpService.postForm.
        Call<String> call = HttpUtil.getService().postForm(checkHeaders(headers), checkUrl(url), params);
        HttpUtil.putCall(tag, url, call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Skips handleResponse. Only mCommonSuccess receives the raw body of a 2xx reply,
                // and the Success and Error callbacks never run; any other status goes to Failed.
                if (response.isSuccessful()) mCommonSuccess.success(response.body().toString());
                else mFailedCallBack.Failed(response.code(), message(response.message()), null);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                handleFailure(t);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }
        });
    }

    /**
     * 上传文件
     */
    public void upLoad() {
        // Sends files and params together as the multipart part list built by checkFiles.
        Call<String> call = HttpUtil.getService().upLoad(checkHeaders(headers), checkUrl(url), checkFiles(files, params));
        HttpUtil.putCall(tag, url, call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                handleResponse(response);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                handleFailure(t);
                if (HttpBuilder.this.tag != null) HttpUtil.removeCall(url);
            }
        });
    }


    //处理接口回调结果
    private void handleResponse(Response<String> response) {
        // Only status 200 counts as a reply to parse. Another 2xx such as 204 goes to Failed with
        // that status code.
        if (response.code() == 200) {
            // The body is parsed into responseType, and its code then decides between Success and
            // Error. mCommonSuccess gets the raw text in both cases.
            BaseResponse responseBase = GsonUtils.fromJson(response.body().toString(), responseType);
            if (Constants.RES_OK.equals(responseBase.code)) {//成功
                mSuccessCallBack.Success(responseBase);
            } else {//逻辑错误
                mErrorCallBack.Error(responseBase);
            }
            mCommonSuccess.success(response.body().toString());
        } else {//失败
            mFailedCallBack.Failed(response.code(), message(response.message()), null);
        }
    }

    //处理接口请求失败
    private void handleFailure(Throwable t) {
        // Transport failures pass 200 as the code, so a non-null throwable is what separates them
        // from HTTP errors, which pass null.
        mFailedCallBack.Failed(200, message(t.getMessage()), t);
    }


    /**
     * RxJava Get请求
     * Result
     */
    public Observable<Result> Obget() {
        // Params go out as query parameters. The body is parsed as Result, and a non-null error
        // object becomes a ServerException with its code and message.
        return HttpUtil.getService().Obget(checkHeaders(headers), checkUrl(url), params)
                .map(s -> {
                    Result result = GsonUtils.fromJson(s, Result.class);
                    if (result.error != null) {
                        throw new ServerException(result.error.code, result.error.message);
                    }
                    return result;
                })
                .onErrorResumeNext(new HttpResultFunc<Result>())
                .compose(RxObservableUtils.applySchedulers());
    }

    /**
     * RxJava Get请求
     * String
     */
    public Observable<String> ObgetString() {
        // Returns the raw body unchanged once it holds no error. A missing or JSON-null error key
        // passes, and a body that is not a JSON object makes new JSONObject throw, which reaches
        // the subscriber through ExceptionEngine.
        return HttpUtil.getService().Obget(checkHeaders(headers), checkUrl(url), params)
                .map(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (!jsonObject.isNull("error")) {
                        Result.Error error = GsonUtils.fromJson(jsonObject.optString("error"), Result.Error.class);
                        throw new ServerException(error.code, error.message);
                    }
                    return s;
                })
                .onErrorResumeNext(new HttpResultFunc<String>())
                .compose(RxObservableUtils.applySchedulers());
    }

    /**
     * RxJava Get请求
     * T
     */
    public <T> Observable<T> Obget(Class<T> clazz) {
        // The source is chosen once, when this method is called. Offline it emits the CacheManager
        // entry for this url, and online it performs the GET with params as the query.
        RetrofitHttpService service = HttpUtil.getService();
        Observable<String> ob;
        if (!NetWorkUtils.isNetworkConnected(SApplication.appContext)) {
            ob = Observable.create(emitter -> {
                // The cache key is a fixed base address followed by url, which is the same key the
                // online branch writes under.
                String cacheKey = "http://203.0.113.10:8080" + url;
                String cacheData = CacheManager.getInstance().getCache(cacheKey);
                emitter.onNext(cacheData);
            });
        } else {
            ob = service.Obget(checkHeaders(headers), checkUrl(url), params);
        }
        return ob.map(s -> {
            // Connectivity is checked again when the item arrives, so data read from the cache
            // while offline is not written back.
            if (NetWorkUtils.isNetworkConnected(SApplication.appContext) && useCache) {
                String cacheKey = "http://203.0.113.10:8080" + url;
                CacheManager.getInstance().putCache(cacheKey, s);
            }
            JSONObject jsonObject = new JSONObject(s);
            if (!jsonObject.isNull("error")) {
                Result.Error error = GsonUtils.fromJson(jsonObject.optString("error"), Result.Error.class);
                throw new ServerException(error.code, error.message);
            }
            // Only the data member is converted to clazz. optString gives empty text when data is
            // missing.
            T data = GsonUtils.fromJson(jsonObject.optString("data"), clazz);
            return data;
        })
                .onErrorResumeNext(new HttpResultFunc<T>())
                .compose(RxObservableUtils.applySchedulers());
    }

    /**
     * RxJava Get请求
     * List<T>
     */
    public <T> Observable<List<T>> ObgetList(Class<T> clazz) {
        // Uses the same source choice and caching as Obget(Class), but data is read as a JSON
        // array and each element becomes one list item.
        RetrofitHttpService service = HttpUtil.getService();
        Observable<String> ob;
        if (!NetWorkUtils.isNetworkConnected(SApplication.appContext)) {
            ob = Observable.create(emitter -> {
                String cacheKey = "http://203.0.113.10:8080" + url;
                String cacheData = CacheManager.getInstance().getCache(cacheKey);
                emitter.onNext(cacheData);
            });
        } else {
            ob = service.Obget(checkHeaders(headers), checkUrl(url), params);
        }
        return ob.map(s -> {
            if (NetWorkUtils.isNetworkConnected(SApplication.appContext) && useCache) {
                String cacheKey = "http://203.0.113.10:8080" + url;
                CacheManager.getInstance().putCache(cacheKey, s);
            }
            JSONObject jsonObject = new JSONObject(s);
            if (!jsonObject.isNull("error")) {
                Result.Error error = GsonUtils.fromJson(jsonObject.optString("error"), Result.Error.class);
                throw new ServerException(error.code, error.message);
            }
            List<T> listT = new ArrayList<>();
            // A missing "data" key, or one that is not an array, yields an empty list. Each
            // element is re-serialized and parsed on its own into clazz.
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    T t = GsonUtils.fromJson(jsonArray.optString(i), clazz);
                    listT.add(t);
                }
            }
            return listT;
        })
                .onErrorResumeNext(new HttpResultFunc<List<T>>())
                .compose(RxObservableUtils.applySchedulers());
    }

    /**
     * RxJava json Post请求
     */
    public Observable<Result> Obpost() {
        // JSON-body POST whose reply is parsed as Result, with the same error check as Obget().
        return HttpUtil.getService().ObpostJson(checkHeaders(headers), checkUrl(url), checkJsonParams(params))
                .map(s -> {
                    Result result = GsonUtils.fromJson(s, Result.class);
                    if (result.error != null) {
                        throw new ServerException(result.error.code, result.error.message);
                    }
                    return result;
                })
                .onErrorResumeNext(new HttpResultFunc<Result>())
                .compose(RxObservableUtils.applySchedulers());
    }


    /**
     * RxJava 上传文件
     * 返回Result
     */
    public Observable<Result> ObUpload() {
        // Multipart upload of files plus params. The reply is checked the same way as in Obpost.
        return HttpUtil.getService().obUpload(checkHeaders(headers), checkUrl(url), checkFiles(files, params))
                .map(s -> {
                    Result result = GsonUtils.fromJson(s, Result.class);
                    if (result.error != null) {
                        throw new ServerException(result.error.code, result.error.message);
                    }
                    return result;
                })
                .onErrorResumeNext(new HttpResultFunc<Result>())
                .compose(RxObservableUtils.applySchedulers());
    }

    /**
     * RxJava 上传文件
     * 返回T
     */
    public <T> Observable<T> ObUpload(Class<T> clazz) {
        // Parses the whole body into clazz. When clazz is a BaseResponse type, a code other than
        // Constants.RES_OK becomes a ServerException.
        return HttpUtil.getService().obUpload(checkHeaders(headers), checkUrl(url), checkFiles(files, params))
                .map(s -> {
                    T t = GsonUtils.fromJson(s, clazz);
                    if (t instanceof BaseResponse && !((BaseResponse) t).code.equals(Constants.RES_OK)) {
                        throw new ServerException(((BaseResponse) t).code, ((BaseResponse) t).message);
                    }
                    // Non-BaseResponse results pass through, and so does a successful BaseResponse
                    // without data.
                    return t;
                })
                .onErrorResumeNext(new HttpResultFunc<T>())
                .compose(RxObservableUtils.applySchedulers());
    }

    /**
     * RxJava 上传文件
     * 返回T
     */
    public <T> Observable<T> ObUpload(Class<T> clazz, Dialog dialog) {
        // Same as ObUpload(Class), but a non-null dialog selects the dialog-taking scheduler
        // variant from RxObservableUtils.
        return HttpUtil.getService().obUpload(checkHeaders(headers), checkUrl(url), checkFiles(files, params))
                .map(s -> {
                    T t = GsonUtils.fromJson(s, clazz);
                    if (t instanceof BaseResponse && !((BaseResponse) t).code.equals(Constants.RES_OK)) {
                        throw new ServerException(((BaseResponse) t).code, ((BaseResponse) t).message);
                    }
                    return t;
                })
                .onErrorResumeNext(new HttpResultFunc<T>())
                .compose(dialog == null ? RxObservableUtils.applySchedulers() : RxObservableUtils.applySchedulers(dialog));
    }

    /**
     * RxJava json Post请求
     * 返回T
     */
    public <T> Observable<T> ObpostFull(Class<T> clazz) {
        // These overloads fill in a null dialog or type 0 and defer to the four-argument form.
        return ObpostFull(clazz, null, 0);
    }

    public <T> Observable<T> ObpostFull(Class<T> clazz, int type) {
        return ObpostFull(clazz, null, type);
    }

    public <T> Observable<T> ObpostFull(Class<T> clazz, Dialog dialog) {
        return ObpostFull(clazz, dialog, 0);
    }

    public <T> Observable<T> ObpostFull(Class<T> clazz, Dialog dialog, int type) {
        // The url is copied at call time, so the log label matches this request even if Url()
        // changes the builder before the reply.
        String urlTag = url;
        return HttpUtil.getService().ObpostJson(checkHeaders(headers), checkUrl(url), checkJsonParams(params))
                .map(s -> {
                    // Logs each raw reply at error level through LogUtil, labelled with net-- and
                    // the url.
                    LogUtil.e("net--" + urlTag, s);
                    T t = GsonUtils.fromJson(s, clazz);
                    // As in ObgetFull and ObUpload, a successful BaseResponse is returned even
                    // when its data is null.
                    if (t instanceof BaseResponse && !((BaseResponse) t).code.equals(Constants.RES_OK)) {
                        throw new ServerException(((BaseResponse) t).code, ((BaseResponse) t).message);
                    }
                    return t;
                })
                .onErrorResumeNext(new HttpResultFunc<T>())
                .compose(dialog == null ? RxObservableUtils.applySchedulers() : RxObservableUtils.applySchedulers(dialog));
    }

    /**
     * Delegates with no dialog, which selects the plain schedulers.
     */
    public <T> Observable<T> ObgetFull(Class<T> clazz) {
        return this.ObgetFull(clazz, null);
    }

    /**
     * GET with params as the query. The whole body is parsed into clazz, with the same code check
     * and dialog choice as ObpostFull.
     */
    public <T> Observable<T> ObgetFull(Class<T> clazz, Dialog dialog) {
        return HttpUtil.getService().Obget(checkHeaders(headers), checkUrl(url), params)
                .map(s -> {
                    T t = GsonUtils.fromJson(s, clazz);
                    if (t instanceof BaseResponse && !((BaseResponse) t).code.equals(Constants.RES_OK)) {
                        throw new ServerException(((BaseResponse) t).code, ((BaseResponse) t).message);
                    }
                    return t;
                })
                .onErrorResumeNext(new HttpResultFunc<T>())
                .compose(dialog == null ? RxObservableUtils.applySchedulers() : RxObservableUtils.applySchedulers(dialog));
    }


    /**
     * Error-resume step for every Observable sender. Whatever was thrown, including a
     * ServerException from a map step or a transport error, is replaced by
     * ExceptionEngine.handleException's result and re-emitted as an error.
     */
    private class HttpResultFunc<T> implements Function<Throwable, Observable<T>> {

        @Override
        public Observable<T> apply(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
            return Observable.error(ExceptionEngine.handleException(throwable));
        }
    }
}
