package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * Fetches the app's config from the config server. The app's config is the file shipped in its
 * assets and there is no config server, so a fetch finds nothing new: it ends at once with
 * "unchanged, not successful", and the next one is timed from it.
 */
public class ConfigLoader {
    public interface OnFinishListener {
        void onFinish(boolean isDataChanged, boolean isSuccess);
    }

    private static final long FETCH_INTERVAL = 6L * 60L * 60L * 1000L;

    private final Context context;
    private final String urlFeedbackUrl;
    private final String downloadConfigListUrl;
    private final OnFinishListener listener;
    private long lastFetchTime;

    public ConfigLoader(Context context, String urlFeedbackUrl, String downloadConfigListUrl, boolean deleteCachedFile, OnFinishListener listener) {
        this.context = context;
        this.urlFeedbackUrl = urlFeedbackUrl;
        this.downloadConfigListUrl = downloadConfigListUrl;
        this.listener = listener;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    public long getFetchInterval() {
        return FETCH_INTERVAL;
    }

    /** Whether a fetch was started. */
    public boolean startFetch(boolean force) {
        if (!force && System.currentTimeMillis() - lastFetchTime < FETCH_INTERVAL) {
            return false;
        }
        lastFetchTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onFinish(false, false);
        }
        return true;
    }

    public void refresh() {
        startFetch(true);
    }
}
