package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The user's shares of FREE gifts (the card wallet).
 */
public class MyCard extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    /**
     * shareId is the claim code shown as a QR. assistCount of assistanceCount assists are done;
     * status is 0 assisting, 1 claimable, 2 taken. endTime is epoch milliseconds as text and
     * distance whole metres.
     */
    public static class DataBean implements Serializable {
        private long discountId;
        private String shareId;
        private String companyName;
        private String companyLogo;
        private String content;
        private int assistCount;
        private int assistanceCount;
        private int status;
        private String endTime;
        private int distance;

        public long getDiscountId() {
            return discountId;
        }

        public String getShareId() {
            return shareId;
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

        public int getAssistCount() {
            return assistCount;
        }

        public int getAssistanceCount() {
            return assistanceCount;
        }

        public int getStatus() {
            return status;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getDistance() {
            return distance;
        }
    }
}
