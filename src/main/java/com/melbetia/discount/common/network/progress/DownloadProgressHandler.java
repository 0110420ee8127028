/*
 * Reports download progress through onProgress: sendMessage wraps each ProgressBean in a
 * DOWNLOAD_PROGRESS message for a ResponseHandler tied to the main looper, and handleMessage
 * unpacks it into bytes read, content length and done flag.
 */
package com.melbetia.discount.common.network.progress;

import android.os.Looper;
import android.os.Message;

/**
 * 下载监听
 */
public abstract class DownloadProgressHandler extends ProgressHandler {
    protected ResponseHandler mHandler;
    private final static int DOWNLOAD_PROGRESS = 1;

    public DownloadProgressHandler() {
        mHandler = new ResponseHandler(this, Looper.getMainLooper());
    }

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only what == 1 is acted on; any other message is ignored.
        switch (msg.what) {
            case DOWNLOAD_PROGRESS:
                ProgressBean pBean = (ProgressBean) msg.obj;
                onProgress(pBean.getBytesRead(), pBean.getContentLength(), pBean.isDone());
                break;
        }
    }
}
