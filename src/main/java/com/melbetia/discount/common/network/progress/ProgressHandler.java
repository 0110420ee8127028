package com.melbetia.discount.common.network.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries progress from the thread doing the transfer to a Looper: sendMessage queues a
 * ProgressBean, handleMessage unpacks it there and calls onProgress.
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    protected abstract void onProgress(long progress, long total, boolean done);

    /**
     * Hands each message back to its ProgressHandler on the given Looper.
     */
    protected static class ResponseHandler extends Handler {

        private final ProgressHandler mProgressHandler;

        public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
            super(looper);
            mProgressHandler = progressHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            mProgressHandler.handleMessage(msg);
        }
    }
}
