/*
 * Response type for the update request: extends BaseResponse and narrows getData to return a
 * DataBean holding plain string fields with getters and setters.
 */
package com.melbetia.discount.common.version;

import com.melbetia.discount.common.network.base.BaseResponse;

public class Version extends BaseResponse {

    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public DataBean getData() {
        return data;
    }

    /**
     * Every value is kept as a string. VersionUtil reads anver as the dotted version it compares
     * with the installed versionName, and anurl as the address of the APK to download.
     */
    public static class DataBean {
        private String iosurl;
        private String anurl;
        private String iosver;
        private String ctime;
        private String txt;
        private String anver;

        public String getIosurl() {
            return iosurl;
        }

        public void setIosurl(String iosurl) {
            this.iosurl = iosurl;
        }

        public String getAnurl() {
            return anurl;
        }

        public void setAnurl(String anurl) {
            this.anurl = anurl;
        }

        public String getIosver() {
            return iosver;
        }

        public void setIosver(String iosver) {
            this.iosver = iosver;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getAnver() {
            return anver;
        }

        public void setAnver(String anver) {
            this.anver = anver;
        }
    }
}
