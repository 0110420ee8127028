package com.melbetia.discount.common.network.progress;

/**
 * One progress report: bytes so far, total length (-1 when unknown) and whether it has finished.
 */
public class ProgressBean {

    private final long bytesRead;
    private final long contentLength;
    private final boolean done;

    public ProgressBean(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
