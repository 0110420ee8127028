/*
 * Holds the response to a company certification lookup. getData returns one bean with the approval
 * state, the region, category and trade-area ids along with their display names, the uploaded
 * document pictures, contact details and promotional links. The beans have getters only, so app
 * code reads these values but never changes them.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * The user's company as stored for certification, with its approval state.
 */
public class AuthDetail extends BaseResponse {

    private DataBean data;

    /**
     * Narrows BaseResponse's data to the single certification bean. It is null when the response
     * carries none.
     */
    @Override
    public DataBean getData() {
        return data;
    }

    /**
     * approve: 0 none, 1 pending, 2 approved, 3 rejected (with reason). city and district are
     * adcodes; classifyid2 is 0 and tradeareaid 0 or -1 when none.
     */
    public static class DataBean {
        private int approve;
        private String reason;
        /**
         * city and district are codes; the matching readable text is in cityName and districtName.
         */
        private String city;
        private String district;
        private String address;
        /**
         * classifyid1 and classifyid2 pair with classifyName1 and classifyName2. Check classifyid2
         * against 0 before showing a second category.
         */
        private int classifyid1;
        private int classifyid2;
        /**
         * These four pictures are plain strings, unlike introducePics, which is a list of url
         * beans.
         */
        private String idcardpic;
        private String businesslicencepic;
        private String businesspermitpic;
        private String storepic;
        /**
         * "No trade area" can arrive as either 0 or -1, so test for both before using
         * tradeareaName.
         */
        private int tradeareaid;
        private int type;
        /**
         * A coordinate missing from the response stays at 0.0, since these are primitive doubles.
         */
        private double latitude;
        private double longitude;
        private String provinceName;
        private String cityName;
        private String districtName;
        private String companyname;
        private String classifyName1;
        private String classifyName2;
        private String tradeareaName;
        private String phone;
        private String businesshours;
        /**
         * Returned as stored, with no copy. It is null when the response has no pictures.
         */
        private List<IntroducePicsBean> introducePics;
        /**
         * Each of these three links may be null when the company has not set it.
         */
        private String miniProgramQRCode;
        private String publicAccountQRCode;
        private String webLink;

        public int getApprove() {
            return approve;
        }

        public String getReason() {
            return reason;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public int getClassifyid1() {
            return classifyid1;
        }

        public int getClassifyid2() {
            return classifyid2;
        }

        public String getIdcardpic() {
            return idcardpic;
        }

        public String getBusinesslicencepic() {
            return businesslicencepic;
        }

        public String getBusinesspermitpic() {
            return businesspermitpic;
        }

        public String getStorepic() {
            return storepic;
        }

        public int getTradeareaid() {
            return tradeareaid;
        }

        public int getType() {
            return type;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getCompanyname() {
            return companyname;
        }

        public String getClassifyName1() {
            return classifyName1;
        }

        public String getClassifyName2() {
            return classifyName2;
        }

        public String getTradeareaName() {
            return tradeareaName;
        }

        public String getPhone() {
            return phone;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public List<IntroducePicsBean> getIntroducePics() {
            return introducePics;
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

        /**
         * Wraps a single picture url.
         */
        public static class IntroducePicsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
