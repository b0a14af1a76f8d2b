/*
 * Finds the files in the Download folder of every storage volume, keeps them sorted and grouped by
 * type, tracks which ones the user selected, and deletes a chosen list. Scanning and deleting run
 * on the background executor, and their results are posted back to the main thread. The file list
 * and the selection set are shared between these threads, so whole-list reads and replacements
 * lock the list. start must finish before the getters return anything. setCallback decides who
 * hears about changes, sizes and the end of a scan.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.HSJunkFiles;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Scans the Download folder of each storage volume off the main thread, sorts the files by type
 * (all, media, document, zip, apk), keeps the user's selection and deletes the selected files.
 */
public class CommonFileScanTask {
    /**
     * Matching against these lists is exact, so a value of bd() must equal a lower-case entry. For
     * example, "mp4" gives type 1, while "MP4" matches no list.
     */
    private static final List<String> MEDIA = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "mp4", "3gp", "mkv", "avi", "mov", "webm", "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr");
    private static final List<String> DOCUMENTS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "csv", "odt", "epub");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "7z", "tar", "gz", "bz2", "xz");

    /**
     * Every listener and callback call from the background work goes through this handler, so
     * those calls run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This list is replaced as a whole after each scan and shrinks as files are deleted. Loops
     * over it hold its lock, because a synchronized list does not lock iteration by itself.
     */
    private final List<HSCommonFileCache> files = Collections.synchronizedList(new ArrayList<HSCommonFileCache>());
    /**
     * The LinkedHashSet keeps the order in which files were selected, and adding a file twice has
     * no effect.
     */
    private final Set<HSCommonFileCache> selectedFiles = Collections.synchronizedSet(new LinkedHashSet<HSCommonFileCache>());
    /**
     * This is read on the main thread when posted results arrive, so a callback set after start()
     * still gets that scan's results.
     */
    private CommonCacheScanner.SizeCallback callback;

    public void setCallback(CommonCacheScanner.SizeCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds one Download path under each root returned by HSJunkFiles.getStorageRoots. It does
     * not check whether the folders exist; start() does that.
     */
    public static List<File> getDownloadDirs() {
        List<File> dirs = new ArrayList<>();
        for (File root : HSJunkFiles.getStorageRoots(HSApplication.p())) {
            dirs.add(new File(root, Environment.DIRECTORY_DOWNLOADS));
        }
        return dirs;
    }

    /** Scans and tells the SizeCallback when done. */
    public void start() {
        start(null);
    }

    /**
     * Only a path that is a directory is scanned. A missing Download folder whose parent equals
     * HSJunkFiles.getStorageRoot() is collected so the listener can be told about it, and paths on
     * other roots are dropped.
     */
    public void start(final CommonCacheListener listener) {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> unreadable = new ArrayList<>();
                List<String> roots = new ArrayList<>();
                for (File dir : getDownloadDirs()) {
                    if (dir.isDirectory()) {
                        roots.add(dir.getAbsolutePath());
                    } else if (dir.getParentFile() != null && dir.getParentFile().equals(HSJunkFiles.getStorageRoot())) {
                        unreadable.add(dir.getAbsolutePath());
                    }
                }
                // When no folder exists, the scan is skipped and the result is treated as an empty
                // find.
                final List<HSCommonFileCache> found = roots.isEmpty() ? new ArrayList<HSCommonFileCache>()
                        : HSCommonFileCacheManager.scan(HSApplication.p(), roots, null, 0, null);
                Collections.sort(found, new java.util.Comparator<HSCommonFileCache>() {
                    @Override
                    public int compare(HSCommonFileCache o1, HSCommonFileCache o2) {
                        // The arguments are reversed, so larger bp() values come first. For
                        // example, values 100 and 300 come out as 300, then 100.
                        return Long.compare(o2.bp(), o1.bp());
                    }
                });
                // Clearing and refilling under one lock means a reader that locks the list sees
                // either the old result or the new one, never a half-filled list.
                synchronized (files) {
                    files.clear();
                    files.addAll(found);
                }
                // Selections whose files were not found again are dropped, so getSelectedSize only
                // counts files from the latest scan.
                selectedFiles.retainAll(found);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener hears the missing paths first, then onScanEmpty if nothing
                        // was found, and then always a copy of the files. Changing that copy does
                        // not touch the shared list.
                        if (listener != null) {
                            for (String path : unreadable) {
                                listener.onPathFound(path);
                            }
                            if (found.isEmpty()) {
                                listener.onScanEmpty();
                            }
                            listener.onFilesLoaded(new ArrayList<>(found));
                        }
                        if (callback != null) {
                            callback.onDataChanged();
                            callback.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sums d() over every scanned file, holding the list's lock so a delete running at the same
     * time cannot break the loop.
     */
    public long getTotalSize() {
        long size = 0;
        synchronized (files) {
            for (HSCommonFileCache file : files) {
                size += file.d();
            }
        }
        return size;
    }

    /** Tab 0 is all files, then media, document, zip and apk, as DownloadsCleanActivity.tabTypes. */
    public List<HSCommonFileCache> getFilesByType(int type) {
        List<HSCommonFileCache> result = new ArrayList<>();
        synchronized (files) {
            for (HSCommonFileCache file : files) {
                // Type 0 returns every file. A file whose getType is -1 appears only in that tab.
                if (type == 0 || getType(file) == type) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * The lists are checked in order media, documents, archives, then "apk". For example, "pdf"
     * returns 2, and anything not listed returns -1.
     */
    public static int getType(HSCommonFileCache file) {
        String extension = file.bd();
        if (MEDIA.contains(extension)) {
            return 1;
        } else if (DOCUMENTS.contains(extension)) {
            return 2;
        } else if (ARCHIVES.contains(extension)) {
            return 3;
        } else if (extension.equals("apk")) {
            return 4;
        }
        return -1;
    }

    /**
     * Each change is reported through onDataChanged, even when the set did not actually change.
     */
    public void setSelected(HSCommonFileCache file, boolean selected) {
        if (selected) {
            selectedFiles.add(file);
        } else {
            selectedFiles.remove(file);
        }
        if (callback != null) {
            callback.onDataChanged();
        }
    }

    public boolean isSelected(HSCommonFileCache file) {
        return selectedFiles.contains(file);
    }

    public List<HSCommonFileCache> getSelectedFiles() {
        // The copy is taken under the set's lock, so callers get a snapshot they can loop over
        // while the selection keeps changing.
        synchronized (selectedFiles) {
            return new ArrayList<>(selectedFiles);
        }
    }

    public long getSelectedSize() {
        long size = 0;
        for (HSCommonFileCache file : getSelectedFiles()) {
            size += file.d();
        }
        return size;
    }

    /** Deletes the files off the main thread, then reports the bytes freed. */
    public void deleteFiles(final List<HSCommonFileCache> toDelete) {
        // Each file's delete result is added to the total, and the file is taken out of both the
        // list and the selection. A file is removed whatever delete returned.
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long freed = 0;
                for (HSCommonFileCache file : toDelete) {
                    freed += HSCommonFileCacheManager.delete(file);
                    files.remove(file);
                    selectedFiles.remove(file);
                }
                // The running total is copied into a final variable because the posted Runnable
                // can only capture final locals.
                final long freedSize = freed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDataChanged is called before onSizeChanged, so the lists are already
                        // current when the freed size is shown.
                        if (callback != null) {
                            callback.onDataChanged();
                            callback.onSizeChanged(freedSize);
                        }
                    }
                });
            }
        });
    }
}
