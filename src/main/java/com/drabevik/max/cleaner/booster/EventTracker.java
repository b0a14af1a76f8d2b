/*
 * Records analytics events in memory and writes them to the debug log. Each event is stored with a
 * copy of its parameters and a timestamp, and the list keeps the newest 500. A pause flag set by
 * pause drops events until trackAppStart clears it. Every logEvent overload and track ends in
 * record, and getEvents returns a snapshot.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own event record: every analytics event with its parameters, kept in memory for the
 * running process (the latest 500) and written to the app's log. Nothing is sent anywhere.
 */
public class EventTracker {
    /**
     * When the list goes past this size, the oldest event is dropped.
     */
    private static final int MAX_EVENTS = 500;

    public static class Event {
        public final String name;
        public final Map<String, String> params;
        /**
         * Wall-clock milliseconds taken when the Event is built, inside record.
         */
        public final long time;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
            this.time = System.currentTimeMillis();
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static boolean paused;
    /**
     * Counts trackAppStart calls minus trackAppStop calls and never goes below zero.
     */
    private static int activeActivities;

    public static void record(String eventName, Map<String, String> params) {
        // Paused events are dropped, not queued for later.
        if (paused) {
            return;
        }
        // The copy keeps later caller changes out of the record and preserves parameter order. A
        // null map becomes an empty one.
        Map<String, String> copy = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
        synchronized (events) {
            events.add(new Event(eventName, copy));
            // Holds the size at 500: adding the 501st event removes the first.
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
        // Logging happens outside the lock, so slow log output does not block other recorders.
        Logger.debug("EventTracker", eventName + " " + copy);
    }

    public static void logEvent(String eventName) {
        record(eventName, null);
    }

    public static void logEvent(String eventName, boolean alsoWithVersionName) {
        record(eventName, null);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        record(eventName, parameters);
    }

    public static void logEvent(String eventName, String... parameters) {
        Map<String, String> params = new LinkedHashMap<>();
        if (parameters != null) {
            // key/value pairs; an unpaired last key is ignored
            for (int i = 0; i + 1 < parameters.length; i += 2) {
                // A repeated key keeps its last value, so ("k","1","k","2") records {k=2}.
                params.put(parameters[i], parameters[i + 1]);
            }
        }
        record(eventName, params);
    }

    public static void logEvent(String eventName, boolean alsoWithVersionName, String... parameters) {
        logEvent(eventName, parameters);
    }

    public static void track(String eventName) {
        record(eventName, null);
    }

    /** An app activity came to the front: recording resumes. */
    public static synchronized void trackAppStart() {
        activeActivities++;
        // Any activity start resumes recording, even after an explicit pause.
        paused = false;
    }

    public static synchronized void trackAppStop() {
        if (activeActivities > 0) {
            activeActivities--;
        }
    }

    public static void pause() {
        // Stays in force until the next trackAppStart.
        paused = true;
    }

    public static void flush() {
        Logger.debug("EventTracker", "flush, " + getEvents().size() + " events recorded");
    }

    public static List<Event> getEvents() {
        synchronized (events) {
            // Copies under the same lock used by record, so callers can iterate the result while
            // new events arrive.
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
