/*
 * Runs four scans at most once per day: blocked notifications, big files, all external images and
 * WhatsApp media. Each scan stores its finish time and result in a single-process MMKV file and
 * raises a persisted issue count when its result exceeds a configurable threshold. startScan
 * triggers all four. A scan is skipped if its finish time falls today or its in-progress flag is
 * set. The notification scan completes inside the call, the file and photo scans complete in
 * asynchronous callbacks, and the WhatsApp scan runs on a new thread and posts its completion to
 * mainHandler. Every completion goes through notifyScanDone. initIfNeeded clears the stored finish
 * times and results once per day, so new scans run.
 */
package com.drabevik.max.cleaner.booster;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;

import java.util.List;
import java.util.Map;

public class FreeUpSpaceManager {

    private static final String SHARED_PREF_FILE_FREE_UP_SPACE = "optimizer_free_up_space_manager";
    /**
     * Holds the time of the last daily reset performed by initIfNeeded.
     */
    private static final String PREF_KEY_LAST_INTI_TIME = "PREF_KEY_LAST_INTI_TIME";
    private static final String PREF_KEY_SCAN_FINISH_TIME_FILES = "PREF_KEY_SCAN_FINISH_TIME_FILES";
    /**
     * Stored as a long in bytes. -1 marks a reset or running scan, and 0 marks a failed scan or a
     * reset by resetFilesScanResult.
     */
    private static final String PREF_KEY_SCAN_RESULT_FILES = "PREF_KEY_SCAN_RESULT_FILES";
    private static final String PREF_KEY_SCAN_FINISH_TIME_PHOTOS = "PREF_KEY_SCAN_FINISH_TIME_PHOTOS";
    /**
     * Holds the number of rows in the image query, or -1 after the daily reset.
     */
    private static final String PREF_KEY_SCAN_RESULT_PHOTOS = "PREF_KEY_SCAN_RESULT_PHOTOS";
    private static final String PREF_KEY_SCAN_FINISH_TIME_WHATS_APP = "PREF_KEY_SCAN_FINISH_TIME_WHATS_APP";
    /**
     * Holds whole megabytes, or -1 while unscanned or running.
     */
    private static final String PREF_KEY_SCAN_RESULT_WHATS_APP = "PREF_KEY_SCAN_RESULT_WHATS_APP";
    private static final String PREF_KEY_SCAN_FINISH_TIME_NOTIFICATIONS = "PREF_KEY_SCAN_FINISH_TIME_NOTIFICATIONS";
    /**
     * Holds the blocked-notification count, or -1 after the daily reset.
     */
    private static final String PREF_KEY_SCAN_RESULT_NOTIFICATIONS = "PREF_KEY_SCAN_RESULT_NOTIFICATIONS";
    private static final String PREF_KEY_ISSUE_COUNT = "PREF_KEY_ISSUE_COUNT";

    private static volatile FreeUpSpaceManager instance;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance. The
     * WhatsApp completion runs on that thread.
     */
    private Handler mainHandler = new Handler();


    /**
     * Fired when the big-file scan ends, whether it succeeded or failed.
     */
    private ScanDoneListener scanDoneListener;
    /**
     * Fired from notifyScanDone once all four finish times fall today.
     */
    private ScanDoneListener allScanDoneListener;
    /**
     * Receives the new total on each increment.
     */
    private IssueCountListener issueCountListener;
    private ScanDoneListener whatsAppListener;
    private ScanDoneListener photosListener;
    private ScanDoneListener notificationsListener;
    /**
     * Kept in memory and written to PREF_KEY_ISSUE_COUNT on each increment. It is set to 0 only by
     * initIfNeeded and is read back from storage before each increment.
     */
    private int issueCount;
    /**
     * Re-entry guards. Each is set when its scan starts and cleared just before notifyScanDone, so
     * a startScan issued in between skips that scan.
     */
    private boolean photoScanning;
    private boolean whatsAppScanning;
    private boolean fileScanning;
    private boolean notificationScanning;

    private FreeUpSpaceManager() {

    }

    /**
     * Each scan writes its own finish time before calling this method, so the current scan already
     * counts as valid here. For example, if photos finishes last, photosListener fires first and
     * then allScanDoneListener fires.
     */
    private void notifyScanDone(ScanDoneListener scanDoneListener) {
        if (scanDoneListener != null) {
            scanDoneListener.onScanDone();
        }

        if (isAllScanValid()) {
            Logger.d("FreeUpSpaceManager", "scan all finished. issueCount: " + issueCount);
            if (allScanDoneListener != null) {
                allScanDoneListener.onScanDone();
            }
        }
    }

