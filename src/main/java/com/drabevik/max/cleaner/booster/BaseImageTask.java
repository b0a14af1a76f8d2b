/*
 * An AsyncTask that runs process on one ImageInfo on an executor thread and posts the outcome to
 * the given handler, so listener callbacks run on that handler's thread. Subclasses supply
 * process, and any exception it throws reaches the listener as onFailed with code 3.
 */
package com.drabevik.max.cleaner.booster;

import android.os.AsyncTask;
import android.os.Handler;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Works out one value of one image on an executor thread and reports the result (or the failure,
 * code 3) on the scan's handler.
 */
public abstract class BaseImageTask extends AsyncTask<ImageInfo, Void, ImageInfo> {
    public interface ScanTaskListener {
        void onStart();

        void onProgressUpdate(Object result);

        void onSucceeded(Object result);

        void onFailed(int errorCode, Exception e);
    }

    private final Handler handler;
    private final ScanTaskListener listener;

    public BaseImageTask(Handler handler, ScanTaskListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    protected abstract void process(ImageInfo imageInfo) throws Exception;

    @Override
    protected ImageInfo doInBackground(ImageInfo... imageInfos) {
        // Only the first argument is used; calling execute with no image throws here.
        final ImageInfo imageInfo = imageInfos[0];
        // A task cancelled before it starts returns null and posts nothing, so the listener hears
        // of neither success nor failure.
        if (isCancelled()) {
            return null;
        }
        try {
            process(imageInfo);
            // Success is posted only after process returns, so the listener sees the image with
            // whatever process set on it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSucceeded(imageInfo);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(3, e);
                }
            });
        }
        return imageInfo;
    }
}
