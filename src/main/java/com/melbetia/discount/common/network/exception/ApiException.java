package com.melbetia.discount.common.network.exception;

/**
 * What observers receive for any failed request; the original error stays the cause.
 */
public class ApiException extends Exception {

    private final String displayMessage;

    public ApiException(Throwable cause) {
        this(cause, cause.getMessage());
    }

    public ApiException(Throwable cause, String displayMessage) {
        super(displayMessage, cause);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
