/*
 * Keeps JSON events in a SQLite table named TABLE_EVENTS, each row stamped with its insert time
 * and a NEED_TO_FIX flag that splits rows into a ready queue and a fix queue. insertEvent trims
 * the table to the newest 3000 rows before each insert. The query methods read rows oldest first
 * and skip ids the caller already holds, and removeEvents or markEventsFixed then delete those
 * rows or move them back to the ready queue. In debuggable builds deleted ready rows are copied to
 * TABLE_EVENTS_LOG_DEBUG, and the JSON of inserted or deleted events goes to the static messengers
 * while their binders are alive. Several methods catch and log their errors and return empty or
 * zero results instead of throwing.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase extends SQLiteOpenHelper {
    private Context context;

    public EventDatabase(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade with the version found on
        // disk; the steps there take versions 1 and 2 up to 3.
        super(context, "AutoPilot.db", null, 3);//影响升级
        this.context = context;
    }

    /**
     * Both messengers are assigned outside this class. They are used only in debuggable builds and
     * only while their binder is alive, and each message carries the event JSON under the key
     * "data".
     */
    public static Messenger insertMessenger;
    public static Messenger deleteMessenger;
    @Override
    public void onCreate(SQLiteDatabase db) {
        // TIMESTAMP holds the insert time in milliseconds and is the sort key for trimming and for
        // every query; NEED_TO_FIX defaults to 0, so new rows start in the ready queue.
        String sql = "CREATE TABLE IF NOT EXISTS " + "TABLE_EVENTS"
                + " ("
                + "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "EVENT_JSON" + " TEXT, "
                + "TIMESTAMP" + " LONG, "
                + "NEED_TO_FIX" + " INTEGER DEFAULT 0, "
                + " CONSTRAINT EVENT_ID_unique UNIQUE (EVENT_ID)" + ")";
        db.execSQL(sql);

        createIndex(db, "TABLE_EVENTS","EVENT_ID");
        // The debug table mirrors TABLE_EVENTS column for column and in the same order, because
        // removeEvents copies rows into it with INSERT ... SELECT *.
        if(AppUtils.isDebuggable(context)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "TABLE_EVENTS_LOG_DEBUG"
                    + " ("
                    + "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "EVENT_JSON" + " TEXT, "
                    + "TIMESTAMP" + " LONG, "
                    + "NEED_TO_FIX" + " INTEGER DEFAULT 0, "
                    + " CONSTRAINT EVENT_ID_unique UNIQUE (EVENT_ID)" + ")");
            createIndex(db, "TABLE_EVENTS_LOG_DEBUG","EVENT_ID");
        }

    }

    /**
     * Builds an index named table_column_index, for example TABLE_EVENTS_EVENT_ID_index; IF NOT
     * EXISTS lets onCreate and onUpgrade call it again without error.
     */
    private void createIndex(SQLiteDatabase db, String table,String column){
        String create_index = "CREATE INDEX IF NOT EXISTS " + table+"_"+column+"_index"+ " ON " + table +"("+column+");";
        db.execSQL(create_index);
    }

    @Override
    public void onUpgrade(SQLiteDatabase oldDatabase, int oldVersion, int newVersion) {
        DebugLogger.log("try to upgrade db from oldVersion:" + oldVersion + " to newVersion:" + newVersion);

        //upgrade to 2
        int newerVersion = 2;
        // Steps run in sequence: a version 1 database gets the NEED_TO_FIX column, then oldVersion
        // is moved to 2 so the next step also runs in the same call.
        if (oldVersion == 1) {
            String sql = "ALTER TABLE " + "TABLE_EVENTS" + " ADD COLUMN " +
                    "NEED_TO_FIX" + " INTEGER DEFAULT 0;";
            DebugLogger.log("sql:" + sql);
            oldDatabase.execSQL(sql);
            DebugLogger.log("upgrade to " + newerVersion + " succeed.");
            oldVersion = newerVersion;
        }

        //upgrade to 3
        newerVersion = 3;
        if (oldVersion == 2) {

            // Version 3 only adds the debug log table, and only in debuggable builds; existing
            // TABLE_EVENTS rows are left as they are.
            if(AppUtils.isDebuggable(context)) {
                oldDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "TABLE_EVENTS_LOG_DEBUG"
                        + " ("
                        + "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "EVENT_JSON" + " TEXT, "
                        + "TIMESTAMP" + " LONG, "
                        + "NEED_TO_FIX" + " INTEGER DEFAULT 0, "
                        + " CONSTRAINT EVENT_ID_unique UNIQUE (EVENT_ID)" + ")");
                createIndex(oldDatabase,"TABLE_EVENTS_LOG_DEBUG","EVENT_ID");
            }
            DebugLogger.log("upgrade to " + newerVersion + " succeed.");
        }
    }


    /**
     * Deletes rows beyond the newest 3000 by TIMESTAMP: the inner query skips the 3000 newest, and
     * its LIMIT of the full row count takes all the rest. With 3005 rows the 5 oldest are removed;
     * at 3000 or fewer nothing is. Because insertEvent calls this before inserting, the table can
     * hold up to 3001 rows.
     */
    private void trimEvents() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("TABLE_EVENTS")
                .append(" WHERE (SELECT COUNT(").append("EVENT_ID").append(") FROM ").append("TABLE_EVENTS").append(")> 3000")
                .append(" AND ").append("EVENT_ID").append(" IN (SELECT ").append("EVENT_ID").append(" FROM ").append("TABLE_EVENTS").append(" ORDER BY TIMESTAMP desc")
                .append(" LIMIT (SELECT COUNT (").append("EVENT_ID").append(") FROM ").append("TABLE_EVENTS").append(") OFFSET 3000 ) ");
        try {
            // Inside insertEvent this returns the same connection, so the delete joins that open
            // transaction; errors here are only printed.
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input returns early, which also guarantees the id list below is non-empty
     * before its trailing comma is dropped. For ids 4 and 9 the list becomes "4,9".
     */
    public void removeEvents(List<EventRecord> events) {
        if (events == null || events.size() == 0) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        for (EventRecord event : events) {
            sql.append(event.eventId).append(",");
            // The messenger notice is sent for each event before the delete runs, so it goes out
            // even if the transaction later fails.
            if (AppUtils.isDebuggable(context)) {
                try {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("data", event.json.toString());
                    msg.obj = data;
                    if (deleteMessenger != null && deleteMessenger.getBinder().isBinderAlive()) {
                        deleteMessenger.send(msg);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
        sql.deleteCharAt(sql.length() - 1);

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // Copying to the debug table and deleting share one transaction. If either statement
            // throws, setTransactionSuccessful is skipped and both roll back. Only rows with
            // NEED_TO_FIX=0 are copied.
            if(AppUtils.isDebuggable(context)) {
                String debugSql = "INSERT INTO TABLE_EVENTS_LOG_DEBUG  SELECT * FROM " + "TABLE_EVENTS" + " WHERE " + "EVENT_ID" + " IN("+ sql+")" +" AND "+"NEED_TO_FIX" + "=0";
                db.execSQL(debugSql);
            }
            String realSql = "DELETE FROM " + "TABLE_EVENTS" + " WHERE " + "EVENT_ID" + " IN(" + sql + ")";
            db.execSQL(realSql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLogger.log("EventDBHelper.ignore:" + e);
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }

    /**
     * Uses the writable connection for reads too. Every query passed here must select EVENT_ID,
     * EVENT_JSON and TIMESTAMP by those names. Any error, including JSON that EventRecord cannot
     * parse, stops the loop, and the rows collected so far are returned.
     */
    private List<EventRecord> queryEvents(String sql) {
        List<EventRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("EVENT_ID"));
                String json = cursor.getString(cursor.getColumnIndex("EVENT_JSON"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
                EventRecord item = new EventRecord(id, json, timestamp);
                list.add(item);
            }
        } catch (Exception e) {
            DebugLogger.log("EventDBHelper.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns ready rows (NEED_TO_FIX=0), oldest first, leaving out ids the caller already holds;
     * for ignored ids 4 and 7 the clause is NOT IN(4,7). ignoreList must not be null, and an empty
     * list adds no clause.
     */
    public List<EventRecord> getEventsNotIn(List<EventRecord> ignoreList) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("EVENT_ID").append(",").append("EVENT_JSON").append(",").append("TIMESTAMP").append(" FROM ").append("TABLE_EVENTS");
        sql.append(" WHERE ").append("NEED_TO_FIX").append("=0 ");
        if (ignoreList.size() > 0) {
            sql.append(" AND ").append("EVENT_ID").append(" NOT IN(");
            for (EventRecord item : ignoreList) {
                sql.append(item.eventId).append(",");
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(") ");
        }
        sql.append(" ORDER BY TIMESTAMP");

        return queryEvents(sql.toString());
    }

    /**
     * Works like getEventsNotIn but returns rows flagged NEED_TO_FIX=1, also oldest first.
     */
    public List<EventRecord> getEventsNeedingFix(List<EventRecord> ignoreList) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("EVENT_ID").append(",").append("EVENT_JSON").append(",").append("TIMESTAMP").append(" FROM ").append("TABLE_EVENTS");
        sql.append(" WHERE ").append("NEED_TO_FIX").append("=1");
        if (ignoreList.size() > 0) {
            sql.append(" AND ").append("EVENT_ID").append(" NOT IN(");
            for (EventRecord item : ignoreList) {
                sql.append(item.eventId).append(",");
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(") ");
        }
        sql.append(" ORDER BY TIMESTAMP");

        return queryEvents(sql.toString());
    }

    /**
     * Returns the newest ready row, or null when there is none or the query fails.
     */
    public EventRecord getLatestEvent() {
        String sql = "SELECT " + "EVENT_ID" + "," + "EVENT_JSON" + "," + "TIMESTAMP" + " FROM " + "TABLE_EVENTS" +
                " WHERE " + "NEED_TO_FIX" + "=" + 0 + " " +
                " ORDER BY TIMESTAMP desc LIMIT 1";
        List<EventRecord> list = queryEvents(sql);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Empties TABLE_EVENTS only; the debug log table keeps its rows.
     */
    public void clearEvents() {
        String sql = "DELETE FROM " + "TABLE_EVENTS";
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the table is empty or the query throws.
     */
    public int getEventCount() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("COUNT(").append("EVENT_ID").append(")").append(" FROM ").append("TABLE_EVENTS");
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()) {
                count = (int) cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger3.debug("EventDBHelper.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    public void insertEvent(JsonObject json) {
        // A missing or non-boolean needToFix value leaves the row in the ready queue.
        boolean needToFix = false;

        if (json.has("needToFix")) {
            try {
                needToFix = json.get("needToFix").getAsBoolean();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        SQLiteDatabase db = null;
        // Errors from getWritableDatabase or beginTransaction are not caught here and reach the
        // caller.
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // The trim, the insert and the debug notice all run inside one transaction. An insert
            // error is logged and swallowed, so the transaction still commits and the trim stays
            // applied.
            trimEvents();

            String sql = "INSERT INTO " + "TABLE_EVENTS" + "(" + "EVENT_JSON" + "," + "NEED_TO_FIX" + "," + "TIMESTAMP" + ") " + "values" + "(?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                statement.bindString(1, json.toString());
                statement.bindLong(2, needToFix ? 1 : 0);
                // The stored timestamp is the insert time, not any time inside the JSON.
                statement.bindLong(3, System.currentTimeMillis());
                statement.executeInsert();
                statement.clearBindings();
            } catch (Exception e) {
                DebugLogger.log("insertEvent err:" + e.getMessage() + " json:" + JsonUtils.stringify(json));
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }

            if (AppUtils.isDebuggable(context)) {
                try {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("data", json.toString());
                    msg.obj = data;
                    if (insertMessenger != null && insertMessenger.getBinder().isBinderAlive()) {
                        insertMessenger.send(msg);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            db.setTransactionSuccessful();  }finally {
            if (db != null) {
                db.endTransaction();
            }
        }

    }

    /**
     * Rewrites each record's JSON and sets NEED_TO_FIX back to 0, which returns the row to the
     * ready queue. A row whose update throws is logged and skipped while the rest still commit,
     * and ids no longer in the table update nothing. The list must not be null.
     */
    public void markEventsFixed(List<EventRecord> eventRecordList) {
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            String sql = "UPDATE " + "TABLE_EVENTS" + " set"
                    + " " + "EVENT_JSON" + " = ?,"
                    + " " + "NEED_TO_FIX" + " = " + 0 + " WHERE "
                    + "EVENT_ID" + " = ?";

            statement = db.compileStatement(sql);
            for (EventRecord eventRecord : eventRecordList) {
                JsonObject eventJson = eventRecord.json;

                try {
                    statement.bindString(1, eventJson.toString());
                    statement.bindLong(2, eventRecord.eventId);
                    statement.execute();
                    statement.clearBindings();
                } catch (Exception e) {
                    DebugLogger.log("insertEvent err:" + e.getMessage() + " json:" + JsonUtils.stringify(eventJson));
                }
            }
            db.setTransactionSuccessful();
        }finally {
            if(statement != null) {
                statement.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
    }
}
