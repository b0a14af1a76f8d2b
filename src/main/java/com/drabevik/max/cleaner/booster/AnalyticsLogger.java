/*
 * Forwards every analytics event to EventTracker, and once enable() has set a static flag, also
 * builds an aaj event tagged with App_VersionName and hands it to zz.p().q. Firebase calls are
 * posted to one background HandlerThread created in the static initializer, so they run in posting
 * order off the caller's thread. The short overloads all funnel into a logEvent variant that takes
 * alsoWithVersionName, passing false. When that flag is true, a second, parameterless event named
 * eventName plus "_1.7.2" is handed over as well.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.FireBaseAnalyticsProvider;

import java.util.Map;

public class AnalyticsLogger {
    /**
     * Stays false until enable() is called, and nothing here resets it; until then the logEvent
     * methods only reach EventTracker.
     */
    private static boolean analyticsEnabled = false;

    private static Handler workHandler;

    static {
        // The thread is started once per class load and never quit, so its looper serves every
        // Firebase post for the life of the process.
        HandlerThread handlerThread = new HandlerThread("fireBase.Analytics", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }


    public static void flush() {
        EventTracker.flush();
    }

    /**
     * Returns as soon as the Runnable is queued, so the Firebase call happens later on the worker
     * thread.
     */
    public static void logFirebaseEventId(final String eventId){
        Logger.debug("APP_ANALYTICS", "logEventByFireBase(), eventID = " + eventId);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                FireBaseAnalyticsProvider.logEvent(eventId);
            }
        });
    }

    public static void enable() {
        analyticsEnabled = true;
    }

    public static void pause() {
        EventTracker.pause();
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, false);
    }

    public static void logFirebaseEvent(final String eventId, final Bundle params){

        // params must be non-null, because toString() runs here on the caller's thread before
        // anything is posted.
        Logger.debug("APP_ANALYTICS", "logEventByFireBase(), eventID = " + eventId + ", params = " +params.toString());
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable captures the same Bundle reference, so it logs whatever the Bundle
                // holds when the worker runs.
                FirebaseAnalytics.getInstance(HSApplication.p()).logEvent(eventId, params);
            }
        });

    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        logEvent(eventName, false, parameters);
    }

    /**
     * Example: logEvent("Scan", true) with the flag on hands over "Scan" carrying
     * App_VersionName=1.7.2 and then "Scan_1.7.2" with no parameters.
     */
    public static void logEvent(String eventName, boolean alsoWithVersionName) {
        EventTracker.logEvent(eventName);
        if (analyticsEnabled) {
            aaj analyticEvent = new aaj(eventName);
            analyticEvent.q("App_VersionName", "1.7.2");
            zz.p().q(analyticEvent);
            if (alsoWithVersionName) {
                aaj analyticEventVN = new aaj(eventName + "_1.7.2");
                zz.p().q(analyticEventVN);
            }
        }
    }

    public static void logEvent(String eventName, boolean alsoWithVersionName, Map<String, String> parameters) {
        EventTracker.logEvent(eventName, parameters);
        if (analyticsEnabled) {
            aaj analyticEvent = new aaj(eventName);
            analyticEvent.q("App_VersionName", "1.7.2");
            // A null map is allowed; the event then carries only App_VersionName. Map entries are
            // passed to q after the version pair, in the map's iteration order.
            if (parameters != null) {
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    analyticEvent.q(entry.getKey(), entry.getValue());
                }
            }
            zz.p().q(analyticEvent);
            if (alsoWithVersionName) {
                aaj analyticEventVN = new aaj(eventName + "_1.7.2");
                zz.p().q(analyticEventVN);
            }
        }
    }

    public static void logEvent(String eventName, boolean alsoWithVersionName, String... parameters) {
        // EventTracker receives the raw array, including an unpaired trailing key; the trimming
        // below applies only to the aaj event.
        EventTracker.logEvent(eventName, parameters);
        if (analyticsEnabled) {
            aaj analyticEvent = new aaj(eventName);
            analyticEvent.q("App_VersionName", "1.7.2");

            if (parameters != null) {
                int i = 0;
                int len = parameters.length;
                // parameters are key/value pairs; an unpaired last key is ignored
                if (len % 2 != 0) {
                    // Example: ("a","1","b") gives len 2, so the loop runs once with a=1.
                    len = len - 1;
                }
                for (; i < len; ) {
                    // Java evaluates arguments left to right, so the first i++ yields the key
                    // index and the second yields the value index.
                    analyticEvent.q(parameters[i++], parameters[i++]);
                }
            }
            zz.p().q(analyticEvent);
            if (alsoWithVersionName) {
                aaj analyticEventVN = new aaj(eventName + "_1.7.2");
                zz.p().q(analyticEventVN);
            }
        }
    }

    /**
     * A call with only a name resolves to logEvent(String), not this varargs form, because
     * overload resolution prefers the non-varargs match.
     */
    public static void logEvent(String eventName, String... parameters) {
        logEvent(eventName, false, parameters);
    }
}
