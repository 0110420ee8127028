package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

/**
 * Answer to an image upload: data is the public URL of the stored file.
 */
public class Upload extends BaseResponse {

    private String data;

    @Override
    public String getData() {
        return data;
    }
}
