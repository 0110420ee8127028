/*
 * A logging facade with the platform log levels d, i, e, v, w and wtf, each with and without a
 * Throwable. Every method has an empty body, so calls have no effect, whatever DEBUG holds.
 */
package com.melbetia.discount.util;

/**
 * 日志记录打印类
 */
public class LogUtil {
    private  static final  boolean DEBUG=false;
    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable tr) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable tr) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

    public static void v(String tag, String msg) {
    }

    public static void v(String tag, String msg, Throwable tr) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, String msg, Throwable tr) {
    }

    public static void wtf(String tag, String msg)
    {
    }

    public static void wtf(String tag, String msg, Throwable tr) {
    }
}
