package com.drabevik.max.cleaner.booster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class ClipboardDatabaseHelper extends BaseDbHelper {
    public ClipboardDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // AUTOINCREMENT means SQLite never reuses an id after rows are deleted. create_time holds
        // milliseconds.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        sql.append(COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append(COL_TEXT).append(" TEXT, ");
        sql.append(COL_TIME).append(" LONG)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int deleteRows(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        // A null or empty table name falls back to TABLE_NAME. A null whereClause deletes every
        // row.
        if (TextUtils.isEmpty(table)) {
            table = TABLE_NAME;
        }
        return db.delete(table, whereClause, whereArgs);
    }

    public long insertRow(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (TextUtils.isEmpty(table)) {
            table = TABLE_NAME;
        }
        return db.insert(table, null, values);
    }

    public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        // Queries also go through the writable database. HAVING is always passed as null.
        SQLiteDatabase db = getWritableDatabase();
        if (TextUtils.isEmpty(table)) {
            table = TABLE_NAME;
        }
        return db.query(table, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
    }

    private static final String DB_NAME = "ClipboardManager.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "ClipboardContents";

    public static final String COL_ID = "id";
    public static final String COL_TEXT = "text";
    public static final String COL_TIME = "create_time";
}
