/*
 * Converts between objects and JSON through one shared Gson instance, logging parse failures
 * instead of throwing them.
 */
package com.melbetia.discount.common.util;

import com.google.gson.Gson;
import com.melbetia.discount.util.LogUtil;

import java.lang.reflect.Type;

public class GsonUtils {
    private static Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Any exception during parsing is logged and null is returned, so callers must check for null.
     */
    public static <T> T fromJson(String json, Type type) {
        T t = null;
        try{
             t = gson.fromJson(json, type);
        }catch (Exception e){
            LogUtil.e("json解析异常",e.toString());
        }
        return t;

    }
}
