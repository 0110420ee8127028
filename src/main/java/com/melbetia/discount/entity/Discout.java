package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * One page of discounts, as every discount list shows them.
 */
public class Discout extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    /**
     * type is ACTIVITY, ONSALE, FREE or WEEKEND; price and discountPrice are set for ONSALE;
     * startTime and endTime are epoch milliseconds as text; distance is in whole metres.
     */
    public static class DataBean {
        private long discountId;
        private String companyName;
        private String companyLogo;
        private String content;
        private String type;
        private String price;
        private String discountPrice;
        private String startTime;
        private String endTime;
        private int distance;

        public long getDiscountId() {
            return discountId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getDistance() {
            return distance;
        }
    }
}
