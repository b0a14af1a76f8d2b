/*
 * Receives notification posts and removals from the organizer service. For a package in the
 * blocked list, it only sends a change notice on the matching vital provider URI. When both the
 * interstitial and block settings are on, any other post with text is cancelled, and a record of
 * it is stored through BlockedNotificationProvider. On API 18 and up, the constructor starts the
 * service, registers this object for both callbacks, loads and watches the blocked list, and
 * purges old records on a background thread. On API 26 and up, it also registers a package-removal
 * receiver.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.blockednotificationdata.VitalNotificationPostedProvider;
import com.bridazo.test.module.blockednotificationdata.VitalNotificationRemovedProvider;
import com.bridazo.test.module.junknotification.JunkNotificationReceiver;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(18)
public class NotificationHistoryManager implements NotificationOrganizerService.OnNotificationPostedListener, NotificationOrganizerService.OnNotificationRemovedListener {
    /**
     * Computed once at class load, from the external storage root. saveBitmap creates the folder
     * when it is missing.
     */
    private static final String picDir = Environment.getExternalStorageDirectory() + "/NotificationPic";
    /**
     * Created with a null Handler, so onChange runs on the thread that delivers the change. It
     * refills the list on each change to the watched URI or its children.
     */
    private ContentObserver blockedObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            blockedPackages.clear();
            blockedPackages.addAll(BlockedNotificationProvider.getBlockedPackages());
        }
    };
    /**
     * CopyOnWriteArrayList lets the notification callbacks read the list while the observer clears
     * and refills it. A read made between clear and addAll sees an empty list.
     */
    private List<String> blockedPackages = new CopyOnWriteArrayList<>();

    public NotificationHistoryManager() {
        // The listener service callbacks need API 18. Below that, nothing is registered and no
        // callbacks arrive.
        if (Build.VERSION.SDK_INT >= 18) {
            NotificationServiceHelper.ensureServiceRunning();

            NotificationOrganizerService.addOnNotificationPostedListener(this);
            NotificationOrganizerService.addOnNotificationRemovedListener(this);

            loadBlockedPackages();

            deleteOldRecords();

            if (BlockedNotificationProvider.isBlockEnabled()) {
                BlockedNotificationProvider.notifySettingsChanged();
            }

            registerPackageReceiver();
        }
    }

    private void loadBlockedPackages() {
        blockedPackages.clear();
        blockedPackages.addAll(BlockedNotificationProvider.getBlockedPackages());
        // Passing true also reports changes to child URIs of the apps URI.
        HSApplication.p().getContentResolver().registerContentObserver(BlockedNotificationProvider.getAppsUri(HSApplication.p()), true, blockedObserver);
    }

    private void deleteOldRecords() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deletes rows whose post_time is older than seven days. The thread runs at
                    // low priority so the constructor doesn't wait for it. An
                    // IllegalArgumentException from the resolver is printed and the purge is
                    // skipped.
                    HSApplication.p().getContentResolver().delete(BlockedNotificationProvider.getContentUri(HSApplication.p()), "post_time<?", new String[]{String.valueOf(DateTimeUtils.getDaysAgoMillis(7))});
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * The file is named by the current time in milliseconds, with no extension. A failed write
     * deletes the file and returns null.
     */
    private String saveBitmap(Bitmap bitmap) {
        File dir = new File(picDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File pic = new File(picDir, System.currentTimeMillis() + "");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Closes the stream before the delete and sets fos to null, so the finally block's
            // close does nothing.
            closeQuietly(fos);
            fos = null;
            pic.delete();
            return null;
        } finally {
            closeQuietly(fos);
        }

        return pic.getPath();
    }

    private static void closeQuietly(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerPackageReceiver() {
        // From API 26, most implicit broadcasts no longer reach receivers declared in the
        // manifest. So on those versions the package-removed receiver is registered at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            HSApplication.p().registerReceiver(new JunkNotificationReceiver(), intentFilter);
        }
    }

    @TargetApi(18)
    private void postNotificationRecord(final NotificationInfo info) {
        if (NotificationOrganizerService.getInstance() != null) {
            // On API 21 and up, when the title is non-empty, it is passed to the one-argument
            // cancelNotification. Otherwise, key, package name and importance are passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(info.title)) {
                NotificationOrganizerService.getInstance().cancelNotification(info.title);
            } else {
                NotificationOrganizerService.getInstance().cancelNotification(info.key, info.packageName, info.importance);
            }
        }
        // The toast is rate-limited through the provider. It shows only if more than ToastGap
        // seconds (default 10) have passed since the stored time. Example: with a gap of 10, limit
        // 10000 ms; a last toast 12000 ms ago passes, the stored time is reset to now and the
        // toast is shown. A null bundle or a stored value of -1 means no toast and no write.
        Bundle bundle = ContentProviderUtils.call(BlockedNotificationProvider.getAuthorityUri(HSApplication.p()), "METHOD_GET_LAST_MAKING_TOAST_TIME", null, null);
        if (bundle != null) {
            long lastSavedToastTime = bundle.getLong("EXTRA_KEY_TIME_MILLIS", -1);
            if (lastSavedToastTime != -1) {
                if ((System.currentTimeMillis() - lastSavedToastTime) > ConfigHelper.getConfigIntDefault(10, new String[]{"Application", "Modules", "NotificationCenter", "ToastGap"}) * 1000) {
                    Bundle newBundle = new Bundle();
                    newBundle.putLong("EXTRA_KEY_TIME_MILLIS", System.currentTimeMillis());
                    ContentProviderUtils.call(BlockedNotificationProvider.getAuthorityUri(HSApplication.p()), "METHOD_SET_LAST_MAKING_TOAST_TIME", null, newBundle);
                    // Toasts are shown on the main thread, and this method may run on another
                    // thread.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NotificationOrganizerConfig.showAppNameToast(info.key);
                        }
                    });
                }
            }
        }

        // Runs on the calling thread. The saved icon path goes into info.category, which is later
        // written to big_picture_path. If the save fails, that value is null.
        if (info.appIcon != null) {
            Bitmap bitmap = DimensionUtils.drawableToBitmap(info.appIcon);
            info.category = saveBitmap(bitmap);
        }
        AppExecutors.getInstance().getDiskIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                // Maps fields to columns: key to package_name, contentText to title, tickerText to
                // text.
                cv.put("package_name", info.key);
                cv.put("title", info.contentText);
                cv.put("text", info.tickerText);
                cv.put("post_time", info.time);
                cv.put("big_picture_path", info.category);

                Uri uri = null;
                try {
                    uri = HSApplication.p().getContentResolver().insert(BlockedNotificationProvider.getContentUri(HSApplication.p()), cv);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (uri != null) {
                    // parseId reads the row id from the last segment of the returned URI. That id
                    // is stored in info.postTime unless it is -1.
                    long postTime = ContentUris.parseId(uri);
                    if (postTime != -1) {
                        info.postTime = postTime;
                    }
                    List<NotificationInfo> records = BlockedNotificationProvider.getRecords(false);

                    // number of records from the same package as the first record
                    int samePackageCount = 0;

                    // Counts the records whose key matches the first record's key. An empty list
                    // leaves the count at 0.
                    if (!records.isEmpty()) {

                        String packageName = records.get(0).key;

                        for (NotificationInfo record : records) {
                            if (TextUtils.equals(packageName, record.key)) {
                                samePackageCount++;
                            }
                        }
                    }

                    // Logs only when interstitials are allowed, the Autopilot variation is true,
                    // and the count is 0 or leaves 3 when divided by 4. Example: 7 % 4 == 3 logs,
                    // 8 does not.
                    if (BlockedNotificationProvider.isInterstitialAdAllowed() && (samePackageCount == 0 || samePackageCount % 4 == 3) && AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "notification_have_interstitalad", false)) {
                        AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "noti_interstitial_load");
                    }
                }
            }
        });
    }

    @Override
    public boolean onNotificationPosted(StatusBarNotification sbn) {
        // Returns true only when a record was stored. Blocked packages, and posts without content
        // text and ticker text, return false.
        if (!TextUtils.isEmpty(sbn.getPackageName()) && blockedPackages.contains(sbn.getPackageName())) {
            HSApplication.p().getContentResolver().notifyChange(VitalNotificationPostedProvider.getContentUri(), null);
        } else if (NotificationOrganizerConfig.isInterstitialEnabled() && BlockedNotificationProvider.isBlockEnabled()) {
            NotificationInfo info = NotificationOrganizerService.parseNotification(sbn);
            if (!TextUtils.isEmpty(info.contentText) || !TextUtils.isEmpty(info.tickerText)) {
                postNotificationRecord(info);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (!TextUtils.isEmpty(sbn.getPackageName()) && blockedPackages.contains(sbn.getPackageName())) {
            HSApplication.p().getContentResolver().notifyChange(VitalNotificationRemovedProvider.getContentUri(), null);
        }
    }
}
