package com.melbetia.discount.common.network.interfaces;

import com.melbetia.discount.common.network.base.BaseResponse;

/**
 * 请求成功
 */
public interface onSuccess<T extends BaseResponse> {

    /**
     * 请求成功的回调
     *
     * @param result
     */
    void Success(T result);

}
