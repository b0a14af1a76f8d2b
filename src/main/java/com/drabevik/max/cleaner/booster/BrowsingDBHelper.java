/*
 * Keeps the in-app browser's bookmarks and history, plus a websiteInfo table, in one SQLite file
 * at version 1, reached through a lazily built singleton. onCreate makes the three tables and then
 * moves bookmarks over from an older database file if that file is present. The readers map the
 * id, title, website, avatar_url and access_time columns into BrowsingItem, with the row id stored
 * in the type field, and deleteBookmarks later reads the ids back from that field. getHistoryList
 * also trims the history table while it reads.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowsingDBHelper extends BaseDbHelper {
    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully constructed helper.
     */
    private static volatile BrowsingDBHelper instance;

    private BrowsingDBHelper(Context context) {
        super(context, "max_browsing_info.db", null, 1);
    }

    /**
     * The first null check skips locking once the helper exists. The second check, inside the
     * lock, stops two threads that both saw null from each building a helper.
     */
    public static BrowsingDBHelper getInstance() {
        if (instance == null) {
            synchronized (BrowsingDBHelper.class) {
                if (instance == null) {
                    instance = new BrowsingDBHelper(HSApplication.p());
                }
            }
        }
        return instance;
    }

    /**
     * Passing a null where clause deletes every history row, and the bookmarks and websiteInfo
     * tables are left as they are.
     */
    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }

    /**
     * Returns every bookmark in the table's default row order, with the row id in type and
     * access_time in summary. An empty table gives an empty list, not null.
     */
    public List<BrowsingItem> getBookmarks() {
        List<BrowsingItem> arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query("bookmarks", null, null, null, null, null, null);
        if (query == null) {
            if (query != null) {
                query.close();
            }
            return arrayList;
        }
        try {
            while (query.moveToNext()) {
                BrowsingItem browsingItem = new BrowsingItem();
                browsingItem.type = query.getInt(query.getColumnIndex("id"));
                browsingItem.title = query.getString(query.getColumnIndex("title"));
                browsingItem.url = query.getString(query.getColumnIndex("website"));
                browsingItem.iconUrl = query.getString(query.getColumnIndex("avatar_url"));
                browsingItem.summary = query.getString(query.getColumnIndex("access_time"));
                arrayList.add(browsingItem);
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    /**
     * Inserts nothing when url is null or empty. An empty title falls back to the url, so an item
     * with url "a.com" and no title is stored with the title "a.com". The id is left to
     * AUTOINCREMENT.
     */
    public void addHistory(BrowsingItem browsingItem) {
        if (!TextUtils.isEmpty(browsingItem.url)) {
            String title = TextUtils.isEmpty(browsingItem.title) ? browsingItem.url : browsingItem.title;
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("website", browsingItem.url);
            contentValues.put("avatar_url", browsingItem.iconUrl);
            contentValues.put("access_time", browsingItem.summary);
            getWritableDatabase().insert("history", null, contentValues);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder bookmarksSql = new StringBuilder();
        bookmarksSql.append("CREATE TABLE IF NOT EXISTS ").append("bookmarks").append(" (");
        bookmarksSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        bookmarksSql.append("title").append(" TEXT, ");
        bookmarksSql.append("website").append(" TEXT, ");
        bookmarksSql.append("avatar_url").append(" TEXT, ");
        bookmarksSql.append("access_time").append(" TEXT )");
        StringBuilder websiteInfoSql = new StringBuilder();
        websiteInfoSql.append("CREATE TABLE IF NOT EXISTS ").append("websiteInfo").append(" (");
        websiteInfoSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        websiteInfoSql.append("url").append(" TEXT, ");
        websiteInfoSql.append("url_safe_level").append(" INTEGER )");
        StringBuilder historySql = new StringBuilder();
        historySql.append("CREATE TABLE IF NOT EXISTS ").append("history").append(" (");
        historySql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        historySql.append("title").append(" TEXT, ");
        historySql.append("website").append(" TEXT, ");
        historySql.append("avatar_url").append(" TEXT, ");
        historySql.append("access_time").append(" TEXT )");
        // The tables are created before the migration because the migration inserts into bookmarks
        // through this same db handle. IF NOT EXISTS lets the statements run again without error.
        db.execSQL(bookmarksSql.toString());
        db.execSQL(websiteInfoSql.toString());
        db.execSQL(historySql.toString());
        judgeAndHandleSafeBrowsingData(db);
    }

    // Copies the bookmarks of the old safe browsing database, then deletes that database
    private void judgeAndHandleSafeBrowsingData(SQLiteDatabase db) {
        Logger.debug("BrowsingDBHelper", "judgeAndHandleSafeBrowsingData()");
        // The migration runs only when the older file exists at this fixed path; otherwise nothing
        // is copied and nothing is deleted.
        if (!new File("data/data/com.drabevik.max.cleaner.booster/databases/safe_browsing_info.db").exists()) {
            Logger.debug("BrowsingDBHelper", "judgeAndHandleSafeBrowsingData() file not exist , return!");
            return;
        }
        // The older file is opened by name through the application context. Mode 0 is
        // Context.MODE_PRIVATE.
        SQLiteDatabase oldDb = HSApplication.p().openOrCreateDatabase("safe_browsing_info.db", 0, null);
        Cursor query = oldDb.query("bookmarks", null, null, null, null, null, null);
        if (query == null) {
            if (query != null) {
                query.close();
            }
            oldDb.close();
            return;
        }
        try {
            // One compiled statement is reused for every row. All four parameters are bound again
            // for each row, so no value carries over from the previous one.
            SQLiteStatement compileStatement = db.compileStatement("insert into bookmarks (title, website, avatar_url, access_time) values (?, ?, ?, ?)");
            Logger.debug("BrowsingDBHelper", "judgeAndHandleSafeBrowsingData() insertSqlString IS " + "insert into bookmarks (title, website, avatar_url, access_time) values (?, ?, ?, ?)");
            while (query.moveToNext()) {
                // Only title and website are copied, and a null from the old row becomes SQL NULL.
                // avatar_url is set to an empty string and access_time to "0".
                bindStringOrNull(compileStatement, 1, query.getString(query.getColumnIndex("title")));
                bindStringOrNull(compileStatement, 2, query.getString(query.getColumnIndex("website")));
                compileStatement.bindString(3, "");
                compileStatement.bindString(4, "0");
                compileStatement.executeInsert();
                Logger.debug("BrowsingDBHelper", "judgeAndHandleSafeBrowsingData() insertSqlString IS executeInsert");
            }
            compileStatement.clearBindings();
            compileStatement.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
            oldDb.close();
        }
        HSApplication.p().deleteDatabase("safe_browsing_info.db");
    }

    /**
     * A null value is bound with bindNull because SQLiteStatement.bindString does not accept null.
     */
    private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Left empty: the constructor passes version 1, and no upgrade step is defined.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns history newest first, ordered by the text value of access_time. If a query error
     * occurs, it is printed and the items read so far are returned.
     */
    public List<BrowsingItem> getHistoryList() {
        List<BrowsingItem> arrayList = new ArrayList();
        Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null, "access_time desc");
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
        try {
            while (cursor.moveToNext()) {
                // Keeps at most 1000 entries and deletes the older ones
                if (arrayList.size() >= 1000) {
                    // The trim selects by id, not by access_time. It deletes the 1001st row and
                    // every row whose id is not greater than that row's id. For example, if the
                    // 1001st row has id 57, then "id<=57" removes ids 1 through 57.
                    String selection = "id<=" + cursor.getInt(cursor.getColumnIndex("id"));
                    if (!selection.isEmpty()) {
                        getWritableDatabase().delete("history", selection, null);
                    }
                    break;
                }
                BrowsingItem browsingItem = new BrowsingItem();
                browsingItem.type = cursor.getInt(cursor.getColumnIndex("id"));
                browsingItem.title = cursor.getString(cursor.getColumnIndex("title"));
                browsingItem.url = cursor.getString(cursor.getColumnIndex("website"));
                browsingItem.iconUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
                browsingItem.summary = cursor.getString(cursor.getColumnIndex("access_time"));
                arrayList.add(browsingItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug("Browsing_dbHelper", "queryAllHistoryLog() " + arrayList.size());
        return arrayList;
    }

    /**
     * When no row matches, the method returns a new BrowsingItem with default field values rather
     * than null, so callers have to check its fields.
     */
    public BrowsingItem getBookmarkById(int id) {
        BrowsingItem browsingItem = new BrowsingItem();
        Cursor query = getReadableDatabase().query("bookmarks", null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
        if (query == null) {
            if (query != null) {
                query.close();
            }
            return browsingItem;
        }
        try {
            if (query.moveToNext()) {
                browsingItem.type = query.getInt(query.getColumnIndex("id"));
                browsingItem.title = query.getString(query.getColumnIndex("title"));
                browsingItem.url = query.getString(query.getColumnIndex("website"));
                browsingItem.iconUrl = query.getString(query.getColumnIndex("avatar_url"));
                browsingItem.summary = query.getString(query.getColumnIndex("access_time"));
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return browsingItem;
    }

    /**
     * Unlike addHistory, an empty title is stored as it is and is not replaced by the url. An
     * empty url inserts nothing.
     */
    public void addBookmark(BrowsingItem browsingItem) {
        if (!TextUtils.isEmpty(browsingItem.url)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", browsingItem.title);
            contentValues.put("website", browsingItem.url);
            contentValues.put("avatar_url", browsingItem.iconUrl);
            contentValues.put("access_time", browsingItem.summary);
            getWritableDatabase().insert("bookmarks", null, contentValues);
        }
    }

    /**
     * Only title and website change, and avatar_url and access_time keep their stored values. The
     * id is written back with the same value it is matched on, and an id with no row updates
     * nothing.
     */
    public void updateBookmark(BrowsingItem browsingItem, int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(id));
        contentValues.put("title", browsingItem.title);
        contentValues.put("website", browsingItem.url);
        getWritableDatabase().update("bookmarks", contentValues, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Builds the where clause from each item's type field. For example, items with types 3, 7 and
     * 9 give "id IN (3, 7, 9)".
     */
    public void deleteBookmarks(List<BrowsingItem> list) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id IN (");
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i).type);
            if (i != list.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append(")");
        getWritableDatabase().delete("bookmarks", stringBuilder.toString(), null);
    }

    /**
     * Returns true only when a bookmark has exactly this title and this url. A null title or url
     * returns false without a query. Rows are fetched by title, and the url is compared in Java
     * with equals, stopping at the first match.
     */
    public boolean hasBookmark(String title, String url) {
        boolean found = false;
        if (!(title == null || url == null)) {
            Cursor query = getReadableDatabase().query("bookmarks", null, "title=?", new String[]{title}, null, null, null);
            if (query == null) {
                if (query != null) {
                    query.close();
                }
            } else {
                try {
                    while (query.moveToNext()) {
                        found = url.equals(query.getString(query.getColumnIndex("website")));
                        if (found) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            }
        }
        return found;
    }
}
