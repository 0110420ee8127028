/*
 * RxJava observer base that forwards each item to the abstract onSuccess and turns every error
 * into an ApiException for onFailure, which does nothing unless overridden. With a tag, each
 * Disposable is registered in RxActionManager under it; onComplete does nothing.
 */
package com.melbetia.discount.common.network.rxjava;

import android.content.Context;
import android.widget.Toast;

import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.exception.ServerException;
import com.melbetia.discount.common.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";

    public BaseObserver() {
    }

    public BaseObserver(Context context) {
        mContext = context;
    }

    public BaseObserver(Context context, Object tag) {
        this(context);
        mTag = tag;
    }


    private Context mContext;

    private Object mTag;

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // 按 tag 登记订阅，便于之后统一取消
        if (mTag != null) {
            RxActionManager.getInstance().add(mTag, d);
        }
    }

    @Override
    public void onNext(@NonNull T t) {
        onSuccess(t);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // An ApiException caused by a ServerException has its display message toasted, via the
        // stored Context if one was given, else via ToastUtils; other ApiExceptions reach
        // onFailure without a toast.
        if (e instanceof ApiException) {
            if (e.getCause() instanceof ServerException && mContext != null) {
                Toast.makeText(mContext, ((ApiException) e).getDisplayMessage(), Toast.LENGTH_SHORT).show();
            } else if (e.getCause() instanceof ServerException) {
                ToastUtils.showToast(((ApiException) e).getDisplayMessage());
            }
            onFailure((ApiException) e);
        } else {
            // Any other throwable is wrapped in a new ApiException so subclasses see one failure
            // type.
            onFailure(new ApiException(e));
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public void onFailure(ApiException e) {
    }


}
