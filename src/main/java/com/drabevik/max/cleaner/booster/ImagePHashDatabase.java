/*
 * Caches perceptual hashes of images in SQLite so they need not be recomputed. A lazily created
 * singleton opens phash.db at schema version 2, and onCreate builds the ImageInfo table through
 * createTable. saveImageInfo appends one row per call, tagged with a fixed hash-parameter string.
 * loadImageInfos reads back only rows carrying that same string, keyed by image path. Upgrading
 * from version 1 empties the table.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.HashMap;
import java.util.Map;

public class ImagePHashDatabase extends BaseDbHelper {
    /**
     * volatile so a thread that skips the lock in getInstance sees a fully constructed helper.
     */
    private static volatile ImagePHashDatabase instance;

    private ImagePHashDatabase(Context context) {
        super(context, "phash.db", null, 2);
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating a helper.
     */
    public static ImagePHashDatabase getInstance() {
        if (instance == null) {
            synchronized (ImagePHashDatabase.class) {
                if (instance == null) {
                    instance = new ImagePHashDatabase(HSApplication.p());
                }
            }
        }
        return instance;
    }

    /**
     * Builds one CREATE TABLE IF NOT EXISTS statement from name/type pairs. For example, {a=long,
     * b=text} and table T give "CREATE TABLE IF NOT EXISTS T (a long, b text);".
     */
    private void createTable(SQLiteDatabase sqLiteDatabase, String table, Map<String, String> columns) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(table);
        sb.append(" (");
        int index = 0;
        int size = columns.size();
        // HashMap iteration order is unspecified, so the column order in the table may differ from
        // insertion order. The code here reads columns by name, so order has no effect.
        for (String key : columns.keySet()) {
            index++;
            String columnType = columns.get(key);
            sb.append(key);
            sb.append(" ");
            sb.append(columnType);
            // Adds a separator after every column except the last, so no trailing comma reaches
            // the SQL.
            if (index < size) {
                sb.append(", ");
            }
        }
        sb.append(");");
        sqLiteDatabase.execSQL(sb.toString());
    }

    /**
     * Returns a map from path to hash data for rows written with the current parameter string; an
     * empty table yields an empty map.
     */
    public java.util.Map<String, com.bridazo.test.module.photomanager.model.ImageInfo> loadImageInfos() {
        android.database.Cursor cursor = null;
        java.util.Map<String, com.bridazo.test.module.photomanager.model.ImageInfo> resultMap = new java.util.HashMap();
        try {
            // This parameter literal must match the one saveImageInfo writes, or saved rows are
            // never read back.
            cursor = getReadableDatabase().rawQuery("select * from ImageInfo where (p_hash_params = \"" + "(RESIZE64,R8,G8,B8,VERSION1.0)" + "\")", null);
            if (cursor == null) {
                return resultMap;
            }
            while (cursor.moveToNext()) {
                long imageSize = cursor.getLong(cursor.getColumnIndex("image_size"));
                long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                String path = cursor.getString(cursor.getColumnIndex("image_path"));
                com.bridazo.test.module.photomanager.model.ImageInfo imageInfo
                        = new com.bridazo.test.module.photomanager.model.ImageInfo(
                        imageSize, dateModified, path);
                imageInfo.pHash = cursor.getLong(cursor.getColumnIndex("p_hash_0"));
                imageInfo.pHashDetail = cursor.getLong(cursor.getColumnIndex("p_hash_1"));
                imageInfo.pHashExtra = cursor.getLong(cursor.getColumnIndex("p_hash_2"));
                // Rows whose hashes are all unset, as judged by hasNoHash, are dropped.
                if (!imageInfo.hasNoHash()) {
                    // Keyed by path, so when several rows share a path, the one read last wins.
                    resultMap.put(imageInfo.path, imageInfo);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultMap;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The table creation runs inside a transaction and is committed only if createTable
        // completes without throwing.
        sqLiteDatabase.beginTransaction();
        try {
            Map<String, String> columns = new HashMap<>();
            columns.put("image_size", "long");
            columns.put("date_modified", "long");
            columns.put("image_path", "text");
            columns.put("p_hash_0", "long");
            columns.put("p_hash_1", "long");
            columns.put("p_hash_2", "long");
            columns.put("p_hash_params", "text");
            createTable(sqLiteDatabase, "ImageInfo", columns);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Starting from version 1, the rows are deleted but the table is kept, so hashes are
        // recomputed and saved again. Upgrades starting at version 2 change nothing.
        if (oldVersion <= 1) {
            sqLiteDatabase.execSQL("delete from ImageInfo", new String[0]);
        }
    }

    /**
     * Always inserts a new row, even for a path already stored; loadImageInfos then keeps
     * whichever duplicate it reads last.
     */
    public void saveImageInfo(ImageInfo imageInfo) {
        ContentValues values = new ContentValues();
        values.put("image_size", Long.valueOf(imageInfo.size));
        values.put("date_modified", Long.valueOf(imageInfo.dateModified));
        values.put("image_path", imageInfo.path);
        values.put("p_hash_0", Long.valueOf(imageInfo.pHash));
        values.put("p_hash_1", Long.valueOf(imageInfo.pHashDetail));
        values.put("p_hash_2", Long.valueOf(imageInfo.pHashExtra));
        values.put("p_hash_params", "(RESIZE64,R8,G8,B8,VERSION1.0)");
        getWritableDatabase().insert("ImageInfo", null, values);
    }
}
