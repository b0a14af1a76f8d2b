package com.drabevik.max.cleaner.booster;

/**
 * Events of the downloads clean screen's scanner (CommonFileScanTask).
 */
public class CommonCacheScanner {

    public interface SizeCallback {
        /** The selected files were deleted; size is the bytes freed. */
        void onSizeChanged(long size);

        /** The files or the selection changed. */
        void onDataChanged();

        /** The scan finished. */
        void onFinish();
    }
}
