/*
 * start() runs execute on a new thread, which opens the connection and reads the whole body into
 * memory, reporting progress after each chunk. It then posts onComplete or onError to the main
 * thread through mainHandler. cancelRequest may be called from another thread: it flags the
 * request and disconnects, and after that no completion callback is posted. Results are read
 * through the getters once onComplete fires.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET on a background thread: the body is read into memory with progress reports, and
 * completion or failure is told on the main thread.
 */
public class HttpRequest2 {
    public interface DownloadProgressListener {
        void onProgress(HttpRequest2 request, byte[] data, long loadBytes, long totalBytes);
    }

    public interface CompletionListener {
        void onComplete(HttpRequest2 request);

        void onError(HttpRequest2 request, AdError2 error);
    }

    private static final int TIMEOUT_MILLIS = 30000;

    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;
    private CompletionListener completionListener;
    /**
     * Both fields are volatile because cancelRequest runs on a different thread than execute.
     */
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private int statusCode;
    private byte[] data;
    private AdError2 error;

    public HttpRequest2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Status 204 counts as success; 304 does not.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public byte[] getData() {
        return data;
    }

    public AdError2 getError() {
        // Without an IO error, builds an error from the status: a 404 response gives code 404 and
        // the text "HTTP 404".
        return error != null ? error : new AdError2(statusCode, "HTTP " + statusCode);
    }

    public void cancelRequest() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            // Disconnecting makes a blocked connect or read fail, and execute then returns quietly
            // because cancelled is set.
            current.disconnect();
        }
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "HttpRequest2").start();
    }

    private void execute() {
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            statusCode = connection.getResponseCode();
            // Reads -1 when the server sends no length, so progress listeners must handle an
            // unknown total.
            long total = connection.getContentLength();
            inputStream = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[8192];
                int count;
                long loaded = 0;
                // Progress calls run on the worker thread, once per chunk of up to 8192 bytes;
                // loaded is the running total, for example 8192 and then 16384.
                while (!cancelled && (count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                    loaded += count;
                    if (progressListener != null) {
                        progressListener.onProgress(this, buffer, loaded, total);
                    }
                }
            }
            // A cancelled request posts neither callback.
            if (cancelled) {
                return;
            }
            data = outputStream.toByteArray();
            // onComplete also fires for 4xx and 5xx responses; callers tell them apart with
            // isSuccessful and getError.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted task runs, so a listener set or cleared
                    // in the meantime is the one used.
                    if (completionListener != null) {
                        completionListener.onComplete(HttpRequest2.this);
                    }
                }
            });
        } catch (final IOException e) {
            if (cancelled) {
                return;
            }
            // Uses code -1 here, unlike the status-based error that getError builds when no
            // exception occurred.
            error = new AdError2(-1, String.valueOf(e.getMessage()));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null) {
                        completionListener.onError(HttpRequest2.this, error);
                    }
                }
            });
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
