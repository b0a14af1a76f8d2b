/*
 * A TaskGroup that drives one HttpRequest2. Starting the group starts the request, and download
 * progress reaches every task as a fraction from 0 to 1. Completion maps to group success, or to
 * failure carrying the HTTP status code. Canceling the group cancels the request.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

/**
 * 包装单个HTTP请求的任务组
 */
public class RequestGroup extends TaskGroup {

    protected final HttpRequest2 request;
    protected final String url;

    RequestGroup(String url) {
        this(new HttpRequest2(url));
    }

    protected RequestGroup(HttpRequest2 request) {
        this.url = request.getUrl();
        this.request = request;
        request.setDownloadProgressListener(new HttpRequest2.DownloadProgressListener() {
            @Override
            public void onProgress(HttpRequest2 request, byte[] data, long loadBytes,
                long totalBytes) {
                float progress;
                // An unknown or zero length reports 0, and overshoot is clamped to 1; 512 of 2048
                // bytes gives 0.25.
                if (totalBytes <= 0) {
                    progress = 0f;
                } else if (loadBytes >= totalBytes) {
                    progress = 1f;
                } else {
                    progress = (float) loadBytes / totalBytes;
                }
                RequestGroup.this.onProgress(progress);
            }
        });
        request.setCompletionListener(new HttpRequest2.CompletionListener() {
            @Override
            public void onComplete(HttpRequest2 request) {
                finished = true;
                // For a response that is not successful, the status code becomes the error code,
                // so a 500 is reported as AdError2 code 500.
                int statusCode = request.getStatusCode();
                if (request.isSuccessful()) {
                    // HTTP OK
                    onSuccess();
                } else {
                    // HTTP Error
                    onFailure(new AdError2(statusCode,""));
                }
            }

            @Override
            public void onError(HttpRequest2 request, AdError2 error) {
                // Error occurred.
                onFailure(error);
            }
        });
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        request.cancelRequest();
    }

    @Override
    protected void onStart() {
        AdLogger.log(url);
        if (TextUtils.isEmpty(url)) {
            // An empty URL fails with code 404, and the request is never started.
            onFailure(new AdError2(404, "url empty"));
        } else {
            request.start();
        }
    }
}
