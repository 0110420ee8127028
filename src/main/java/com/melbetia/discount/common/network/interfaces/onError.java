package com.melbetia.discount.common.network.interfaces;

import com.melbetia.discount.common.network.base.BaseResponse;

/**
 * 请求失败
 */
public interface onError<T extends BaseResponse> {

    /**
     * 请求失败的回调
     *
     * @param result
     */
    void Error(T result);

}
