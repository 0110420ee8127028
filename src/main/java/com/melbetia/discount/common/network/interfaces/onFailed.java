/*
 * Callback for a failed request, taking any number of untyped arguments.
 */
package com.melbetia.discount.common.network.interfaces;

public interface onFailed {

    /**
     * 请求失败
     *
     * @param args
     */
    void Failed(Object... args);

}
