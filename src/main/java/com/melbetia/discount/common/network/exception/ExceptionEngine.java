/*
 * Maps request failures to an ApiException for observers. A ServerException keeps the server's own
 * message and, for the two session-ending codes, also schedules a logout from the top activity.
 * Other errors get a fixed Chinese message chosen by type, and the original error is kept as the
 * cause.
 */
package com.melbetia.discount.common.network.exception;

import com.google.gson.JsonParseException;
import com.melbetia.discount.common.AppTaskManager;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.network.NetWorkCode;
import com.melbetia.discount.common.util.LoginUtil;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.HttpException;

/**
 * Turns any request error into an ApiException with a message fit for the user.
 */
public class ExceptionEngine {

    public static ApiException handleException(Throwable e) {
        if (e instanceof ServerException) {
            String code = ((ServerException) e).getCode();
            // The session is no longer valid: log out on the main thread.
            if (String.valueOf(NetWorkCode.EXIT_CODE_1).equals(code)
                    || String.valueOf(NetWorkCode.EXIT_CODE_2).equals(code)) {
                // scheduleDirect moves the logout onto the main thread whatever thread calls
                // handleException, since LoginUtil works with the activity; with no activity on
                // the stack nothing happens.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    BaseActivity top = AppTaskManager.getInstance().getActivityStack().getTop();
                    if (top != null) LoginUtil.loginOut(top);
                });
            }
            return new ApiException(e, e.getMessage());
        }
        String msg;
        if (e instanceof HttpException) {
            // Example: a 404 response gives 网络错误(404).
            msg = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            msg = "数据解析错误";
        } else if (e instanceof SocketTimeoutException) {
            msg = "网络请求超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            msg = "网络连接失败，请检查网络";
        } else {
            // Any other type, such as an IOException that is neither a timeout nor a connection
            // failure, gets the generic unknown-error text.
            msg = "未知错误";
        }
        return new ApiException(e, msg);
    }
}
