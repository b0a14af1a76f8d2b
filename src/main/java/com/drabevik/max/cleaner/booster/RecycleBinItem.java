package com.drabevik.max.cleaner.booster;

import java.io.File;

/**
 * A deleted photo kept in the recycle bin: the kept file, where it came from and when it was
 * deleted.
 */
public class RecycleBinItem {
    public final File file;
    public final String originalPath;
    public final long deleteTime;

    public RecycleBinItem(File file, String originalPath, long deleteTime) {
        this.file = file;
        this.originalPath = originalPath;
        this.deleteTime = deleteTime;
    }
}
