/*
 * Keeps the junk-notification banner in step with the blocked-notification data through a lazily
 * created, process-wide singleton. Its constructor registers content observers and posts one
 * update right away. Changes to apps, settings or the two language preference keys call
 * updateNotification(true), which may add the app-icon view. Changes to blocked notification
 * content call updateNotification(false). Both observers get their callbacks on the main looper
 * and pass them to one shared JunkNotificationPoster.
 */
package com.drabevik.max.cleaner.booster;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class BlockedNotificationObserver {

    private JunkNotificationPoster junkNotification;

    /**
     * Shared by the apps URI, the settings URI and the language keys; it asks for the expanded
     * icon view.
     */
    private ContentObserver appObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateNotification(true);
        }
    };

    /**
     * Watches blocked notification content only and refreshes the banner without the icon view.
     */
    private ContentObserver blockedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateNotification(false);
        }
    };

    private BlockedNotificationObserver() {
        registerObservers();
        updateNotification(false);
    }

    private void registerObservers() {
        HSApplication.p().getContentResolver().registerContentObserver(BlockedNotificationProvider.getAppsUri(HSApplication.p()), true, appObserver);
        HSApplication.p().getContentResolver().registerContentObserver(BlockedNotificationProvider.getSettingsUri(HSApplication.p()), true, appObserver);
        HSApplication.p().getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.p()), true, blockedObserver);
        MMKVStorage.registerObserver(HSApplication.p(), appObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    public static BlockedNotificationObserver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Depends on the poster that updateNotification creates; the constructor always calls it, so
     * the poster exists once getInstance has returned.
     */
    public void refreshNotification() {
        junkNotification.refreshNotification();
    }

    public void updateNotification(boolean showNotification) {
        if (junkNotification == null) {
            junkNotification = new JunkNotificationPoster();
        }
        junkNotification.showNotification(showNotification);
    }

    /**
     * Holder-class idiom: INSTANCE, and with it the observer registration, is created on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    static class SingletonHolder {
        private static final BlockedNotificationObserver INSTANCE = new BlockedNotificationObserver();
    }

}
