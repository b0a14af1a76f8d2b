/*
 * Singleton that keeps the notifier's summary current by watching for changes. The first
 * getInstance runs the constructor, which registers ContentObservers on the provider's content,
 * settings and apps URIs and on the language preference. It then does one non-urgent refresh.
 * Settings changes refresh non-urgently; the other sources refresh urgently, which may show the
 * banner. Callbacks arrive through main-looper Handlers.
 */
package com.drabevik.max.cleaner.booster;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class PrivateMessageObserver {
    private PrivateMessageNotifier notifier;

    /**
     * Field initializers run before the constructor body, so both observers exist when
     * registerObservers hands them out.
     */
    private ContentObserver urgentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            notifyChanged(true);
        }
    };
    private ContentObserver normalObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            notifyChanged(false);
        }
    };

    private PrivateMessageObserver() {
        registerObservers();
        notifyChanged(false);
    }

    private void registerObservers() {
        HSApplication.getContext().getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.getContext()), true, urgentObserver);
        HSApplication.getContext().getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.getContext()), true, urgentObserver);
        HSApplication.getContext().getContentResolver().registerContentObserver(BlockedNotificationProvider.getSettingsUri(HSApplication.getContext()), true, normalObserver);
        HSApplication.getContext().getContentResolver().registerContentObserver(BlockedNotificationProvider.getAppsUri(HSApplication.getContext()), true, urgentObserver);
        MMKVStorage.registerObserver(HSApplication.getContext(), urgentObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");

    }

    public static PrivateMessageObserver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the notifier on the first call, which the constructor's own call covers; every call
     * then goes to refreshNotification.
     */
    public void notifyChanged(boolean urgent) {
        if (notifier == null) {
            notifier = new PrivateMessageNotifier();
        }
        notifier.refreshNotification(urgent);
    }


    /**
     * The JVM initializes this holder only once, on the first getInstance, so the singleton is
     * created lazily.
     */
    static class SingletonHolder {
        private static final PrivateMessageObserver INSTANCE = new PrivateMessageObserver();
    }


}
