package com.melbetia.discount.common.network.interfaces;

/**
 * 请求成功
 */
public interface onCommonSuccess {

    /**
     * 请求成功的回调
     *
     * @param result
     */
    void success(String result);

}
