/*
 * Wraps an account payload: a BaseResponse subclass whose getData returns a nested DataBean of
 * four String values, each null until set and never parsed here.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

public class AccInfo extends BaseResponse {

    private DataBean data;

    /**
     * Covariant override: the return type narrows to this class's DataBean, so callers read the
     * payload without a cast.
     */
    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * amount, floatamount, loan and nowamount are independent; no setter checks them or relates
     * one to another.
     */
    public static class DataBean {
        private String amount;
        private String floatamount;
        private String loan;
        private String nowamount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getFloatamount() {
            return floatamount;
        }

        public void setFloatamount(String floatamount) {
            this.floatamount = floatamount;
        }

        public String getLoan() {
            return loan;
        }

        public void setLoan(String loan) {
            this.loan = loan;
        }

        public String getNowamount() {
            return nowamount;
        }

        public void setNowamount(String nowamount) {
            this.nowamount = nowamount;
        }
    }
}
