/*
 * Reports upload progress through onProgress: sendMessage wraps each ProgressBean in an
 * UPLOAD_PROGRESS message for a ResponseHandler built on the main looper, and handleMessage turns
 * it back into bytes read, content length and done flag.
 */
package com.melbetia.discount.common.network.progress;

import android.os.Looper;
import android.os.Message;

/**
 * 上传监听
 */
public abstract class UploadProgressHandler extends ProgressHandler{

    protected ResponseHandler mHandler;

    private final static int UPLOAD_PROGRESS = 0;

    public UploadProgressHandler(){
        mHandler = new ResponseHandler(this, Looper.getMainLooper());
    }

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(UPLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only what == 0 is acted on; any other message is ignored.
        switch (msg.what) {
            case UPLOAD_PROGRESS:
                ProgressBean pBean = (ProgressBean) msg.obj;
                onProgress(pBean.getBytesRead(), pBean.getContentLength(), pBean.isDone());
                break;
        }
    }
}
