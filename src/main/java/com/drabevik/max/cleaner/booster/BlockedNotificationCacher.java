/*
 * Intercepts status-bar notifications from a user-chosen set of packages and from private-message
 * apps, cancels them, and stores them as rows in a content provider. The constructor starts the
 * work in a fixed order. It makes sure the listener service runs, registers this object as its
 * interceptor, loads and watches the blocked list, prunes old rows on a background thread, and on
 * Android 8+ listens for package removals. interceptNotification is the entry point called for
 * each posted notification. It hands matches to saveNotification, which cancels the notification,
 * saves its icon with saveBitmap and inserts the row on the IO executor. blockedPackages is the
 * shared state: the content observer rewrites it and interceptNotification reads it.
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
import android.os.Environment;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.privatemessage.PrivateMessageReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BlockedNotificationCacher implements NotificationOrganizerService.NotificationInterceptor {
    /**
     * Saved icons go here as JPEG files named by the current time in milliseconds; see saveBitmap.
     */
    private final static String picturePath = Environment.getExternalStorageDirectory() + "/NotificationPic";
    /**
     * Built with a null Handler, so onChange runs on whatever thread delivers the change. Each
     * change reloads the whole blocked list from the provider, whatever row changed.
     */
    private ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            List<String> list = BlockedNotificationProvider.getBlockedPackages();
            blockedPackages.clear();
            blockedPackages.addAll(list);
        }
    };
    /**
     * The packages whose notifications should be recorded.
     */
    private List<String> blockedPackages = new CopyOnWriteArrayList<>();

    public BlockedNotificationCacher() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationServiceHelper.ensureServiceRunning();
            NotificationOrganizerService.registerInterceptor(this);
            registerObserver();

            cleanOldRecords();

            if (BlockedNotificationProvider.isOrganizerEnabled()) {
                BlockedNotificationProvider.initOrganizer();
            }
            registerPackageReceiver();
        }
    }

    /**
     * Listen the changes of blocked list and update the value.
     */
    private void registerObserver() {
        // Clearing first makes the list a full replacement of the provider's current blocked
        // packages rather than an append.
        blockedPackages.clear();
        blockedPackages.addAll(BlockedNotificationProvider.getBlockedPackages());
        // notifyForDescendants is true, so changes to any URI under the apps URI also reach
        // contentObserver.
        HSApplication.p().getContentResolver().registerContentObserver(BlockedNotificationProvider.getAppsUri(HSApplication.p()), true, contentObserver);
    }

    /**
     * Clear old records
     */
    private void cleanOldRecords() {
        // The delete runs on its own minimum-priority thread, so the constructor returns without
        // waiting for the provider.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes every row whose post_time is below the value
                // DateTimeUtils.getDaysAgoMillis(7) returns. An IllegalArgumentException, which
                // ContentResolver throws for an unknown URI, is logged and ignored.
                try {
                    //here is the way to delete old notifications, using date in seven days ago as the interval
                    HSApplication.p().getContentResolver().delete(BlockedNotificationProvider.getContentUri(HSApplication.p()), "post_time<?", new String[]{String.valueOf(DateTimeUtils.getDaysAgoMillis(7))});
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Saves the bitmap into the file system.
     *
     * @param bitmap to save
     * @return the path of the file
     */
    private String saveBitmap(Bitmap bitmap) {
        // The result of mkdirs isn't checked; if the directory is still missing, the
        // FileOutputStream below throws and the method returns null.
        File dir = new File(picturePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file;
        // Two icons saved in the same millisecond get the same name, and the later one overwrites
        // the earlier file.
        file = new File(picturePath, System.currentTimeMillis() + "");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Compressed as JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(out);
            out = null;
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
        }

        return file.getPath();
    }

    /**
     * Closes the stream only if it was opened; a failure while closing is logged instead of
     * thrown.
     */
    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerPackageReceiver() {
        // Registered at runtime because Android 8 stopped delivering most implicit broadcasts,
        // including ACTION_PACKAGE_REMOVED, to receivers declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            // Package broadcasts carry a package: data URI, so the filter needs this scheme to
            // match them.
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            HSApplication.p().registerReceiver(new PrivateMessageReceiver(), intentFilter);
        }
    }

    /**
     * Cancels the notification and stores it into the database.
     *
     * @param notificationInfo to save
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void saveNotification(final NotificationInfo notificationInfo, final Uri insertUri) {
        // When getInstance() returns null, the cancel step is skipped but the notification is
        // still stored below.
        if (NotificationOrganizerService.getInstance() != null) {
            // On Android 5.0+ with a non-empty title, the one-argument cancel receives the title.
            // Otherwise the key, package name and importance are passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(notificationInfo.title)) {
                NotificationOrganizerService.getInstance().cancelNotification(notificationInfo.title);
            } else {
                NotificationOrganizerService.getInstance().cancelNotification(notificationInfo.key, notificationInfo.packageName, notificationInfo.importance);
            }
        }

        // The icon is converted and written to disk on the calling thread. Its path, or null if
        // saving failed, is kept in category for the insert below.
        if (notificationInfo.appIcon != null) {
            notificationInfo.category = saveBitmap(DimensionUtils.drawableToBitmap(notificationInfo.appIcon));
        }

        // The insert runs on the IO executor, so this method returns before the row exists and
        // before postTime is updated.
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // Both status columns start at 0. package_name receives key, title receives
                // contentText, text receives tickerText, and big_picture_path receives the icon
                // path held in category.
                values.put("notification_remind_status", 0);
                values.put("package_name", notificationInfo.key);
                values.put("title", notificationInfo.contentText);
                values.put("text", notificationInfo.tickerText);
                values.put("post_time", notificationInfo.time);
                values.put("notification_read_status", 0);
                values.put("big_picture_path", notificationInfo.category);
                Uri uri = null;

                try {
                    uri = HSApplication.p().getContentResolver().insert(insertUri, values);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // A successful insert returns a URI ending in the new row id. parseId returns -1
                // when the last path segment is missing, and in that case postTime is left
                // unchanged.
                if (uri != null) {
                    long id = ContentUris.parseId(uri);
                    if (id != -1) {
                        notificationInfo.postTime = id;
                    }
                }

            }
        });
    }

    /**
     * Returns true only when the sender is a blocked or private-message app, the organizer is
     * enabled, and there is content or ticker text; the notification is then cancelled and saved.
     * Every other case returns false and leaves the notification alone.
     */
    @Override
    public boolean interceptNotification(StatusBarNotification markedNotification) {
        // A private-message app's notification is kept in the private messages instead.
        boolean privateMessage = BlockedNotificationProvider.getPrivateMessageApps().contains(markedNotification.getPackageName());
        if ((privateMessage || blockedPackages.contains(markedNotification.getPackageName())) && BlockedNotificationProvider.isOrganizerEnabled()) {
            NotificationInfo info = NotificationOrganizerService.parseNotification(markedNotification);
            // A notification with neither content text nor ticker text is not consumed, even from
            // a blocked app.
            if (TextUtils.isEmpty(info.contentText) && TextUtils.isEmpty(info.tickerText)) {
                return false;
            }
            // A private-message app's notification goes to the private-message URI even if the app
            // is also in the blocked list; all others go to the main content URI.
            saveNotification(info, privateMessage ? BlockedNotificationProvider.getPrivateMessageUri(HSApplication.p()) : BlockedNotificationProvider.getContentUri(HSApplication.p()));
            return true;

        }
        return false;
    }
}
