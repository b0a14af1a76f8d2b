/*
 * Lets other processes read the listener's active notifications through ContentProvider.call,
 * looking up the running NotificationOrganizerService on each call; query, getType, insert, update
 * and delete just answer null or 0.
 */
package com.bridazo.test.module.notificationorganizer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hands the listener's active notifications to any process through call():
 * METHOD_GET_NOTIFICATIONS puts them under EXTRA_KEY_NOTIFICATIONS, METHOD_GET_NOTIFICATION_COUNT
 * puts their count under the same key. With no bound listener both answer empty.
 */
public class NotificationListeningProvider extends ContentProvider {

    public static Uri getContentUri() {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".notification_listening/");
    }

    /**
     * Never returns null: no running service, a SecurityException from getActiveNotifications or a
     * null result each give an empty array.
     */
    private static StatusBarNotification[] getActive() {
        NotificationOrganizerService service = NotificationOrganizerService.getInstance();
        StatusBarNotification[] notifications = null;
        if (service != null) {
            try {
                notifications = service.getActiveNotifications();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return notifications == null ? new StatusBarNotification[0] : notifications;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // Any other method name gets an empty bundle. The array is wrapped in an ArrayList because
        // putParcelableArrayList takes one.
        if ("METHOD_GET_NOTIFICATIONS".equals(method)) {
            result.putParcelableArrayList("EXTRA_KEY_NOTIFICATIONS", new ArrayList<>(Arrays.asList(getActive())));
        } else if ("METHOD_GET_NOTIFICATION_COUNT".equals(method)) {
            // The count uses the same key as the list but is stored as an int, so callers must
            // read it with getInt.
            result.putInt("EXTRA_KEY_NOTIFICATIONS", getActive().length);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; returning true marks the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
