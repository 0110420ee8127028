package com.melbetia.discount.common.network;

import java.io.File;
import java.net.URLConnection;

/**
 * Helpers for multipart bodies.
 */
public class MultipartHttpEntity {

    /**
     * The MIME type that the file name's extension implies, else application/octet-stream.
     */
    public static String parseContentType(String filePath) {
        String type = URLConnection.guessContentTypeFromName(new File(filePath).getName());
        return type == null ? "application/octet-stream" : type;
    }
}
