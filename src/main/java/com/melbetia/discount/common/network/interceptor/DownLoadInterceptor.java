package com.melbetia.discount.common.network.interceptor;

import com.melbetia.discount.common.network.HttpUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载拦截器
 */
public class DownLoadInterceptor implements Interceptor {

    String mBaseUrl;

    public DownLoadInterceptor(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * 没有 DOWNLOAD 请求头时直接放行，否则以重建的请求继续
     *
     * @param chain
     * @return
     * @throws IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;

        // A request without a DOWNLOAD header goes on unchanged.
        if (HttpUtil.checkNULL(request.header("DOWNLOAD"))) {
            response = chain.proceed(request);
        } else {
            // Any request carrying the header is rebuilt from its own URL string, the base address
            // taken out, before it goes on.
            String url = request.url().toString();
            url = url.replace(mBaseUrl, "");
            Request newBuild = request.newBuilder()
                    .url(url)
                    .build();
            response = chain.proceed(newBuild);
        }

        return response;
    }
}
