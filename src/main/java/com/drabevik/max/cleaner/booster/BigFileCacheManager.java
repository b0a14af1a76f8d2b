/*
 * Holds the rules of the big-file scan and the files it found, one list per category in a
 * five-slot array indexed 0 media, 1 document, 2 audio, 4 other; no setter fills slot 3. Callers
 * fill the lists with the set methods, read them through the getters and prune them with the
 * remove methods. isCategoryLoaded and hasScanResult tell a filled category from one never set.
 * Clear empties every list and resets those flags but leaves scanFinished as it is, and only
 * setScanFinished changes that.
 */
package com.drabevik.max.cleaner.booster;

import android.webkit.MimeTypeMap;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.HSJunkFiles;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The big files feature's rules (where to look, the minimum size, file types) and the files its
 * last scan found, by category: 0 media, 1 document, 2 audio, 4 other.
 */
public class BigFileCacheManager {
    /**
     * Lower-case suffixes without the dot; getFileType matches them with case-sensitive contains,
     * so only an exact match places a file in a category.
     */
    static final List<String> MEDIA = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v");
    static final List<String> DOCUMENTS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "csv", "odt", "epub", "zip", "rar", "7z", "apk");
    static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid");

    /** Files of at least 10 MB count as big. */
    public static final CacheScanManager.ScanFilter scanFilter = new CacheScanManager.ScanFilter(10L << 20);

    private static final BigFileCacheManager INSTANCE = new BigFileCacheManager();

    /**
     * Indexed by category number; set replaces a slot with a copy, so later changes to the
     * caller's list do not reach it.
     */
    private final List<HSCommonFileCache>[] files = newLists();
    private boolean scanFinished;
    private boolean hasResult;
    /**
     * For each category, whether a set call has filled it since the last clear.
     */
    private final boolean[] loaded = new boolean[5];

    @SuppressWarnings("unchecked")
    private static List<HSCommonFileCache>[] newLists() {
        List<HSCommonFileCache>[] lists = new List[5];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ArrayList<>();
        }
        return lists;
    }

    public static BigFileCacheManager getInstance() {
        return INSTANCE;
    }

    /** The storage volumes. */
    public List<String> getScanPaths() {
        List<String> paths = new ArrayList<>();
        // Adds one absolute path for each storage root.
        for (File root : HSJunkFiles.getStorageRoots(HSApplication.p())) {
            paths.add(root.getAbsolutePath());
        }
        return paths;
    }

    public List<String> getAllSuffixList() {
        // Returns media, then documents, then audio, in a fresh list on each call, so callers may
        // change it freely.
        List<String> suffixes = new ArrayList<>(MEDIA);
        suffixes.addAll(DOCUMENTS);
        suffixes.addAll(AUDIO);
        return suffixes;
    }

    /** 0 media, 1 document, 2 audio, 4 other. */
    public int getFileType(HSCommonFileCache cache) {
        // The value is tested against MEDIA, DOCUMENTS and AUDIO in that order; for example "pdf"
        // gives 1, and a suffix found in none of them gives 4.
        String extension = cache.bd();
        if (MEDIA.contains(extension)) {
            return 0;
        } else if (DOCUMENTS.contains(extension)) {
            return 1;
        } else if (AUDIO.contains(extension)) {
            return 2;
        }
        return 4;
    }

    public String getMimeType(HSCommonFileCache cache) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(cache.bd());
        return type == null ? "*/*" : type;
    }

    private void set(int type, List<HSCommonFileCache> list) {
        files[type] = new ArrayList<>(list);
        loaded[type] = true;
        hasResult = true;
    }

    public void setMediaFiles(List<HSCommonFileCache> list) {
        set(0, list);
    }

    public void setDocumentFiles(List<HSCommonFileCache> list) {
        set(1, list);
    }

    public void setAudioFiles(List<HSCommonFileCache> list) {
        set(2, list);
    }

    public void setRarelyUsedFiles(List<HSCommonFileCache> list) {
        set(4, list);
    }

    public List<HSCommonFileCache> getMediaFiles() {
        // The getters return the stored list itself, so a caller's changes to it alter this
        // manager's state.
        return files[0];
    }

    public List<HSCommonFileCache> getDocumentFiles() {
        return files[1];
    }

    public List<HSCommonFileCache> getAudioFiles() {
        return files[2];
    }

    public List<HSCommonFileCache> getRarelyUsedFiles() {
        return files[4];
    }

    public List<HSCommonFileCache> getImageFiles() {
        return files[0];
    }

    public List<HSCommonFileCache> getVideoFiles() {
        return files[1];
    }

    public List<HSCommonFileCache> getOtherFiles() {
        return files[4];
    }

    public void removeImageFiles(List<HSCommonFileCache> list) {
        // removeAll matches by equals and changes the stored list in place.
        files[0].removeAll(list);
    }

    public void removeVideoFiles(List<HSCommonFileCache> list) {
        files[1].removeAll(list);
    }

    public void removeAudioFiles(List<HSCommonFileCache> list) {
        files[2].removeAll(list);
    }

    public void removeOtherFiles(List<HSCommonFileCache> list) {
        files[4].removeAll(list);
    }

    /** True when the category's scan is done and found nothing. */
    public boolean isCategoryLoaded(int type) {
        // This is false both for a category never filled and for one with files left. It becomes
        // true, for example, after setAudioFiles is called with an empty list, or after
        // removeAudioFiles deletes the last audio file.
        return loaded[type] && files[type].isEmpty();
    }

    public boolean hasScanResult() {
        return hasResult;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    public void clear() {
        // The lists are emptied in place, so lists that getters handed out earlier become empty as
        // well.
        for (List<HSCommonFileCache> list : files) {
            list.clear();
        }
        hasResult = false;
        Arrays.fill(loaded, false);
    }
}
