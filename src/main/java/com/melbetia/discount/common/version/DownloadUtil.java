/*
 * Streams a url into a file with a builder-configured download. The blocking request and disk
 * writes run on the io scheduler. Progress goes through a handler as the chunks arrive. The File
 * given to the builder receives the bytes and is returned on success, or deleted on failure. Each
 * listener is optional, and File() must be set before download() is called.
 */
package com.melbetia.discount.common.version;

import com.melbetia.discount.common.network.HttpUtil;
import com.melbetia.discount.common.network.interfaces.onFailed;
import com.melbetia.discount.common.network.progress.DownloadProgressHandler;
import com.melbetia.discount.common.network.progress.ProgressBean;
import com.melbetia.discount.common.network.progress.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Downloads a url into a file on the io pool. Progress, then success or failure, arrive on the
 * main thread.
 */
public class DownloadUtil {

    public interface SuccessListener {
        void onSuccess(File file);
    }

    /**
     * Holds the url plus the optional callbacks and the target file. Each setter returns this, so
     * a whole download can be written as one chain ending in download().
     */
    public static class Builder {
        private final String url;
        private ProgressListener progressListener;
        private SuccessListener successListener;
        private onFailed failedListener;
        private File file;

        public Builder(String url) {
            this.url = url;
        }

        public Builder Progress(ProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public Builder Success(SuccessListener listener) {
            successListener = listener;
            return this;
        }

        public Builder Failed(onFailed listener) {
            failedListener = listener;
            return this;
        }

        public Builder File(File file) {
            this.file = file;
            return this;
        }

        /**
         * Each call starts an independent download into the same file.
         */
        public void download() {
            // Created on the calling thread, before the work moves to the io pool.
            MainThreadProgress progress = new MainThreadProgress(progressListener);
            // fromCallable defers save() until subscription. subscribeOn then puts that blocking
            // work on the io pool.
            Observable.fromCallable(() -> save(progress))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(f -> {
                        // A null success listener means a finished download is silently ignored.
                        if (successListener != null) successListener.onSuccess(f);
                    }, e -> {
                        // Removes a partly written file, so a failed download leaves nothing
                        // behind.
                        if (file != null) file.delete();
                        if (failedListener != null) failedListener.Failed(e);
                    });
        }

        /**
         * Runs on the io thread. Returns the same File that was set on the builder.
         */
        private File save(MainThreadProgress progress) throws IOException {
            Response<ResponseBody> response = HttpUtil.getService().download(url).execute();
            ResponseBody body = response.body();
            // An unsuccessful status or a missing body becomes an HttpException, which ends up in
            // the failure callback.
            if (!response.isSuccessful() || body == null) throw new HttpException(response);
            // OkHttp reports -1 when the length is unknown, so listeners must handle a negative
            // total.
            long total = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Posts after every chunk read, with done false. For example, a 20000-byte
                    // body read in 8192-byte chunks posts 8192, 16384 and 20000.
                    progress.post(read, total, false);
                }
            }
            // Sent after the try block, so the streams are already closed when done is true.
            progress.post(read, total, true);
            return file;
        }
    }

    /**
     * Queues progress from the download thread and hands it to the listener on the main thread.
     */
    private static class MainThreadProgress extends DownloadProgressHandler {
        private final ProgressListener listener;

        MainThreadProgress(ProgressListener listener) {
            this.listener = listener;
        }

        /**
         * When no listener is set, nothing is queued, so onProgress never runs with a null
         * listener.
         */
        void post(long read, long total, boolean done) {
            if (listener != null) sendMessage(new ProgressBean(read, total, done));
        }

        @Override
        protected void onProgress(long progress, long total, boolean done) {
            // Receives the values that post() packed into a ProgressBean.
            listener.onProgress(progress, total, done);
        }
    }
}
