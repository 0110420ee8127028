package com.melbetia.discount.common.network.rxjava;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Subscriptions grouped by a tag (usually the screen), so they can all be disposed at once.
 */
public class RxActionManager {

    private static RxActionManager instance;

    private final Map<Object, CompositeDisposable> mMap = new HashMap<>();

    public static synchronized RxActionManager getInstance() {
        if (instance == null) {
            instance = new RxActionManager();
        }
        return instance;
    }

    public synchronized void add(Object tag, Disposable disposable) {
        CompositeDisposable group = mMap.get(tag);
        if (group == null) {
            group = new CompositeDisposable();
            mMap.put(tag, group);
        }
        group.add(disposable);
    }

    /**
     * Disposes everything added under tag and forgets the tag.
     */
    public synchronized void cancel(Object tag) {
        CompositeDisposable group = mMap.remove(tag);
        if (group != null) group.dispose();
    }
}
