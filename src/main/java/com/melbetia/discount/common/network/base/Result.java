/*
 * Generic envelope: a data payload plus an Error of code and message.
 */
package com.melbetia.discount.common.network.base;

public class Result<T> {

    public Error error;

    public class Error {
        public String code;
        public String message;
    }

    public T data;

}
