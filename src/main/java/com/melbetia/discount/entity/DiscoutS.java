/*
 * Holds the answer for one trade area. Its location, address and view count sit beside a picture
 * list and a discount list whose item types come from other entities.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * A trade area's page: its own header fields and one page of its discounts.
 */
public class DiscoutS extends BaseResponse {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double latitude;
        private double longitude;
        private String address;
        private int viewcount;
        /**
         * Items use DisDetail's company-picture type, so these pictures have the same fields as
         * that one.
         */
        private List<DisDetail.DataBean.CompanyIntroducePicsBean> introducePics;
        /**
         * Same item type as Discout's list, so a trade area's discounts have the same fields as
         * any other discount page.
         */
        private List<Discout.DataBean> discountList;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public int getViewcount() {
            return viewcount;
        }

        public List<DisDetail.DataBean.CompanyIntroducePicsBean> getIntroducePics() {
            return introducePics;
        }

        public List<Discout.DataBean> getDiscountList() {
            return discountList;
        }
    }
}
