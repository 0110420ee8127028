package com.melbetia.discount.common.network.base;

/**
 * Envelope for calls whose data the app does not read.
 */
public class DefaultResponse extends BaseResponse {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }
}
