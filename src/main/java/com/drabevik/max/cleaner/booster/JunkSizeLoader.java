/*
 * Runs several storage scans at once and collects each one's byte total into one SparseArray keyed
 * by small integers. Each scan's listener adds up sizes and posts a Message whose what is the
 * result key and whose obj is a Long. ResultHandler stores these and hands the whole array to a
 * callback or listener once the count of stored keys reaches an expected number or a one-minute
 * timeout fires. start must run first because it creates the handler; requestLoad then reruns one
 * group of scans after dropping that group's keys.
 */
package com.drabevik.max.cleaner.booster;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JunkSizeLoader {

    private static final String TAG = JunkSizeLoader.class.getSimpleName();

    /**
     * Created in start; every listener below posts to it, so all result bookkeeping happens on the
     * handler's thread.
     */
    private ResultHandler handler;
    /**
     * Running totals for scans whose listeners add across callbacks; each is reset at its scan's
     * start, except commonFileSize, which is reset on each load.
     */
    private long commonFileSize;
    private long appCacheSize;
    private long sysCacheSize;
    private long mediaSize;

    /**
     * Adds each positive d() found during the media scan and posts the total under key 4 on
     * success; the totalSize argument is not used.
     */
    private CacheScanManager.CacheScanListener mediaListener = new CacheScanManager.CacheScanListener() {
        @Override
        public void onStarted() {
            mediaSize = 0;
        }

        @Override
        public void onCacheFound(int type, int pos, HSCommonFileCache cache) {
            // Values of zero or below are skipped, so they never lower the total.
            if (cache.d() > 0) {
                mediaSize += cache.d();
            }
        }

        @Override
        public void onPathFound(int type, String path) {

        }

        @Override
        public void onSucceeded(Map<String, List<HSCommonFileCache>> cacheList, long totalSize) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = mediaSize;
            handler.sendMessage(msg);
        }
    };

    /**
     * Posts the summed d() of the loaded files under key 6; onScanEmpty only zeroes the field and
     * posts nothing, so key 6 stays absent in that case.
     */
    private DownloadsCleanCallbacks.FileListCallback commonFileListener = new DownloadsCleanCallbacks.FileListCallback() {
        @Override
        public void onScanEmpty() {
            commonFileSize = 0;
        }

        @Override
        public void onPathFound(String path) {
        }

        @Override
        public void onFilesLoaded(List<HSCommonFileCache> cacheList) {
            // Reset here, not in a start callback, so a repeated load does not add onto an earlier
            // total.
            commonFileSize = 0;
            for(HSCommonFileCache c : cacheList) {
                commonFileSize += c.d();
            }

            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = commonFileSize;
            handler.sendMessage(msg);
        }
    };

    /**
     * Adds each app's size to appCacheSize and posts it under key 5; the sum starts from whatever
     * onStarted left, so onStarted must come before onSucceeded for the total to cover only this
     * scan.
     */
    private FileScanManager.FileScanObserver appSizeListener = new FileScanManager.FileScanObserver() {
        @Override
        public void onStarted() {
            appCacheSize = 0;
        }

        @Override
        public void onProgressUpdated(int position, int total, HSAppInfo info) {

        }

        @Override
        public void onPathFound(int position, String path) {
        }

        @Override
        public void onSucceeded(List<HSAppInfo> allItems, long totalSize) {
            for(HSAppInfo info : allItems) {
                appCacheSize += info.getSize();
            }

            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = appCacheSize;
            handler.sendMessage(msg);
        }
    };

    /**
     * Posts the summed internal cache size under key 7 on success.
     */
    private AppCacheCleaner.AppCacheCallback sysCacheListener = new AppCacheCleaner.AppCacheCallback() {
        @Override
        public void onStarted() {
            sysCacheSize = 0;
        }

        @Override
        public void onProgressUpdated(int position, int total, HSAppSysCache info) {

        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            // A failed scan still fills key 7 with 0, so it counts toward completion.
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = 0L;
            handler.sendMessage(msg);
        }

        @Override
        public void onSucceeded(List<HSAppSysCache> allItems, long totalSize) {
            for(HSAppSysCache info : allItems) {
                sysCacheSize += info.getInternalCacheSize();
            }

            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = sysCacheSize;
            handler.sendMessage(msg);
        }
    };

    /**
     * Posts three keys from one result: key 0 adds only app junk caches whose b() is true, key 1
     * adds every app junk cache, and key 2 adds q() over the path file caches.
     */
    private JunkScanner2.ScanListener junkListener = new JunkScanner2.ScanListener() {
        @Override
        public void onProgress(JunkScanner2.ScanProgress progress) {
        }

        @Override
        public void onResult(JunkResult result) {
            long wantedAppJunkSize = 0L;
            for (HSAppJunkCache cache : result.getAppJunkCaches()) {
                if (cache.b()) {
                    wantedAppJunkSize += cache.getSize();
                }
            }
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = wantedAppJunkSize;
            handler.sendMessage(msg);

            // Example: caches of 10, 20 and 30 bytes with b() true only on the first give 10 under
            // key 0 and 60 under key 1.
            long unwantedAppJunkSize = 0L;
            for (HSAppJunkCache cache : result.getAppJunkCaches()) {
                unwantedAppJunkSize += cache.getSize();
            }
            msg = Message.obtain();
            msg.what = 1;
            msg.obj = unwantedAppJunkSize;
            handler.sendMessage(msg);


            long duplicateJunkSize = 0L;
            for (HSPathFileCache cache : result.getPathFileCaches()) {
                duplicateJunkSize += cache.q();
            }
            msg = Message.obtain();
            msg.what = 2;
            msg.obj = duplicateJunkSize;
            handler.sendMessage(msg);
        }
    };

    /**
     * When PhotoManager reports ready, each photo listener reads one size from the shared
     * instance: key 14 from getAppCacheSize here, 15 from getUnusedSize, 13 from getDuplicateSize
     * and 16 from getJunkSize below.
     */
    private PhotoManager.CacheListener duplicateListener = new PhotoManager.CacheListener() {
        @Override
        public void onReady() {
            final Message msg = Message.obtain();
            msg.what = 14;
            msg.obj = PhotoManager.getInstance().getAppCacheSize();
            handler.sendMessage(msg);
        }

        @Override
        public void onCachesRemoved(Set<HSAppSysCache> caches) {

        }
    };

    private PhotoManager.ChangeListener similarListener = new PhotoManager.ChangeListener() {
        @Override
        public void onReady() {
            Logger.d(TAG, "onCalcCompleted");
            final Message msg = Message.obtain();
            msg.what = 15;
            msg.obj = PhotoManager.getInstance().getUnusedSize();
            handler.sendMessage(msg);
        }

        @Override
        public void onImageAdded(ImageInfo imageInfo) {
            Logger.d(TAG, "onPushBackIntoGroup");
        }

        @Override
        public void onImagesRemoved(Set<ImageInfo> imageInfos) {
            Logger.d(TAG, "onRemove");
        }

    };

    private PhotoManager.GroupListener blurryListener = new PhotoManager.GroupListener() {
        @Override
        public void onReady() {
            Message msg = Message.obtain();
            msg.what = 13;
            msg.obj = PhotoManager.getInstance().getDuplicateSize();
            handler.sendMessage(msg);
        }

        @Override
        public void onGroupUpdated(ImageInfoGroup imageInfoGroup) {

        }

        @Override
        public void onGroupImageAdded(ImageInfo imageInfo, ImageInfoGroup imageInfo2) {

        }

        @Override
        public void onImagesRemoved(Set<ImageInfo> imageInfos) {

        }
    };

    private PhotoManager.ScanListener screenshotListener = new PhotoManager.ScanListener() {
        @Override
        public void onScanDone() {
            Message msg = Message.obtain();
            msg.what = 16;
            msg.obj = PhotoManager.getInstance().getJunkSize();
            handler.sendMessage(msg);
        }

        @Override
        public void onScanImageAdded(ImageInfo imageInfo) {

        }

        @Override
        public void onScanImagesRemoved(Set<ImageInfo> imageInfos) {

        }
    };

    /**
     * Starts the app file scan with the whitelist's options, then attaches appSizeListener, which
     * reports under key 5.
     */
    private void registerAppSizeListener() {
        FileScanManager.getInstance().startScan(AppWhitelist.getScanOptions());
        FileScanManager.getInstance().addCallback(appSizeListener);
    }

    /**
     * The listeners are added before start is called, so callbacks that follow start find them
     * registered.
     */
    private void registerPhotoListeners() {
        PhotoManager.getInstance().addCacheListener(duplicateListener);
        PhotoManager.getInstance().addScanListener(screenshotListener);
        PhotoManager.getInstance().addGroupListener(blurryListener);
        PhotoManager.getInstance().start();
    }

    /**
     * Runs only while the downloads preference is on; ResultHandler adds one expected key under
     * the same check, so the two must stay in step.
     */
    private void startCommonFileScan() {
        if (DownloadsCleanPrefs.isDownloadIfOpen()) {
            new CommonFileScanTask().start(commonFileListener);
        }
    }

    /**
     * Only attaches the callback, so key 7 arrives when the cache cleaner reports success or
     * failure to it.
     */
    private void registerSysCacheListener() {
        AppCacheCleaner.getInstance().addCallback(sysCacheListener);
    }

    /**
     * If the package is present, fills five file lists on a background thread and posts their byte
     * totals: images under 8, video 9, voice 10, audio 11, documents 12. ResultHandler repeats
     * this installed check and expects these five keys only when it passes.
     */
    private void startWhatsAppScan() {
        PackageManager pm = HSApplication.p().getPackageManager();
        boolean appInstalled;
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package, which counts
            // as not installed.
            appInstalled = pm.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA) != null;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }

        if (appInstalled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Lists are cleared first so the totals cover only this load; File.length
                    // returns 0 for a file that no longer exists.
                    FileCacheCleaner.getInstance().clearFileLists();
                    FileCacheCleaner.getInstance().loadImageFiles();
                    FileCacheCleaner.getInstance().loadVideoFiles();
                    FileCacheCleaner.getInstance().loadAudioFiles();
                    FileCacheCleaner.getInstance().loadVoiceFiles();
                    FileCacheCleaner.getInstance().loadDocumentFiles();

                    long imageJunkSize = 0L;
                    for (File file : FileCacheCleaner.getInstance().getImageFiles()) {
                        imageJunkSize += file.length();
                    }
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = imageJunkSize;
                    handler.sendMessage(msg);

                    long videoJunkSize = 0L;
                    for (File file : FileCacheCleaner.getInstance().getVideoFiles()) {
                        videoJunkSize += file.length();
                    }
                    // A fresh Message is obtained for each send, because a message must not be
                    // reused once it is queued.
                    msg = Message.obtain();
                    msg.what = 9;
                    msg.obj = videoJunkSize;
                    handler.sendMessage(msg);

                    long audioJunkSize = 0L;
                    for (File file : FileCacheCleaner.getInstance().getAudioFiles()) {
                        audioJunkSize += file.length();
                    }
                    msg = Message.obtain();
                    msg.what = 11;
                    msg.obj = audioJunkSize;
                    handler.sendMessage(msg);

                    long voiceJunkSize = 0L;
                    for (File file : FileCacheCleaner.getInstance().getVoiceFiles()) {
                        voiceJunkSize += file.length();
                    }
                    msg = Message.obtain();
                    msg.what = 10;
                    msg.obj = voiceJunkSize;
                    handler.sendMessage(msg);

                    long documentJunkSize = 0L;
                    for (File file : FileCacheCleaner.getInstance().getDocumentFiles()) {
                        documentJunkSize += file.length();
                    }
                    msg = Message.obtain();
                    msg.what = 12;
                    msg.obj = documentJunkSize;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Skipped when a clean is already valid this session; ResultHandler then expects keys 0, 1 and
     * 2 less.
     */
    private void registerJunkListener() {
        if (!JunkCleaner.isCleanValidInCurrentSession()) {
            JunkScanner2.getInstance().startScan(junkListener);
        }
    }

    /**
     * Scans the big-file manager's paths with its filter; mediaListener posts the total under key
     * 4.
     */
    private void startMediaScan() {
        List<String> paths = BigFileCacheManager.getInstance().getScanPaths();
        CacheScanManager.getInstance().startScan(paths, BigFileCacheManager.scanFilter, mediaListener);
    }

    /**
     * Receives the results of start; a ResultCallback set through requestLoad takes precedence
     * over it.
     */
    public interface ResultListener {
        public void onResults(SparseArray<Long> results);
    }

    /**
     * Receives results after requestLoad; the handler passes the same array object each time, with
     * keys from earlier runs still in it.
     */
    public interface ResultCallback {
        public void onResults(SparseArray<Long> results);
    }

    /**
     * The type picks a scan group: 0 junk (keys 0 to 2), 1 app sizes (5), 2 media (4), 3 common
     * files (6), 4 system cache (7), 5 the per-kind file scan (8 to 12), 6 photos (13 to 16).
     * setCallback runs first so the group's old keys are gone before new messages land, and any
     * other type only sets the callback. handler exists only after start.
     */
    public void requestLoad(int type, ResultCallback callback) {
        handler.setCallback(type, callback);

        switch (type) {
            case 0:
                registerJunkListener();
                break;
            case 1:
                registerAppSizeListener();
                break;
            case 2:
                startMediaScan();
                break;
            case 3:
                startCommonFileScan();
                break;
            case 4:
                registerSysCacheListener();
                break;
            case 5:
                startWhatsAppScan();
                break;
            case 6:
                registerPhotoListeners();
                break;
        }

    }

    /**
     * Creates a fresh handler, starts every scan, then schedules message 100 so results are
     * delivered after 60 seconds even if some keys never arrive. It must run on a thread with a
     * Looper, because the handler binds to that thread.
     */
    public void start(ResultListener listener) {
        handler = new ResultHandler(listener);

        registerJunkListener();
        startMediaScan();
        registerAppSizeListener();
        startCommonFileScan();
        registerSysCacheListener();
        startWhatsAppScan();
        registerPhotoListeners();

        // 1 Minute Timeout
        handler.sendEmptyMessageDelayed(100, 60 * 1000);
    }


    /**
     * Holds the results of all scans and decides when they are complete. Built with no Looper
     * argument, it handles messages on the Looper of the thread that created it, so posts from the
     * background file-scan thread are applied there one at a time.
     */
    static class ResultHandler extends Handler {
        private ResultListener listener;
        private ResultCallback callback;
        private int expectedCount;
        private SparseArray<Long> results = new SparseArray<Long>();
        private boolean finished;

        ResultHandler(ResultListener listener) {
            this.listener = listener;

            // Seven is the base; each check below adds the number of keys its scan posts: 3 for
            // the junk scan, 5 for the file scan and 1 for common files.
            expectedCount = 7;
            if (!JunkCleaner.isCleanValidInCurrentSession()) {
                expectedCount += 3;
            }

            PackageManager pm = HSApplication.p().getPackageManager();
            boolean appInstalled;
            try {
                appInstalled = pm.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA) != null;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalled = false;
            }
            if (appInstalled) {
                expectedCount += 5;
            }

            if (DownloadsCleanPrefs.isDownloadIfOpen()) {
                expectedCount += 1;
            }

            // Applied in every case: with no valid clean, the package installed and the preference
            // on, 7 + 3 + 5 + 1 - 1 = 15; with none of these, 7 - 1 = 6.
            expectedCount -= 1;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "msg: " + msg.what);
            switch (msg.what) {
            case 0:
                // Each value is stored under its own what, so a repeated key overwrites its value
                // and leaves the count unchanged; what 3 and unknown values store nothing.
                results.put(0, (Long)msg.obj);
                break;
            case 1:
                results.put(1, (Long)msg.obj);
                break;
            case 2:
                results.put(2, (Long)msg.obj);
                break;
            case 4:
                results.put(4, (Long)msg.obj);
                break;
            case 5:
                results.put(5, (Long)msg.obj);
                break;
            case 6:
                results.put(6, (Long)msg.obj);
                break;
            case 7:
                results.put(7, (Long)msg.obj);
                break;
            case 8:
                results.put(8, (Long)msg.obj);
                break;
            case 9:
                results.put(9, (Long)msg.obj);
                break;
            case 10:
                results.put(10, (Long)msg.obj);
                break;
            case 11:
                results.put(11, (Long)msg.obj);
                break;
            case 12:
                results.put(12, (Long)msg.obj);
                break;
            case 13:
                results.put(13, (Long)msg.obj);
                break;
            case 14:
                results.put(14, (Long)msg.obj);
                break;
            case 15:
                results.put(15, (Long)msg.obj);
                break;
            case 16:
                results.put(16, (Long)msg.obj);
                break;
            // The timeout only sets the flag; completion is then checked below like any other
            // message.
            case 100:
                finished = true;
                break;
            }

            // Completion counts distinct stored keys, not messages received.
            if (results.size() == expectedCount || finished) {
                // remove other messages
                removeCallbacksAndMessages(null);

                // Clearing the queue above also drops the pending timeout; PhotoManager is reset
                // before the results go out.
                PhotoManager.getInstance().reset();

                // The callback from requestLoad wins over the listener from start and stays set
                // for every later delivery.
                if (callback != null) {
                    callback.onResults(results);
                } else if (listener != null) {
                    listener.onResults(results);
                }

                for (int i = 0; i < results.size(); i++) {
                    Logger.d(TAG, "i " + results.keyAt(i) + " value " + results.valueAt(i));
                }
            }
        }

        /**
         * Clears the timeout flag and removes the rerun group's keys, so the stored count drops
         * below expectedCount and delivery waits for new values. Example: with 15 keys stored,
         * type 6 removes four and leaves 11 until the photo listeners post again.
         */
        public void setCallback(int type, ResultCallback callback) {
            this.finished = false;
            this.callback = callback;

            switch (type) {
            case 0:
                results.remove(0);
                results.remove(1);
                results.remove(2);

                break;
            case 1:
                results.remove(5);

                break;
            case 2:
                results.remove(4);

                break;
            case 3:
                results.remove(6);
                break;
                
            case 4:
                results.remove(7);
                break;

            case 5:
                results.remove(8);
                results.remove(9);
                results.remove(10);
                results.remove(11);
                results.remove(12);
                break;
            case 6:
                results.remove(13);
                results.remove(14);
                results.remove(15);
                results.remove(16);
                break;
            }
        }
    }
}
