/*
 * Stores clipboard texts with their times through ClipboardDatabaseHelper and exposes them at a
 * content URI built from the package name. The static helpers go through the ContentResolver to
 * this provider. insertItem adds a row and copies the new id back to the item, getItems reads all
 * rows newest first, and deleteItems and deleteLastItem remove rows by id. Each insert and delete
 * notifies observers of the URI, and query cursors are registered on it so they hear of later
 * changes.
 */
package com.bridazo.test.module.clipboardmanager.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.ClipboardDatabaseHelper;
import com.drabevik.max.cleaner.booster.ClipboardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts the clipboard monitor kept, in ClipboardDatabaseHelper's table, for every process.
 */
public class ClipboardManagerProvider extends ContentProvider {

    /**
     * Created in onCreate and used by every query, insert and delete.
     */
    private ClipboardDatabaseHelper databaseHelper;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".clipboard_manager/");
    }

    /**
     * The id is parsed from the last path segment of the URI that insert returns; if the resolver
     * returns null, the item keeps the id it had.
     */
    public static void insertItem(ClipboardItem item) {
        Context context = HSApplication.getContext();
        ContentValues values = new ContentValues();
        values.put(ClipboardDatabaseHelper.COL_TEXT, item.text);
        values.put(ClipboardDatabaseHelper.COL_TIME, item.time);
        Uri uri = context.getContentResolver().insert(getContentUri(context), values);
        if (uri != null) {
            item.id = ContentUris.parseId(uri);
        }
    }

    /**
     * Removes the newest item.
     */
    public static void deleteLastItem() {
        // getItems sorts by time descending, so subList(0, 1) holds only the newest entry; an
        // empty store deletes nothing.
        List<ClipboardItem> items = getItems();
        if (!items.isEmpty()) {
            deleteItems(items.subList(0, 1));
        }
    }

    /**
     * Issues one delete per item, matched by id, so each removal sends its own change
     * notification.
     */
    public static void deleteItems(List<ClipboardItem> items) {
        Context context = HSApplication.getContext();
        for (ClipboardItem item : items) {
            context.getContentResolver().delete(getContentUri(context), ClipboardDatabaseHelper.COL_ID + "=?",
                    new String[]{String.valueOf(item.id)});
        }
    }

    /**
     * Newest first.
     */
    public static List<ClipboardItem> getItems() {
        Context context = HSApplication.getContext();
        List<ClipboardItem> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(getContentUri(context),
                new String[]{ClipboardDatabaseHelper.COL_ID, ClipboardDatabaseHelper.COL_TEXT, ClipboardDatabaseHelper.COL_TIME},
                null, null, ClipboardDatabaseHelper.COL_TIME + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the id, 1 the text, 2 the time.
                ClipboardItem item = new ClipboardItem(cursor.getString(1));
                item.id = cursor.getLong(0);
                item.time = cursor.getLong(2);
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new ClipboardDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = databaseHelper.queryRows(ClipboardDatabaseHelper.TABLE_NAME, projection, selection, selectionArgs, null, sortOrder, null);
        // Ties the cursor to the URI so the notifyChange calls in insert and delete reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = databaseHelper.insertRow(ClipboardDatabaseHelper.TABLE_NAME, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // Appends the new row id to the URI, which is the value insertItem parses back.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.deleteRows(ClipboardDatabaseHelper.TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
