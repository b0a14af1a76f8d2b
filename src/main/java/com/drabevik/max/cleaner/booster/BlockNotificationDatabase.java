/*
 * Single shared database helper for Notifications.db at schema version 4, holding the
 * BlockNotifications table. onCreate writes the full current schema. onUpgrade falls through its
 * cases, so every step from the old version upward runs in order, and one of those steps copies
 * rows from MessageSecurity.db and then deletes that file. The public insert, update, delete and
 * query methods all use the writable database. Deleting rows first removes the picture files those
 * rows point to.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Table BlockNotifications; rows of the old MessageSecurity database are migrated into it on upgrade.
 */
public class BlockNotificationDatabase extends BaseDbHelper {

    /**
     * Private so the only instance comes from InstanceHolder; version 4 decides which onUpgrade
     * cases run for an older database.
     */
    private BlockNotificationDatabase() {
        super(HSApplication.p(), "Notifications.db", null, 4);
    }

    /**
     * Returns null when the path lookup throws, when the file does not exist, or when opening
     * fails. Any non-null result is open read-write and must be closed by the caller.
     */
    private SQLiteDatabase getMessageSecurityDatabase() {
        SQLiteDatabase sMessageSecurityDBInstance = null;
        String name = "MessageSecurity.db";
        final File databaseFile;
        try {
            databaseFile = HSApplication.p().getDatabasePath(name);
        } catch (Exception e) {
            e.printStackTrace();
            return sMessageSecurityDBInstance;
        }
        if (databaseFile != null && databaseFile.exists()) {
            try {
                sMessageSecurityDBInstance =
                        SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteException e) {
                // the old database cannot be opened, so there is nothing to migrate
            }
        }
        return sMessageSecurityDBInstance;
    }

