/*
 * Holds one TABLE_EVENTS row with its JSON already parsed; two records are equal when they share
 * an event id.
 */
package com.drabevik.max.cleaner.booster;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class EventRecord {
    public final long eventId;
    public final JsonObject json;
    public final long timestamp;

    public EventRecord(long eventId, String jsonText, long timestamp) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        // Malformed text or a JSON value that is not an object throws here.
        json = new JsonParser().parse(jsonText).getAsJsonObject();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj)|| obj instanceof EventRecord && eventId == ((EventRecord) obj).eventId;
    }

}
