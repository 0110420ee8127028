/*
 * Holds string constants for four error categories (unknown, parsing, HTTP request and network),
 * as their comments describe.
 */
package com.melbetia.discount.common.network.exception;

public class ERROR {

    /**
     * 未知错误
     */
    public static final String UNKNOWN = "";

    /**
     * 解析错误
     */
    public static final String PARSE_ERROR = "";

    /**
     * HTTP请求错误
     */
    public static final String HTTP_ERROR = "";

    /**
     * 网络错误
     */
    public static final String NETWORD_ERROR = "";
}
