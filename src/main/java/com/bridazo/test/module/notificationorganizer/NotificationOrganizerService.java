/*
 * Receives posted and removed notifications and fans them out to callbacks kept in static lists,
 * so callbacks can be registered before the service is bound and outlive each instance. For a
 * posted notification, interceptors are asked in registration order, and the first that returns
 * true stops dispatch and has the notification cancelled; otherwise every posted listener is
 * called. The current instance sits in a static field for callers such as the provider, and
 * parseNotification copies a notification's fields into a NotificationInfo.
 */
package com.bridazo.test.module.notificationorganizer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import com.drabevik.max.cleaner.booster.NotificationInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The notification listener the host binds once notification access is granted. Each posted
 * notification goes to the interceptors first; one that returns true takes it (it is cancelled
 * from the bar), otherwise the posted listeners hear it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationOrganizerService extends NotificationListenerService {

    public interface NotificationInterceptor {
        boolean interceptNotification(StatusBarNotification notification);
    }

    public interface OnNotificationPostedListener {
        boolean onNotificationPosted(StatusBarNotification notification);
    }

    public interface OnNotificationRemovedListener {
        void onNotificationRemoved(StatusBarNotification notification);
    }

    /**
     * Set on create and on connect and cleared on destroy; it is volatile so other threads, such
     * as provider calls, see the latest value.
     */
    private static volatile NotificationOrganizerService instance;

    /**
     * Copy-on-write lists: each dispatch loop walks a snapshot, so registering from another thread
     * or inside a callback does not disturb a loop in progress.
     */
    private static final List<NotificationInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private static final List<OnNotificationPostedListener> postedListeners = new CopyOnWriteArrayList<>();
    private static final List<OnNotificationRemovedListener> removedListeners = new CopyOnWriteArrayList<>();

    public static NotificationOrganizerService getInstance() {
        return instance;
    }

    public static void registerInterceptor(NotificationInterceptor interceptor) {
        // A callback equal to one already registered is ignored, so registering twice still means
        // one call per notification.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public static void addOnNotificationPostedListener(OnNotificationPostedListener listener) {
        if (!postedListeners.contains(listener)) {
            postedListeners.add(listener);
        }
    }

    public static void addOnNotificationRemovedListener(OnNotificationRemovedListener listener) {
        if (!removedListeners.contains(listener)) {
            removedListeners.add(listener);
        }
    }

    /**
     * key is the posting package, title the system key (used to cancel on Lollipop and later),
     * packageName the tag and importance the id (used to cancel before Lollipop), contentText the
     * title shown, tickerText the text shown and time the post time.
     */
    public static NotificationInfo parseNotification(StatusBarNotification sbn) {
        NotificationInfo info = new NotificationInfo();
        Notification notification = sbn.getNotification();
        info.key = sbn.getPackageName();
        // getKey exists only from Lollipop on; on older versions title stays unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            info.title = sbn.getKey();
        }
        info.packageName = sbn.getTag();
        info.importance = sbn.getId();
        info.time = sbn.getPostTime();
        info.notification = notification;
        if (notification != null) {
            info.contentIntent = notification.contentIntent;
            Bundle extras = notification.extras;
            if (extras != null) {
                CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                info.contentText = title == null ? null : title.toString();
                info.tickerText = text == null ? null : text.toString();
                // Only a Bitmap large icon becomes appIcon; any other value leaves it unset.
                Object largeIcon = extras.get(Notification.EXTRA_LARGE_ICON);
                if (largeIcon instanceof Bitmap) {
                    info.appIcon = new BitmapDrawable(HSApplication.getContext().getResources(), (Bitmap) largeIcon);
                }
            }
            // When EXTRA_TEXT is missing or empty, the notification's own ticker text is used
            // instead.
            if (TextUtils.isEmpty(info.tickerText) && notification.tickerText != null) {
                info.tickerText = notification.tickerText.toString();
            }
        }
        return info;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points at this instance, so an older instance's
        // destroy cannot wipe a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The app's own notifications and notifications the user cannot clear are never
        // dispatched.
        if (sbn == null || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return;
        }
        for (NotificationInterceptor interceptor : interceptors) {
            // The first interceptor that returns true ends dispatch, so later interceptors and all
            // posted listeners skip this notification.
            if (interceptor.interceptNotification(sbn)) {
                cancel(sbn);
                return;
            }
        }
        for (OnNotificationPostedListener listener : postedListeners) {
            // The listener's boolean result is ignored.
            listener.onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        // Unlike posting, removals are not filtered by package or clearability; every removed
        // listener hears each one.
        for (OnNotificationRemovedListener listener : removedListeners) {
            listener.onNotificationRemoved(sbn);
        }
    }

    private void cancel(StatusBarNotification sbn) {
        try {
            // Lollipop and later cancel by the notification key, while older versions need
            // package, tag and id. A SecurityException is printed and swallowed, so a failed
            // cancel still ends dispatch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
