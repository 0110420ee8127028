package com.melbetia.discount.common.network;

import android.app.Dialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers that run a request on the io pool and deliver its result on the main thread.
 */
public class RxObservableUtils {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also shows the dialog when subscribed and dismisses it once the request ends or is disposed.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(Dialog dialog) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> dialog.show())
                .doFinally(dialog::dismiss);
    }
}
