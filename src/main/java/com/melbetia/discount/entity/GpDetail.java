/*
 * Wraps a detail payload as a BaseResponse subclass whose getData returns a nested DataBean of
 * thirty-one String fields. Twenty of them form four numbered groups, buyn, buyp, salen and salep,
 * each with suffixes 1 to 5; the other eleven are single values. The type only stores and returns
 * what it is given, so any parsing to numbers, dates or times, and any check between related
 * fields, is left to the code that reads it.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

public class GpDetail extends BaseResponse {

    /**
     * Null until setData runs; getData hands back this same reference, so changes made through it
     * are visible to every holder of the response.
     */
    private DataBean data;

    /**
     * Covariant override: the return type narrows to this class's DataBean, so callers reach the
     * payload fields without a cast.
     */
    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every accessor pair below reads or writes exactly one field with no trimming, parsing or
     * null check, so an empty string and a null stay distinct and a value such as "12.50" comes
     * back exactly as it was set.
     */
    public static class DataBean {
        private String amount;
        /**
         * buyn1 to buyn5 share suffixes with buyp1 to buyp5, but only the names link them: each
         * setter touches one field, so setting buyn3 alone leaves buyp3 null.
         */
        private String buyn1;
        private String buyn2;
        private String buyn3;
        private String buyn4;
        private String buyn5;
        private String buyp1;
        private String buyp2;
        private String buyp3;
        private String buyp4;
        private String buyp5;
        /**
         * cnname, curprice and date are independent strings; date and time are separate fields and
         * no method here combines them.
         */
        private String cnname;
        private String curprice;
        private String date;
        /**
         * No rule orders max, min and open, so min can hold a larger value than max if that is
         * what was set.
         */
        private String max;
        private String min;
        private String open;
        /**
         * salen1 to salen5 and salep1 to salep5 follow the same pattern; nothing keeps these ten
         * in step, and a reader must handle any of them being null.
         */
        private String salen1;
        private String salen2;
        private String salen3;
        private String salen4;
        private String salen5;
        private String salep1;
        private String salep2;
        private String salep3;
        private String salep4;
        private String salep5;
        /**
         * sucamount, symbols, time and yesprice, like every other field here, stay null until
         * their setters run.
         */
        private String sucamount;
        private String symbols;
        private String time;
        private String yesprice;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBuyn1() {
            return buyn1;
        }

        public void setBuyn1(String buyn1) {
            this.buyn1 = buyn1;
        }

        public String getBuyn2() {
            return buyn2;
        }

        public void setBuyn2(String buyn2) {
            this.buyn2 = buyn2;
        }

        public String getBuyn3() {
            return buyn3;
        }

        public void setBuyn3(String buyn3) {
            this.buyn3 = buyn3;
        }

        public String getBuyn4() {
            return buyn4;
        }

        public void setBuyn4(String buyn4) {
            this.buyn4 = buyn4;
        }

        public String getBuyn5() {
            return buyn5;
        }

        public void setBuyn5(String buyn5) {
            this.buyn5 = buyn5;
        }

        public String getBuyp1() {
            return buyp1;
        }

        public void setBuyp1(String buyp1) {
            this.buyp1 = buyp1;
        }

        public String getBuyp2() {
            return buyp2;
        }

        public void setBuyp2(String buyp2) {
            this.buyp2 = buyp2;
        }

        public String getBuyp3() {
            return buyp3;
        }

        public void setBuyp3(String buyp3) {
            this.buyp3 = buyp3;
        }

        public String getBuyp4() {
            return buyp4;
        }

        public void setBuyp4(String buyp4) {
            this.buyp4 = buyp4;
        }

        public String getBuyp5() {
            return buyp5;
        }

        public void setBuyp5(String buyp5) {
            this.buyp5 = buyp5;
        }

        public String getCnname() {
            return cnname;
        }

        public void setCnname(String cnname) {
            this.cnname = cnname;
        }

        public String getCurprice() {
            return curprice;
        }

        public void setCurprice(String curprice) {
            this.curprice = curprice;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getSalen1() {
            return salen1;
        }

        public void setSalen1(String salen1) {
            this.salen1 = salen1;
        }

        public String getSalen2() {
            return salen2;
        }

        public void setSalen2(String salen2) {
            this.salen2 = salen2;
        }

        public String getSalen3() {
            return salen3;
        }

        public void setSalen3(String salen3) {
            this.salen3 = salen3;
        }

        public String getSalen4() {
            return salen4;
        }

        public void setSalen4(String salen4) {
            this.salen4 = salen4;
        }

        public String getSalen5() {
            return salen5;
        }

        public void setSalen5(String salen5) {
            this.salen5 = salen5;
        }

        public String getSalep1() {
            return salep1;
        }

        public void setSalep1(String salep1) {
            this.salep1 = salep1;
        }

        public String getSalep2() {
            return salep2;
        }

        public void setSalep2(String salep2) {
            this.salep2 = salep2;
        }

        public String getSalep3() {
            return salep3;
        }

        public void setSalep3(String salep3) {
            this.salep3 = salep3;
        }

        public String getSalep4() {
            return salep4;
        }

        public void setSalep4(String salep4) {
            this.salep4 = salep4;
        }

        public String getSalep5() {
            return salep5;
        }

        public void setSalep5(String salep5) {
            this.salep5 = salep5;
        }

        public String getSucamount() {
            return sucamount;
        }

        public void setSucamount(String sucamount) {
            this.sucamount = sucamount;
        }

        public String getSymbols() {
            return symbols;
        }

        public void setSymbols(String symbols) {
            this.symbols = symbols;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getYesprice() {
            return yesprice;
        }

        public void setYesprice(String yesprice) {
            this.yesprice = yesprice;
        }
    }
}
