package com.melbetia.discount.common.network.exception;

/**
 * A response whose code is not the success code; the message is the server's text for the user.
 */
public class ServerException extends RuntimeException {

    private final String code;

    public ServerException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
