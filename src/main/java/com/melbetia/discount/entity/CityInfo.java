package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * A list of regions (or of weekend categories, which use only id and name). A bean also stands for
 * the current city and travels in Intents.
 */
public class CityInfo extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    /**
     * id -1 marks a tab or entry the app adds itself. citycode is the phone area code.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String adcode;
        private String citycode;
        private double latitude;
        private double longitude;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
