/*
 * Holds a plain value object that, unlike the response classes, does not extend BaseResponse, with
 * twenty-nine String fields and a list of MData entries. The numbered groups buyn, buyp, salen and
 * salep again run from 1 to 5, alongside single values such as cghand, sup and svalue. MData holds
 * three strings per entry and is built only through its constructor. Nothing is parsed or checked
 * here, so every value comes back exactly as set, or null if never set.
 */
package com.melbetia.discount.entity;

import java.util.List;

public class GpInfo {
    private String amount;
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
     * cghand has no counterpart in GpDetail.DataBean, nor do sup and svalue; GpInfo in turn has no
     * cnname, curprice, date, symbols or time field, so moving data between the two types cannot
     * be a field-for-field copy.
     */
    private String cghand;
    private String max;
    private String min;
    private String open;

    /**
     * Accessors sit between the two field blocks in no fixed order; Java allows members in any
     * order, so regrouping them changes no behaviour.
     */
    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getSucamount() {
        return sucamount;
    }

    public void setSucamount(String sucamount) {
        this.sucamount = sucamount;
    }

    public String getYesprice() {
        return yesprice;
    }

    public void setYesprice(String yesprice) {
        this.yesprice = yesprice;
    }

    /**
     * Second block of fields; together with the block above they make twenty-nine Strings plus
     * mdata.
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
    private String sucamount;
    private String sup;
    private String svalue;
    private String yesprice;
    /**
     * setMdata stores the caller's list itself, not a copy, so later adds or removes on that list
     * show through getMdata; the field is null until set, so readers cannot assume an empty list.
     */
    private List<MData> mdata;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCghand() {
        return cghand;
    }

    public void setCghand(String cghand) {
        this.cghand = cghand;
    }

    public String getSup() {
        return sup;
    }

    public void setSup(String sup) {
        this.sup = sup;
    }

    public String getSvalue() {
        return svalue;
    }

    public void setSvalue(String svalue) {
        this.svalue = svalue;
    }

    public String getSalep5() {
        return salep5;
    }

    public void setSalep5(String salep5) {
        this.salep5 = salep5;
    }

    public String getSalen5() {
        return salen5;
    }

    public void setSalen5(String salen5) {
        this.salen5 = salen5;
    }

    public String getSalep4() {
        return salep4;
    }

    public void setSalep4(String salep4) {
        this.salep4 = salep4;
    }

    public String getSalen4() {
        return salen4;
    }

    public void setSalen4(String salen4) {
        this.salen4 = salen4;
    }

    public String getSalep3() {
        return salep3;
    }

    public void setSalep3(String salep3) {
        this.salep3 = salep3;
    }

    public String getSalen3() {
        return salen3;
    }

    public void setSalen3(String salen3) {
        this.salen3 = salen3;
    }

    public String getSalep2() {
        return salep2;
    }

    public void setSalep2(String salep2) {
        this.salep2 = salep2;
    }

    public String getSalen2() {
        return salen2;
    }

    public void setSalen2(String salen2) {
        this.salen2 = salen2;
    }

    public String getSalep1() {
        return salep1;
    }

    public void setSalep1(String salep1) {
        this.salep1 = salep1;
    }

    public String getSalen1() {
        return salen1;
    }

    public void setSalen1(String salen1) {
        this.salen1 = salen1;
    }

    public String getBuyp1() {
        return buyp1;
    }

    public void setBuyp1(String buyp1) {
        this.buyp1 = buyp1;
    }

    public String getBuyn1() {
        return buyn1;
    }

    public void setBuyn1(String buyn1) {
        this.buyn1 = buyn1;
    }

    public String getBuyp2() {
        return buyp2;
    }

    public void setBuyp2(String buyp2) {
        this.buyp2 = buyp2;
    }

    public String getBuyn2() {
        return buyn2;
    }

    public void setBuyn2(String buyn2) {
        this.buyn2 = buyn2;
    }

    public String getBuyp3() {
        return buyp3;
    }

    public void setBuyp3(String buyp3) {
        this.buyp3 = buyp3;
    }

    public String getBuyn3() {
        return buyn3;
    }

    public void setBuyn3(String buyn3) {
        this.buyn3 = buyn3;
    }

    public String getBuyp4() {
        return buyp4;
    }

    public void setBuyp4(String buyp4) {
        this.buyp4 = buyp4;
    }

    public String getBuyn4() {
        return buyn4;
    }

    public void setBuyn4(String buyn4) {
        this.buyn4 = buyn4;
    }

    public String getBuyp5() {
        return buyp5;
    }

    public void setBuyp5(String buyp5) {
        this.buyp5 = buyp5;
    }

    public String getBuyn5() {
        return buyn5;
    }

    public void setBuyn5(String buyn5) {
        this.buyn5 = buyn5;
    }

    public List<MData> getMdata() {
        return mdata;
    }

    public void setMdata(List<MData> mdata) {
        this.mdata = mdata;
    }

    /**
     * Only a three-argument constructor is declared, so Java provides no no-argument constructor;
     * each entry needs time, price and num up front, though the setters can change them
     * afterwards.
     */
    public static class MData {
        private String time;
        private String price;
        private String num;

        /**
         * Arguments are assigned by position and all are String, so a call such as new
         * MData("09:30", "10", "12.5") still compiles with price and num swapped; the caller must
         * keep the order time, price, num.
         */
        public MData(String time, String price, String num) {
            this.time = time;
            this.price = price;
            this.num = num;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
