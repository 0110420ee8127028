package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * Who collected or starred the merchant's discounts, one row per user and discount.
 */
public class CollMe extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    /**
     * content is the discount's text; createTime is epoch milliseconds as text.
     */
    public static class DataBean {
        private String userName;
        private String portrait;
        private String content;
        private String createTime;

        public String getUserName() {
            return userName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
