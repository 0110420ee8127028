/*
 * Holds the response for a single discount's detail screen. The bean joins the discount's own
 * fields (type, prices, counts, times, pictures) with its company's location, contact details,
 * ratings, pictures and links. It also includes the caller's own collection and star flags.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * One discount with its company, for the detail screen.
 */
public class DisDetail extends BaseResponse {

    private DataBean data;

    /**
     * Narrows BaseResponse's data to the one detail bean. It is null when the response carries
     * none.
     */
    @Override
    public DataBean getData() {
        return data;
    }

    /**
     * type is ACTIVITY, ONSALE, FREE or WEEKEND; activityType 1 is a FULLOFF activity; times are
     * epoch milliseconds as text; collection and star are the caller's own marks.
     */
    public static class DataBean {
        /**
         * Coordinates of the company, stored as primitives, so they default to 0.0 when absent.
         */
        private double latitude;
        private double longitude;
        private String address;
        /**
         * The company's id, kept apart from the discount itself.
         */
        private int companyId;
        private List<CompanyIntroducePicsBean> companyIntroducePics;
        /**
         * collection and star are the only fields with setters, so a toggle can update the bean in
         * place without loading the detail again.
         */
        private boolean collection;
        private boolean star;
        /**
         * Compare it as text against ACTIVITY, ONSALE, FREE or WEEKEND.
         */
        private String type;
        private int assistancecount;
        private int balanceCount;
        /**
         * Both prices are strings; parse them before doing any arithmetic.
         */
        private String price;
        private String discountPrice;
        /**
         * Only the value 1 has a stated meaning, a FULLOFF activity.
         */
        private int activityType;
        private String content;
        private String companyName;
        private String businessHours;
        /**
         * Ratings kept as doubles, so they can be fractional.
         */
        private double credit;
        private double service;
        private String companyLogo;
        private String miniProgramQRCode;
        private String publicAccountQRCode;
        private String webLink;
        /**
         * Epoch milliseconds held as text; Long.parseLong them before formatting or comparing.
         */
        private String startTime;
        private String endTime;
        /**
         * A list of url beans, separate from the company's picture list.
         */
        private List<DiscountIntroducePicsBean> discountIntroducePics;
        private int commentCount;
        /**
         * Plain url strings, unlike the bean-wrapped picture lists.
         */
        private List<String> headPics;
        private int takePrizeCont;
        private String phone;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public int getCompanyId() {
            return companyId;
        }

        public List<CompanyIntroducePicsBean> getCompanyIntroducePics() {
            return companyIntroducePics;
        }

        public boolean isCollection() {
            return collection;
        }

        public void setCollection(boolean collection) {
            this.collection = collection;
        }

        public boolean isStar() {
            return star;
        }

        public void setStar(boolean star) {
            this.star = star;
        }

        public String getType() {
            return type;
        }

        public int getAssistancecount() {
            return assistancecount;
        }

        public int getBalanceCount() {
            return balanceCount;
        }

        public String getPrice() {
            return price;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public int getActivityType() {
            return activityType;
        }

        public String getContent() {
            return content;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        public double getCredit() {
            return credit;
        }

        public double getService() {
            return service;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public String getMiniProgramQRCode() {
            return miniProgramQRCode;
        }

        public String getPublicAccountQRCode() {
            return publicAccountQRCode;
        }

        public String getWebLink() {
            return webLink;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<DiscountIntroducePicsBean> getDiscountIntroducePics() {
            return discountIntroducePics;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<String> getHeadPics() {
            return headPics;
        }

        public int getTakePrizeCont() {
            return takePrizeCont;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * A company (or trade-area) picture, shown in the banner.
         */
        public static class CompanyIntroducePicsBean {
            /**
             * A picture url for the banner.
             */
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * Has the same shape as CompanyIntroducePicsBean but is a separate type, so the two lists
         * cannot be assigned to each other.
         */
        public static class DiscountIntroducePicsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
