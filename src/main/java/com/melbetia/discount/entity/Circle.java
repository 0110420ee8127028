package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The trade areas of a district, for the company form. id -1 is the app's own "其他" entry.
 */
public class Circle extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;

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
    }
}