    /**
     * Below API 18 this returns without writing a finish time. On those devices
     * isNotificationsScanValid, and therefore isAllScanValid, stay false.
     */
    private void scanNotifications() {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }

        // scan notifications
        if (isNotificationsScanValid()) {
            return;
        }

        if (!notificationScanning) {
            notificationScanning = true;

        } else {
            return;
        }


        // This runs synchronously, so the whole scan finishes inside startScan.
        int count = BlockedNotificationProvider.getBlockedNotificationCount();
        // finished
        Logger.d("FreeUpSpaceManager", "Notifications scan done");

        // The comparison is strict. With the default threshold of 10, a count of 11 adds an issue
        // and a count of 10 does not.
        if (count > getNotificationThreshold()) {
            Logger.d("FreeUpSpaceManager", "Notifications issue found");
            incrementIssueCount();
        }

        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_NOTIFICATIONS, System.currentTimeMillis());
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_NOTIFICATIONS, count);

        // Cleared before notifying, so a listener that calls startScan is not blocked by this
        // flag.
        notificationScanning = false;

        notifyScanDone(notificationsListener);
    }

    /**
     * The stored default is 0, so a scan that never ran is not valid today.
     */
    private boolean isPhotosScanValid() {
        long lastScanTime = MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getLong(PREF_KEY_SCAN_FINISH_TIME_PHOTOS, 0);
        return DateUtils.isToday(lastScanTime);
    }

    private void scanFiles() {
        if (isFilesScanValid()) {
            return;
        }
        if (!fileScanning) {
            fileScanning = true;
        } else {
            return;
        }


        List<String> allSuffixList = BigFileCacheManager.getInstance().getAllSuffixList();


        // The scan is asynchronous, and fileScanning stays true until onFailed or
        // onSucceeded runs.
        CacheScanManager.getInstance().startScan(allSuffixList, BigFileCacheManager.scanFilter, new CacheScanManager.CacheScanListener() {

            private long totalSize = 0;

            @Override
            public void onStarted() {
                // Marks the result as running and restarts the running total, because it is summed
                // from onCacheFound.
                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_RESULT_FILES, -1);

                totalSize = 0;

            }

            @Override
            public void onCacheFound(int type, int position, HSCommonFileCache cache) {
                if (cache.d() > 0) {
                    totalSize += cache.d();
                }
            }

            // Still records a finish time. A failed scan therefore counts as done for today,
            // leaves a result of 0, adds no issue, and does not run again until initIfNeeded
            // clears it on a later day.
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // finished
                Logger.d("FreeUpSpaceManager", "Big files scan done");

                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_FILES, System.currentTimeMillis());
                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_RESULT_FILES, 0);

                fileScanning = false;
                notifyScanDone(scanDoneListener);
                // Unregisters this listener from CacheScanManager once the scan has ended.
                CacheScanManager.getInstance().removeListener(this);
            }

            // The running total is converted to whole megabytes by integer division before the
            // strict comparison. For example, 55,000,000 bytes becomes 52 MB, which exceeds the
            // default of 50, while 52,428,800 bytes is exactly 50 and adds no issue.
            @Override
            public void onSucceeded(Map<String, List<HSCommonFileCache>> resultMap, long totalUselessCacheSizeInFiles) {
                // finished
                Logger.d("FreeUpSpaceManager", "Big files scan done");
                // size in MB
                if ((int) (totalSize / 1048576L) > getBigFileThreshold()) {
                    Logger.d("FreeUpSpaceManager", "Big files issue found");

                    incrementIssueCount();
                }

                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_FILES, System.currentTimeMillis());
                // Stores the raw byte total, unlike the WhatsApp result, which is stored in
                // megabytes.
                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_RESULT_FILES, totalSize);

                fileScanning = false;

                notifyScanDone(scanDoneListener);
                CacheScanManager.getInstance().removeListener(this);
            }
        });
    }

    private boolean isFilesScanValid() {
        long lastScanTime = MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getLong(PREF_KEY_SCAN_FINISH_TIME_FILES, 0);
        return DateUtils.isToday(lastScanTime);
    }

    private boolean isNotificationsScanValid() {
        long lastScanTime = MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getLong(PREF_KEY_SCAN_FINISH_TIME_NOTIFICATIONS, 0);
        return DateUtils.isToday(lastScanTime);
    }

    /**
     * The query has no selection, so the count covers every external image row. The DATE_MODIFIED
     * order does not change the count.
     */
    private void scanPhotos() {

        if (isPhotosScanValid()) {
            // use cache
            return;
        }

        if (!photoScanning) {
            photoScanning = true;
        } else {
            return;
        }

        // AsyncQueryHandler runs the query on a worker thread and delivers onQueryComplete on the
        // Looper of the thread that created it.
        new AsyncQueryHandler(HSApplication.p().getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                Logger.d("FreeUpSpaceManager", "New photos scan done");
                super.onQueryComplete(token, cookie, cursor);

                // A null cursor counts as 0 images, so the scan still completes and records a
                // finish time.
                int count = cursor == null ? 0 : cursor.getCount();

                // With the default threshold of 100, 101 images adds an issue and 100 does not.
                if (count > getDuplicatePhotosThreshold()) {
                    Logger.d("FreeUpSpaceManager", "New photos issue found");

                    incrementIssueCount();
                }

                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_PHOTOS, System.currentTimeMillis());
                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_PHOTOS, count);

                photoScanning = false;

                notifyScanDone(photosListener);

                // The cursor is closed only after listeners run. A listener must not keep it.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }.startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }


    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static FreeUpSpaceManager getInstance() {
        if (instance == null) {
            synchronized (FreeUpSpaceManager.class) {
                if (instance == null) {
                    instance = new FreeUpSpaceManager();
                }
            }
        }

        return instance;
    }


    /**
     * All six loaders run in sequence on a new thread. Only the callback is posted to mainHandler.
     */
    private void scanWhatsAppInBackground(final WhatsAppsScanAndDetailActivity.ScanCallback scanCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // scan
                FileCacheCleaner.getInstance().loadImageFiles();
                FileCacheCleaner.getInstance().loadVideoFiles();
                FileCacheCleaner.getInstance().loadAudioFiles();
                FileCacheCleaner.getInstance().loadVoiceFiles();
                FileCacheCleaner.getInstance().loadDocumentFiles();
                FileCacheCleaner.getInstance().scanOtherFiles();
                // callback
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        scanCallback.onScanComplete();

                    }
                });
            }
        }).start();
    }

    private boolean isWhatsAppScanValid() {
        long lastScanTime = MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getLong(PREF_KEY_SCAN_FINISH_TIME_WHATS_APP, 0);
        return DateUtils.isToday(lastScanTime);
    }

    /**
     * Reads the stored count rather than the field, then adds 1 and writes it back. For example, a
     * stored 2 becomes 3, and 3 is both saved and sent to issueCountListener.
     */
    private void incrementIssueCount() {
        issueCount = MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getInt(PREF_KEY_ISSUE_COUNT, 0) + 1;
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_ISSUE_COUNT, issueCount);

        if (issueCountListener != null) {
            issueCountListener.onIssueCountChanged(issueCount);
        }
    }

    /**
     * Sets the result to -1 before the background work, so readers can see that a scan is running
     * until onScanComplete stores megabytes.
     */
    private void scanWhatsApp() {

        if (isWhatsAppScanValid()) {
            return;
        }

        if (!whatsAppScanning) {
            whatsAppScanning = true;
        } else {
            return;
        }
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_WHATS_APP, -1);

        scanWhatsAppInBackground(new WhatsAppsScanAndDetailActivity.ScanCallback() {
            @Override
            public void onScanComplete() {
                // Sums five file lists. The files collected by scanOtherFiles are not part of this
                // total.
                long totalSize = FileSizeUtils.getTotalSize(FileCacheCleaner.getInstance().getImageFiles()) +
                        FileSizeUtils.getTotalSize(FileCacheCleaner.getInstance().getVideoFiles()) +
                        FileSizeUtils.getTotalSize(FileCacheCleaner.getInstance().getAudioFiles()) +
                        FileSizeUtils.getTotalSize(FileCacheCleaner.getInstance().getVoiceFiles()) +
                        FileSizeUtils.getTotalSize(FileCacheCleaner.getInstance().getDocumentFiles());


                Logger.d("FreeUpSpaceManager", "Whats app scan done");

                // size in MB
                int ret = (int) (totalSize / 1048576L);
                // The megabyte value comes from truncating division. For example, 104,857,599
                // bytes gives 99, and 99 exceeds the default threshold of 50.
                if (ret > getWhatsAppThreshold()) {
                    Logger.d("FreeUpSpaceManager", "Whats app issue found");
                    incrementIssueCount();
                }

                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_WHATS_APP, System.currentTimeMillis());
                MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_WHATS_APP, ret);

                // Runs on mainHandler's thread, after the result is written.
                whatsAppScanning = false;

                notifyScanDone(whatsAppListener);
            }
        });
    }

    public void setWhatsAppListener(ScanDoneListener whatsAppListener) {
        this.whatsAppListener = whatsAppListener;
    }

    /**
     * Valid only when all four finish times fall today.
     */
    public boolean isAllScanValid() {
        return isNotificationsScanValid() && isFilesScanValid() && isPhotosScanValid() && isWhatsAppScanValid();
    }

    /**
     * BigFile and WhatsApp thresholds are in megabytes, and NotificationOrganizer and
     * DuplicatePhotos thresholds are counts. Each value comes from the config path or falls back
     * to the default shown, and every scan compares against it with a strict greater-than.
     */
    public int getBigFileThreshold() {
        return ConfigHelper.getConfigIntDefault(50, new String[] {"Application", "Modules", "NewMainPage", "ThresholdValue", "BigFile"});
    }

    public int getNotificationThreshold() {
        return ConfigHelper.getConfigIntDefault(10, new String[] {"Application", "Modules", "NewMainPage", "ThresholdValue", "NotificationOrganizer"});
    }

    public int getWhatsAppThreshold() {
        return ConfigHelper.getConfigIntDefault(50, new String[] {"Application", "Modules", "NewMainPage", "ThresholdValue", "WhatsApp"});
    }

    public int getDuplicatePhotosThreshold() {
        return ConfigHelper.getConfigIntDefault(100, new String[] {"Application", "Modules", "NewMainPage", "ThresholdValue", "DuplicatePhotos"});
    }

    /**
     * Acts once per day; later calls on the same day do nothing. It zeroes the finish times so
     * every scan runs again and sets the results to -1 and the issue count to 0. It does not touch
     * the in-progress flags or the listeners.
     */
    public void initIfNeeded() {
        if (!DateUtils.isToday(MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getLong(PREF_KEY_LAST_INTI_TIME, 0))) {
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_LAST_INTI_TIME, System.currentTimeMillis());

            // issue count
            issueCount = 0;
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_ISSUE_COUNT, issueCount);

            // notifications
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_NOTIFICATIONS, 0);
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_NOTIFICATIONS, -1);

            // files
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_FILES, 0);
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_RESULT_FILES, -1);

            // photos
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_PHOTOS, 0);
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_PHOTOS, -1);

            // whats app
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_FINISH_TIME_WHATS_APP, 0);
            MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_WHATS_APP, -1);

        }
    }

    public void setScanDoneListener(ScanDoneListener scanDoneListener) {
        this.scanDoneListener = scanDoneListener;
    }

    /**
     * Each reset method writes 0 and leaves the finish time alone. The scan therefore stays valid
     * for today and will not rerun, and the getter returns 0.
     */
    public void resetFilesScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putLong(PREF_KEY_SCAN_RESULT_FILES, 0);
    }

    public void resetNotificationsScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_NOTIFICATIONS, 0);
    }

    public void resetPhotosScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_PHOTOS, 0);
    }

    public void resetWhatsAppScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).putInt(PREF_KEY_SCAN_RESULT_WHATS_APP, 0);
    }

    /**
     * Only the notification scan can finish inside this call. The file, photo and WhatsApp scans
     * complete later on their callbacks.
     */
    public void startScan() {
        Logger.d("FreeUpSpaceManager", "start scan");

        scanNotifications();

        scanFiles();

        scanPhotos();

        scanWhatsApp();
    }

    public void setPhotosListener(ScanDoneListener photosListener) {
        this.photosListener = photosListener;
    }

    /**
     * Each listener slot holds a single listener. Setting one replaces the previous listener, and
     * clearing one sets it to null.
     */
    public void clearNotificationsListener() {
        this.notificationsListener = null;
    }

    public void clearWhatsAppListener() {
        this.whatsAppListener = null;
    }

    public void clearScanDoneListener() {
        this.scanDoneListener = null;
    }

    public void clearPhotosListener() {
        this.photosListener = null;
    }

    public void setNotificationsListener(ScanDoneListener notificationsListener) {
        this.notificationsListener = notificationsListener;
    }


    /**
     * Each result getter returns -1 if its key has never been written.
     */
    public int getPhotosScanResult() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getInt(PREF_KEY_SCAN_RESULT_PHOTOS, -1);
    }

    public int getWhatsAppScanResult() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getInt(PREF_KEY_SCAN_RESULT_WHATS_APP, -1);
    }

    public long getFilesScanResult() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getLong(PREF_KEY_SCAN_RESULT_FILES, -1);
    }

    public int getNotificationsScanResult() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_FREE_UP_SPACE).getInt(PREF_KEY_SCAN_RESULT_NOTIFICATIONS, -1);
    }

    public interface ScanDoneListener {
        void onScanDone();
    }

    public interface IssueCountListener {
        void onIssueCountChanged(int issueCount);
    }
}
