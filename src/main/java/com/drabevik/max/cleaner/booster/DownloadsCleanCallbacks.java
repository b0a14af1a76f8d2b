package com.drabevik.max.cleaner.booster;

/**
 * Callback names of the downloads clean.
 */
public class DownloadsCleanCallbacks {

    public interface FileListCallback extends CommonCacheListener {
    }
}
