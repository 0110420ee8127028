package com.umeng.qq.tencent;

/**
 * Stand-in for the QQ connect result listener.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
