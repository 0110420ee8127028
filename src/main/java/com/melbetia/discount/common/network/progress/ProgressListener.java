package com.melbetia.discount.common.network.progress;

/**
 * 上传下载进度监听
 */
public interface ProgressListener {
    /**
     * 监听当前上传、下载进度
     *
     * @param bytesWrite     已下载或者上传的长度
     * @param contentLength 总长度
     * @param done          是否完成
     */
    public void onProgress(long bytesWrite, long contentLength, boolean done);
}
