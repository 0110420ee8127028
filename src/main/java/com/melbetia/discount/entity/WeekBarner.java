/*
 * Maps the banner answer to a list of beans, each holding only one picture url.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * Banner pictures of the weekend-trip tab.
 */
public class WeekBarner extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The only field; no title or link travels with a banner.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
