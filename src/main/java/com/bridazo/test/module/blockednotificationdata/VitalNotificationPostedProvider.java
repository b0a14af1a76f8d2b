package com.bridazo.test.module.blockednotificationdata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

/**
 * Change signal for a notification of a vital (not cleaned) app being posted: the listener calls
 * notifyChange on getContentUri() and observers in any process hear it. It holds no rows.
 */
public class VitalNotificationPostedProvider extends ContentProvider {

    public static Uri getContentUri() {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".vital_notification_posted/");
    }

    @Override
    public boolean onCreate() {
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
