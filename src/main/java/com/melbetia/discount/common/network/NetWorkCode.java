/*
 * Holds integer response codes as shared constants for network handling.
 */
package com.melbetia.discount.common.network;

public class NetWorkCode {
    public static final int EXIT_CODE_1 = 401;
    public static final int EXIT_CODE_2 = 451;
    public static final int ADD_BOOK_ERROR_CODE = 30001;
}
