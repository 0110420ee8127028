/*
 * Abstract serializable response with public code and message fields, also reached through
 * getRet/setRet and getMsg/setMsg; subclasses supply the payload via getData.
 */
package com.melbetia.discount.common.network.base;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

    public String code;
    public String message;

    public abstract Object getData();

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public String getRet() {
        return code;
    }

    public void setRet(String ret) {
        this.code = ret;
    }
}
