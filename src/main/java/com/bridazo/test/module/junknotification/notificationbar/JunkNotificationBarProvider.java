/*
 * A ContentProvider whose only working entry point is call(): any caller, in any process of the
 * app, can ask it to refresh the junk-notification bar. The static updateNotificationBar() builds
 * this provider's content URI and sends METHOD_UPDATE_NOTIFICATION_BAR. call() handles that by
 * passing true to BlockedNotificationObserver.updateNotification. The query, insert, update,
 * delete and getType overrides do nothing and return null or 0.
 */
package com.bridazo.test.module.junknotification.notificationbar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.drabevik.max.cleaner.booster.BlockedNotificationObserver;

public class JunkNotificationBarProvider extends ContentProvider {
    private static final String METHOD_UPDATE_NOTIFICATION_BAR = "METHOD_UPDATE_NOTIFICATION_BAR";
    /**
     * The authority is the package name plus ".notification_junk_bar", so the call reaches this
     * provider only if that authority is declared for it.
     */
    private static Uri buildNotificationBarUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".notification_junk_bar/");
    }

    public static void updateNotificationBar() {
        ContentProviderUtils.call(buildNotificationBarUri(HSApplication.p()), METHOD_UPDATE_NOTIFICATION_BAR, null, null);
    }

    @Override
    public boolean onCreate() {
        return true;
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case METHOD_UPDATE_NOTIFICATION_BAR: {
                BlockedNotificationObserver.getInstance().updateNotification(true);
                break;
            }
        }
        return result;
    }

}
