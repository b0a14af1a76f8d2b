package com.drabevik.max.cleaner.booster;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Timings of ad work: a trace or request is started with a name and ended with the tag that start
 * returned; the elapsed time goes to the ad log.
 */
public class AdStatistics {
    private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private static int sequence;

    private static synchronized String start(String name) {
        String tag = name + "#" + (++sequence);
        startTimes.put(tag, SystemClock.elapsedRealtime());
        return tag;
    }

    private static void end(String tag) {
        if (tag == null) {
            return;
        }
        Long start = startTimes.remove(tag);
        if (start != null) {
            AdLogger.log("AdStatistics", tag + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static String startTrace(String name) {
        return start(name);
    }

    public static String startTrace(String event, String key, String value) {
        return start(event + ":" + key + "=" + value);
    }

    public static void endTrace(String tag) {
        end(tag);
    }
}