/*
 * Persists typed values under string keys in MMKV's default store and reads them back, with a
 * fallback when a key is absent. UserUtil and LoginUtil go through these methods for every user
 * field, so the key strings they pass are the only link between writer and reader.
 */
package com.melbetia.discount.common.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

/**
 * Static wrapper over the default MMKV instance. Every call goes through defaultMMKV(), so initialize
 * must run before any other method here.
 */
public class Kvutil {
    /**
     * Returns the root directory string that MMKV reports after setting itself up.
     */
    public static String initialize(Context context) {
        return MMKV.initialize(context);
    }

    /**
     * Each save returns the result of MMKV's encode, which is true when the write succeeded.
     */
    public static boolean saveString(String key, String value){
        return MMKV.defaultMMKV().encode(key,value);
    }
    public static boolean saveInt(String key,int value){
        return MMKV.defaultMMKV().encode(key,value);
    }
    public static boolean saveBoolean(String key,boolean value){
        return MMKV.defaultMMKV().encode(key,value);
    }
    public static boolean saveDouble(String key,double value){
        return MMKV.defaultMMKV().encode(key,value);
    }
    public static boolean saveLong(String key, long value){
        return MMKV.defaultMMKV().encode(key,value);
    }
    public static boolean saveSet(String key,Set<String> value){
        return MMKV.defaultMMKV().encode(key,value);
    }
    public static String getString(String key, String def) {
        return MMKV.defaultMMKV().getString(key,def);
    }
    /**
     * An absent key and a stored empty string both yield "", which is why writing "" acts as
     * clearing a value.
     */
    public static String getString(String key) {
        return MMKV.defaultMMKV().getString(key,"");
    }
    public static int getInt(String key, int def){
        return MMKV.defaultMMKV().getInt(key,def);
    }
    /**
     * The fallback is -1, so a stored -1 reads the same as a missing key.
     */
    public static int getInt(String key){
        return MMKV.defaultMMKV().getInt(key,-1);
    }
    public static boolean getBoolean(String key,boolean def){
        return MMKV.defaultMMKV().getBoolean(key,def);
    }
    public static boolean getBoolean(String key){
        return MMKV.defaultMMKV().getBoolean(key,false);
    }
    /**
     * The fallback is taken as a float and widened to double, so a default such as 0.1 comes back
     * with float precision.
     */
    public static double getDouble(String key,float def){
        return MMKV.defaultMMKV().decodeDouble(key,def);
    }
    public static long getLong(String key,long def){
        return MMKV.defaultMMKV().getLong(key,def);
    }
    public static long getLong(String key){
        return MMKV.defaultMMKV().getLong(key,-1);
    }
    public static Set<String> getSet(String key, Set<String> def){
        return MMKV.defaultMMKV().getStringSet(key,def);
    }
    public static Set<String> getSet(String key){
        // An absent key returns null here rather than an empty set.
        return MMKV.defaultMMKV().getStringSet(key,null);
    }
    /**
     * Returns every key in the default store with its decoded value.
     */
    public static Map<String,?> getAll(){
        return MMKV.defaultMMKV().getAll();
    }

}
