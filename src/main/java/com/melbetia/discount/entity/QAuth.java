package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

/**
 * Answer to the approval query; only success is used, so data stays untyped.
 */
public class QAuth extends BaseResponse {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }
}
