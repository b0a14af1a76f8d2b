package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * Fetches the autopilot config from the maker's server. The app has no such server: the config
 * is the one shipped in its assets, so every fetch fails at once and the shipped config stays.
 */
public class ConfigDownloader {
    public interface Callback {
        void onSucceeded(com.google.gson.JsonObject json);

        void onFailed(TaskError error);
    }

    private final Context context;
    private boolean cancelled;

    public ConfigDownloader(Context context) {
        this.context = context;
    }

    public void download(Callback callback) {
        cancelled = false;
        if (callback != null) {
            callback.onFailed(new TaskError(404, "no remote config server, the shipped config is used"));
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