    /**
     * The paths are read with the same where clause before the rows are deleted, because once the
     * rows are gone the paths can no longer be found.
     */
    private void deleteBigPictureFiles(String whereClause, String[] whereArgs) {
        List<String> filePathList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A failed query is only printed, so no files are removed, but deleteNotification
            // still deletes the rows.
            cursor = queryNotifications(new String[]{"big_picture_path"}, whereClause, whereArgs, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex("big_picture_path"));
                    filePathList.add(filePath);
                }
            } finally {
                cursor.close();
            }
        }

        // The cursor is closed before any file work. Null or empty paths are skipped, and a failed
        // file delete is ignored.
        for (String filePath : filePathList) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private boolean hasBlockNotificationTable(SQLiteDatabase db) {
        Cursor c = null;
        try {
            // Counts entries in sqlite_master by the table name. Any exception, including a
            // missing count column, falls through to return false.
            c = db.rawQuery("SELECT Count(*) as count FROM sqlite_master WHERE type='table' AND name='MessageSecurityBlockNotifications'", null);
            c.moveToFirst();
            int count = c.getInt(c.getColumnIndex("count"));
            return count != 0;
        } catch (Exception ignore) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    public static BlockNotificationDatabase getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM runs class
     * initialization once even with concurrent callers.
     */
    static class InstanceHolder {
        private static final BlockNotificationDatabase INSTANCE = new BlockNotificationDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The table includes every column that onUpgrade adds, so a fresh install ends up with the
        // same schema as an upgraded one.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("BlockNotifications").append(" (");
        builder.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("package_name").append(" TEXT, ");
        builder.append("title").append(" TEXT, ");
        builder.append("text").append(" TEXT, ");

        //Notification Remind Status
        builder.append("notification_remind_status").append(" INTEGER DEFAULT 0,");
        //Notification Read Status
        builder.append("notification_read_status").append(" INTEGER DEFAULT 0,");

        //Notification Type: 0 for Normal, 1 for Migrate from MessageSecurity.
        builder.append("notification_type").append(" INTEGER DEFAULT 0,");

        builder.append("post_time").append(" LONG, ");
        builder.append("big_picture_path").append(" TEXT) ");
        sqLiteDatabase.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The cases have no break, so each falls into the next. For example, oldVersion 1 adds
        // three columns, migrates old rows and adds big_picture_path, while oldVersion 3 only adds
        // big_picture_path.
        switch (oldVersion) {
            case 1:
                // A failure here, such as a column that already exists, is swallowed so that the
                // migration and later steps still run.
                try {
                    StringBuilder mBuilder = new StringBuilder();
                    //Read Notify Status
                    mBuilder.append("ALTER TABLE ").append("BlockNotifications");
                    mBuilder.append(" ADD COLUMN ").append("notification_read_status").append(" INTEGER DEFAULT 0 ; ");
                    sqLiteDatabase.execSQL(mBuilder.toString());

                    //Remind Notify
                    StringBuilder newBuilder = new StringBuilder();
                    newBuilder.append("ALTER TABLE ").append("BlockNotifications");
                    newBuilder.append(" ADD COLUMN ").append("notification_remind_status").append(" INTEGER DEFAULT 0 ; ");
                    sqLiteDatabase.execSQL(newBuilder.toString());

                    //Notification Type
                    StringBuilder newTypeBuilder = new StringBuilder();
                    newTypeBuilder.append("ALTER TABLE ").append("BlockNotifications");
                    newTypeBuilder.append(" ADD COLUMN ").append("notification_type").append(" INTEGER DEFAULT 0 ; ");
                    sqLiteDatabase.execSQL(newTypeBuilder.toString());
                } catch (Exception ignore) {

                }
            case 2:
                //migrate from message Security
                SQLiteDatabase messgaeSecurityDatabase = getMessageSecurityDatabase();
                // Migration happens only when the old file opens and contains
                // MessageSecurityBlockNotifications; otherwise nothing is copied.
                if (messgaeSecurityDatabase != null && hasBlockNotificationTable(messgaeSecurityDatabase)) {
                    // The empty selection applies no WHERE clause, so every row of the old table
                    // is read.
                    Cursor c = messgaeSecurityDatabase.query("MessageSecurityBlockNotifications", new String[]{"package_name", "title", "text", "post_time", "notification_remind_status", "notification_read_status"}, "", null, null, null, null);
                    if (c != null) {
                        // The bind indexes below follow this column order: 1 package_name, 2
                        // post_time, 3 text, 4 title, 5 and 6 the two status flags, and 7
                        // notification_type.
                        SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement("insert into BlockNotifications ( package_name , post_time , text , title , notification_remind_status , notification_read_status , notification_type ) values (?,?,?,?,?,?,?)");
                        try {
                            while (c.moveToNext()) {
                                // A null value is bound as null. Any other error ends the loop in
                                // the catch below, and rows already inserted stay.
                                DatabaseUtils.bindObjectToProgram(sqLiteStatement, 1, c.getString(c.getColumnIndex("package_name")));
                                sqLiteStatement.bindLong(2, c.getLong(c.getColumnIndex("post_time")));
                                DatabaseUtils.bindObjectToProgram(sqLiteStatement, 3, c.getString(c.getColumnIndex("text")));
                                DatabaseUtils.bindObjectToProgram(sqLiteStatement, 4, c.getString(c.getColumnIndex("title")));
                                sqLiteStatement.bindLong(5, c.getInt(c.getColumnIndex("notification_remind_status")));
                                sqLiteStatement.bindLong(6, c.getInt(c.getColumnIndex("notification_read_status")));
                                // Every copied row gets notification_type 1.
                                sqLiteStatement.bindLong(7, 1);
                                sqLiteStatement.executeInsert();
                            }
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        } finally {
                            sqLiteStatement.clearBindings();
                            sqLiteStatement.close();
                            c.close();
                        }
                        // The old file is deleted whenever the cursor was non-null, even when the
                        // copy loop stopped early on an exception.
                        messgaeSecurityDatabase.close();
                        HSApplication.p().deleteDatabase("MessageSecurity.db");
                    }
                }
                // Closes the old database on paths that skipped the close above, such as a missing
                // table.
                if (messgaeSecurityDatabase != null && messgaeSecurityDatabase.isOpen()) {
                    messgaeSecurityDatabase.close();
                }

            // Unlike case 1, this step is not wrapped in try, so a failure here propagates out of
            // onUpgrade.
            case 3:
                //big_picture_path
                StringBuilder bigPictureBuilder = new StringBuilder();
                bigPictureBuilder.append("ALTER TABLE ").append("BlockNotifications");
                bigPictureBuilder.append(" ADD COLUMN ").append("big_picture_path").append(" TEXT; ");
                sqLiteDatabase.execSQL(bigPictureBuilder.toString());
        }
    }

    public int updateNotification(ContentValues cv, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed.
        return getWritableDatabase().update("BlockNotifications", cv, whereClause, whereArgs);
    }

    public int deleteNotification(String whereClause, String[] whereArgs) {
        // File removal must run before the row delete, because it reads the paths from the rows
        // that are about to go.
        deleteBigPictureFiles(whereClause, whereArgs);
        return getWritableDatabase().delete("BlockNotifications", whereClause, whereArgs);
    }

    public long insertNotification(ContentValues cv) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert("BlockNotifications", null, cv);
    }

    public Cursor queryNotifications(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                     String having, String orderBy, String limit) {
        // The caller owns the returned cursor and must close it.
        return getWritableDatabase().query("BlockNotifications", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
