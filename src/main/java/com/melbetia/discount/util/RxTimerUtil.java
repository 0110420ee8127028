package com.melbetia.discount.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * One app-wide repeating timer. Ticks reach the callback on the main thread, the first one after
 * one period. Starting a new timer stops the previous one.
 */
public class RxTimerUtil {
    private static Disposable disposable;

    public interface IRxNext {
        void doNext(long number);
    }

    public static void interval(long ms, IRxNext next) {
        cancel();
        disposable = Observable.interval(ms, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext);
    }

    public static void cancel() {
        if (disposable != null) disposable.dispose();
        disposable = null;
    }
}
