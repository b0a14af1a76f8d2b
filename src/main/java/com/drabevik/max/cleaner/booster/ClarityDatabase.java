/*
 * Keeps one shared SQLite database, clarity.db, with a single ImageInfo table that caches a
 * clarity value per image path. The instance is built lazily from the application context that
 * HSApplication.p() returns, and onCreate builds the table from a column map through createTable
 * inside a transaction. saveImageInfo tags each row with a fixed parameter string, and
 * loadImageInfos returns only rows carrying that same string, so the two must use identical text
 * for cached values to be found again.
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

 public class ClarityDatabase extends BaseDbHelper {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ClarityDatabase instance;

    private ClarityDatabase(Context context) {
        // Schema version 1 with a null cursor factory, so the platform's default cursors are used.
        super(context, "clarity.db", null, 1);
    }

    public static ClarityDatabase getInstance() {
        if (instance == null) {
            synchronized (ClarityDatabase.class) {
                if (instance == null) {
                    instance = new ClarityDatabase(HSApplication.p());
                }
            }
        }
        return instance;
    }

    /**
     * Builds and runs a CREATE TABLE IF NOT EXISTS statement, so calling it again for an existing
     * table changes nothing. Columns appear in the map's iteration order, which for a HashMap is
     * not the order the keys were put in; loadImageInfos reads columns by name, so the order does
     * not affect it.
     */
    private void createTable(SQLiteDatabase db, String tableName, Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");

        int i = 0;
        int count = fields.size();
        for (String fieldName : fields.keySet()) {
            i++;
            String fieldType = fields.get(fieldName);
            sb.append(fieldName).append(" ").append(fieldType);
            // i counts the fields already written, so a comma follows every field but the last;
            // three fields give "a x, b y, c z".
            if (i < count) {
                sb.append(", ");
            }
        }
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Returns a map from image path to its cached info, limited to rows whose parameter tag
     * matches the one saveImageInfo writes. Rows for which hasNoClarity() is true are left out.
     * Where several rows share a path, the last one read wins because put replaces the earlier
     * entry. With no matching rows the map is empty, never null.
     */
    public Map<String, ImageInfo> loadImageInfos() {
        Cursor cursor = null;

        Map<String, ImageInfo> imageInfos = new HashMap<>();
        try {
            String query = "select * from ImageInfo where (clarity_params = \"(BONUS_THRESHOLD100,COMPRESS_RATIO0.5,VERSION1.0)\")";
            cursor = getReadableDatabase().rawQuery(query, null);
            if (cursor == null) {
                return imageInfos;
            }

            while (cursor.moveToNext()) {
                long size = cursor.getLong(cursor.getColumnIndex("image_size"));
                long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                String path = cursor.getString(cursor.getColumnIndex("image_path"));
                ImageInfo imageInfo = new ImageInfo(size, dateModified, path);
                imageInfo.clarity = cursor.getLong(cursor.getColumnIndex("clarity"));
                if (!imageInfo.hasNoClarity()) {
                    imageInfos.put(imageInfo.path, imageInfo);
                }
            }
        } finally {
            // Closes the cursor on every path out, including a column read that throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageInfos;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            Map<String, String> arg = new HashMap<>();
            arg.put("image_size", "long");
            arg.put("date_modified", "long");
            arg.put("image_path", "text");
            arg.put("clarity", "long");
            arg.put("clarity_params", "text");
            createTable(db, "ImageInfo", arg);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void saveImageInfo(ImageInfo imageInfo) {
        final ContentValues values = new ContentValues();
        values.put("image_size", imageInfo.size);
        values.put("date_modified", imageInfo.dateModified);
        values.put("image_path", imageInfo.path);
        values.put("clarity", imageInfo.clarity);
        values.put("clarity_params", "(BONUS_THRESHOLD100,COMPRESS_RATIO0.5,VERSION1.0)");
        // Each call adds a new row; nothing here replaces an earlier row for the same path, so a
        // path saved twice has two rows and loadImageInfos keeps whichever it reads last.
        getWritableDatabase().insert("ImageInfo", null, values);
    }
}
