/*
 * Serves as a call endpoint only, not as a data store. notifyBarUpdate builds a content URI from
 * this app's package name and sends METHOD_UPDATE_NOTIFICATION_BAR through
 * ContentProviderUtils.call. The provider's call method then tells PrivateMessageObserver that its
 * data changed, passing true.
 */
package com.bridazo.test.module.privatemessage.notificationbar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.drabevik.max.cleaner.booster.PrivateMessageObserver;

public class PrivateMessageBarProvider extends ContentProvider {
    private static final String METHOD_UPDATE_NOTIFICATION_BAR = "METHOD_UPDATE_NOTIFICATION_BAR";

    private static Uri buildBarUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".private_message_bar/");
    }

    public static void notifyBarUpdate() {
        Uri uri = buildBarUri(HSApplication.p());
        ContentProviderUtils.call(uri, METHOD_UPDATE_NOTIFICATION_BAR, null, null);
    }


    @Override
    public Bundle call(String method, final String arg, final Bundle extras) {
        Bundle result = new Bundle();
        // Unrecognised method names fall through and return an empty Bundle. A null method throws
        // NullPointerException, because Java's switch on a String dereferences it.
        switch (method) {
            case METHOD_UPDATE_NOTIFICATION_BAR:
                PrivateMessageObserver.getInstance().notifyChanged(true);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        // No setup is needed because nothing is stored. The query, getType and insert methods
        // return null, and delete and update report zero rows.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
