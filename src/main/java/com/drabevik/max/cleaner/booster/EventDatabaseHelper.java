/*
 * Stores events as JSON rows in a local SQLite table and returns them in timestamp order as
 * EventRecord objects whose ids deleteEvents accepts. insertEvent trims the table to its newest
 * 3000 rows before each write. Both insertEvent and deleteEvents retry opening a writable database
 * and starting a transaction every 10 ms on SQLException. In debuggable builds a second table with
 * the same columns receives copies of deleted rows not marked NEED_TO_FIX.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Counts failed attempts to open a transaction in the current insertEvent call and is written
     * into that row's ERROR_TIMES; reset at the start of each insert.
     */
    private int retryCount = 0;
    private Context context;

    public EventDatabaseHelper(Context context) {
        super(context, "ApTridentEvent.db", null, 1);
        this.context = context;
    }

    /**
     * When the row count exceeds 3000, deletes every row past the newest 3000 by TIMESTAMP: with
     * 3005 rows the subquery skips the newest 3000 and the 5 oldest are removed. A failed count
     * leaves the count at 0, so nothing is deleted.
     */
    private void trimExcessEvents() {
        int currentEventCount = 0;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT COUNT(EVENT_ID) FROM TABLE_APEVENTS", null);
            // COUNT yields one row; the loop keeps the last value read.
            while (cursor.moveToNext()) {
                currentEventCount = cursor.getInt(0);
            }

        } catch (Exception e) {
            DebugLogger.log("EventDBHelper.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        if (currentEventCount > 3000) {
            StringBuilder deleteSql = new StringBuilder("DELETE FROM TABLE_APEVENTS");
            // The WHERE repeats the size check, so the statement deletes nothing if the table no
            // longer exceeds 3000 rows when it runs.
            deleteSql.append(" WHERE (SELECT COUNT(EVENT_ID) FROM TABLE_APEVENTS)> 3000")
                    .append(" AND EVENT_ID IN (SELECT EVENT_ID FROM TABLE_APEVENTS ORDER BY TIMESTAMP desc")
                    .append(" LIMIT (SELECT COUNT (EVENT_ID) FROM TABLE_APEVENTS) OFFSET 3000 ) ");
            try {
                getWritableDatabase().execSQL(deleteSql.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an index named table_column_index, for example TABLE_APEVENTS_EVENT_ID_index; IF NOT
     * EXISTS keeps a repeat run from failing.
     */
    private void createIndex(SQLiteDatabase db, String tableName, String columnName) {
        StringBuilder indexSql = new StringBuilder();
        indexSql.append("CREATE INDEX IF NOT EXISTS ").append(tableName).append("_")
                .append(columnName).append("_index").append(" ON ")
                .append(tableName).append("(").append(columnName).append(");");
        db.execSQL(indexSql.toString());
    }

    /**
     * Returns 0 when the query throws.
     */
    public int getEventCount() {
        int currentEventCount = 0;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT COUNT(EVENT_ID) FROM TABLE_APEVENTS", null);
            while (cursor.moveToNext()) {
                currentEventCount = cursor.getInt(0);
            }

        } catch (Exception e) {
            DebugLogger.log("EventDBHelper.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return currentEventCount;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // TIMESTAMP orders both trimming and loading; NEED_TO_FIX decides which rows are copied to
        // the debug table on delete.
        final String CREATE_TABLE_V1 = "CREATE TABLE IF NOT EXISTS " + "TABLE_APEVENTS" + " (" +
                "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "AP_ID" + " INTEGER, " +
                "URL" + " TEXT, " +
                "EVENT_JSON" + " TEXT, " +
                "CONFIG_JSON" + " TEXT, " +
                "TIMESTAMP" + " LONG, " +
                "NEED_TO_FIX" + " INTEGER DEFAULT 0, " +
                "ERROR_TIMES" + " INTEGER DEFAULT 0, " +
                " CONSTRAINT EVENT_ID_unique UNIQUE (EVENT_ID))";
        db.execSQL(CREATE_TABLE_V1);
        createIndex(db, "TABLE_APEVENTS", "EVENT_ID");

        // The debug table exists only if the build was debuggable when the database was first
        // created; deleteEvents checks the same flag before copying into it.
        if (AppUtils.isDebuggable(context)) {
            final String CREATE_LOG_TABLE_V1 = "CREATE TABLE IF NOT EXISTS " + "TABLE_EVENTS_LOG_DEBUG" + " (" +
                    "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "AP_ID" + " INTEGER, " +
                    "URL" + " TEXT, " +
                    "EVENT_JSON" + " TEXT, " +
                    "CONFIG_JSON" + " TEXT, " +
                    "TIMESTAMP" + " LONG, " +
                    "NEED_TO_FIX" + " INTEGER DEFAULT 0, " +
                    "ERROR_TIMES" + " INTEGER DEFAULT 0, " +
                    " CONSTRAINT EVENT_ID_unique UNIQUE (EVENT_ID))";
            db.execSQL(CREATE_LOG_TABLE_V1);
            createIndex(db, "TABLE_EVENTS_LOG_DEBUG", "EVENT_ID");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Load a batch of events to report, oldest first
     *
     * @return list of events (at most 60 entries)
     */
    public List<EventRecord> loadBatchOfEvents() {
        List<EventRecord> recordList = new ArrayList<EventRecord>();
        Cursor cursor = null;
        try {
            // Query failures are logged and the rows collected so far are returned, possibly none.
            cursor = getReadableDatabase().rawQuery("SELECT EVENT_ID,EVENT_JSON,TIMESTAMP FROM TABLE_APEVENTS ORDER BY TIMESTAMP LIMIT 60", null);
            while (cursor.moveToNext()) {
                recordList.add(new EventRecord(cursor.getLong(cursor.getColumnIndex("EVENT_ID")),
                        cursor.getString(cursor.getColumnIndex("EVENT_JSON")),
                        cursor.getLong(cursor.getColumnIndex("TIMESTAMP"))
                ));
            }
        } catch (Exception e) {
            DebugLogger.log("EventDBHelper.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordList;
    }

    /**
     * Returns every row ordered by ascending TIMESTAMP, each as an EventRecord of id, JSON and
     * timestamp.
     */
    public List<EventRecord> loadAllEvents(int limit, String offset) {
        List<EventRecord> recordList = new ArrayList<EventRecord>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT EVENT_ID,EVENT_JSON,TIMESTAMP FROM TABLE_APEVENTS ORDER BY TIMESTAMP", null);
            while (cursor.moveToNext()) {
                recordList.add(new EventRecord(cursor.getLong(cursor.getColumnIndex("EVENT_ID")),
                        cursor.getString(cursor.getColumnIndex("EVENT_JSON")),
                        cursor.getLong(cursor.getColumnIndex("TIMESTAMP"))
                ));
            }
        } catch (Exception e) {
            DebugLogger.log("EventDBHelper.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordList;
    }


    /**
     * Stores only the nested "event" object, so the argument must contain that member; NEED_TO_FIX
     * is 1 only when event.needToFix reads as true, and a parse failure leaves it 0.
     */
    public void insertEvent(JsonObject fullEventJSON) {
        JsonObject eventJSON = fullEventJSON.getAsJsonObject("event");
        boolean needToFix = false;

        if (eventJSON.has("needToFix")) {
            try {
                needToFix = eventJSON.get("needToFix").getAsBoolean();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SQLiteDatabase database = null;
        retryCount = 0;
        try {
            // Trimming runs before and outside the transaction, so the new row can bring the table
            // to 3001.
            trimExcessEvents();
            // Loops until a writable database opens and a transaction starts, sleeping 10 ms after
            // each SQLException, and gives up if the thread is interrupted. The number of attempts
            // ends up in ERROR_TIMES.
            while (true) {
                try {
                    database = getWritableDatabase();
                    database.beginTransaction();
                    break;
                } catch (SQLException lockException) {
                    //try again in a couple of milliseconds, recover from database is locked.
                    retryCount++;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Clearing database keeps the finally block from ending a transaction that
                        // never began.
                        database = null;
                        Thread.currentThread().interrupt();
                        return;
                    }
                    continue;
                }
            }

            SQLiteStatement statement = database.compileStatement("INSERT INTO TABLE_APEVENTS(AP_ID,URL,CONFIG_JSON,EVENT_JSON,NEED_TO_FIX,TIMESTAMP,ERROR_TIMES) values(?,?,?,?,?,?,?)");
            try {
                statement.bindString(4, eventJSON.toString());
                statement.bindLong(5, needToFix ? 1l : 0l);
                statement.bindLong(6, System.currentTimeMillis());
                // ERROR_TIMES holds how many retries this insert needed, 0 when the first attempt
                // succeeded.
                statement.bindLong(7, retryCount);
                statement.executeInsert();
                statement.clearBindings();
            } catch (Exception ex) {
                // A failed insert is only logged; the transaction is still marked successful.
                DebugLogger.log("insertEvent err:" + ex.getMessage() + " json:" + JsonUtils.toJsonString(eventJSON));
            } finally {
                if (statement != null) statement.close();
            }

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * Delete specified list of events from the DB
     *
     * @param eventList events to delete
     */
    public void deleteEvents(List<EventRecord> eventList) {
        if (eventList == null || eventList.size() == 0) return;
        StringBuilder builder = new StringBuilder();

        for (EventRecord record : eventList) {
            builder.append(record.eventId).append(",");
        }
        // Drops the trailing comma, so records with ids 4 and 9 give the list 4,9.
        builder.deleteCharAt(builder.length() - 1);

        SQLiteDatabase database = null;
        try {
            // Same retry loop as insertEvent, without counting attempts.
            while (true) {
                try {
                    database = getWritableDatabase();
                    database.beginTransaction();
                    break;
                } catch (SQLException lockException) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        database = null;
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            if (AppUtils.isDebuggable(context)) {
                // The copy shares the delete's transaction, so both happen or neither does; SELECT
                // * relies on both tables having the same column order.
                database.execSQL("INSERT INTO TABLE_EVENTS_LOG_DEBUG " +
                        " SELECT * FROM TABLE_APEVENTS WHERE EVENT_ID IN(" + builder + ") AND NEED_TO_FIX=0");
            }

            database.execSQL("DELETE FROM TABLE_APEVENTS WHERE EVENT_ID IN(" + builder + ")");
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            DebugLogger.log("EventDBHelper.ignore:" + ex);
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }
}
