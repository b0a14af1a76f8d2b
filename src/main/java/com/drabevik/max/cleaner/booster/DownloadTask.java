/*
 * Downloads one URL into a file on a background executor and reports the outcome to a listener.
 * The caller sets the output file and listener, then calls start; cancel can come from any thread.
 * The volatile flag stops the copy loop, and the task then reports failure rather than success. An
 * HTTP status outside 2xx, or any IOException, becomes a TaskError with code -1.
 */
package com.drabevik.max.cleaner.booster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into a file on a background thread and tells the listener the outcome.
 */
public class DownloadTask {

    public interface DownloadListener {
        void onSuccess(DownloadTask task);

        void onFailure(DownloadTask task, TaskError error);
    }

    private final String url;
    private File outputFile;
    private DownloadListener listener;
    /**
     * Volatile because cancel runs on the caller's thread while the copy loop reads the flag on
     * the executor's thread.
     */
    private volatile boolean cancelled;

    public DownloadTask(String url) {
        this.url = url;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The listener is called on the executor's thread, not the thread that called
                // start.
                try {
                    download();
                    // A cancel during or before the copy still reaches here after the loop stops,
                    // so a partial or empty file is reported as "Cancelled".
                    if (cancelled) {
                        listener.onFailure(DownloadTask.this, new TaskError(-1, "Cancelled"));
                    } else {
                        listener.onSuccess(DownloadTask.this);
                    }
                } catch (IOException e) {
                    // String.valueOf turns a null exception message into the text "null".
                    listener.onFailure(DownloadTask.this, new TaskError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Integer division keeps the status class: 200 and 204 give 2 and pass, while 404
            // gives 4 and throws "HTTP 404".
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(outputFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Cancel is checked before each read, so at most one more 8 KB buffer is written
                // after cancel is called.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
