/*
 * Wraps a response whose payload is four lists of Shares.DataBean inside a nested DataBean, plus a
 * fifth list, real, held directly on Que beside data. All five lists share one element type, so
 * entries can move between them without conversion.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

public class Que extends BaseResponse {

    /**
     * real sits outside data, so it is read through getReal rather than getData, and is null until
     * set.
     */
    private List<Shares.DataBean> real;

    private DataBean data;

    public List<Shares.DataBean> getReal() {
        return real;
    }

    public void setReal(List<Shares.DataBean> real) {
        this.real = real;
    }

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each list is stored by reference and returned without copying; any of them is null until its
     * setter runs.
     */
    public static class DataBean {

        private List<Shares.DataBean> szpm;
        private List<Shares.DataBean> zhff;
        private List<Shares.DataBean> diff;
        private List<Shares.DataBean> dapan;

        public List<Shares.DataBean> getSzpm() {
            return szpm;
        }

        public void setSzpm(List<Shares.DataBean> szpm) {
            this.szpm = szpm;
        }

        public List<Shares.DataBean> getZhff() {
            return zhff;
        }

        public void setZhff(List<Shares.DataBean> zhff) {
            this.zhff = zhff;
        }

        public List<Shares.DataBean> getDiff() {
            return diff;
        }

        public void setDiff(List<Shares.DataBean> diff) {
            this.diff = diff;
        }

        public List<Shares.DataBean> getDapan() {
            return dapan;
        }

        public void setDapan(List<Shares.DataBean> dapan) {
            this.dapan = dapan;
        }
    }
}
