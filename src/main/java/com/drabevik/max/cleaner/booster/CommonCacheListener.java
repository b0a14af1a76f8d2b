package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.List;

/**
 * Results of a downloads scan: onPathFound for a downloads folder that can't be read, onScanEmpty
 * when nothing was found, then onFilesLoaded with every file found.
 */
public interface CommonCacheListener {
    void onScanEmpty();

    void onPathFound(String path);

    void onFilesLoaded(List<HSCommonFileCache> files);
}
