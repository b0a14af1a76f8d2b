package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * The autopilot events waiting to be reported: kept in the local event database. Reporting to
 * the maker's server is not rebuilt, so flush only reports the count that is waiting.
 */
public class EventQueue {
    private final EventDatabase database;

    public EventQueue(Context context) {
        database = new EventDatabase(context);
    }

    public void enqueue(JsonObject event) {
        database.insertEvent(event);
    }

    public void flush() {
        DebugLogger.log("EventQueue.flush, events waiting: " + database.getEventCount());
    }
}
