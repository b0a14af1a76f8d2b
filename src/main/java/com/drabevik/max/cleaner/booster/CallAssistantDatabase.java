/*
 * Opens the SQLite database CallAssistant.db at schema version 1 and offers delete,
 * insert-or-replace and query on its single SpamCallInfo table, keyed by phone number.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CallAssistantDatabase extends BaseDbHelper {

    public CallAssistantDatabase(final Context context) {
        super(context, "CallAssistant.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("SpamCallInfo").append(" (");
        // tel_num is the primary key, so the table holds at most one row per number.
        sql.append("tel_num").append(" TEXT NOT NULL PRIMARY KEY, ");
        sql.append("is_spam").append(" TEXT, ");
        sql.append("mark_spam_count").append(" INTEGER)");
        sqLiteDatabase.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
    }

    public int deleteRecords(final String s, final String[] array) {
        return getWritableDatabase().delete("SpamCallInfo", s, array);
    }

    public long insertRecord(final ContentValues contentValues) {
        // replace overwrites an existing row with the same tel_num instead of failing; it returns
        // the new row id, or -1 on error.
        return getWritableDatabase().replace("SpamCallInfo", null, contentValues);
    }

    public Cursor queryRecords(final String[] array, final String s, final String[] array2, final String s2, final String s3, final String s4) {
        // Arguments pass through in SQLiteDatabase.query order: columns, selection, selection
        // args, group by, having, order by.
        return getWritableDatabase().query("SpamCallInfo", array, s, array2, s2, s3, s4);
    }
}
