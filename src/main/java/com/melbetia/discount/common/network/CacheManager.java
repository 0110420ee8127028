package com.melbetia.discount.common.network;

import com.melbetia.discount.common.storage.Kvutil;

/**
 * Keeps raw response bodies by key in MMKV, for offline reads.
 */
public class CacheManager {

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * "" when nothing is stored under key.
     */
    public String getCache(String key) {
        return Kvutil.getString(key);
    }

    public void putCache(String key, String value) {
        Kvutil.saveString(key, value);
    }
}
