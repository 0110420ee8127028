package com.umeng.qq.tencent;

/**
 * Stand-in for the QQ connect error: a code and a message.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
