/*
 * Tracks app sessions by counting started and stopped activities: the first start opens a session,
 * and the stop that brings the count back to zero closes it. Opening a session raises and stores a
 * session id. Closing one stores the last active time and adds the session length to a running
 * total, and these values are kept in SessionPreferences. Each change is announced by a broadcast
 * limited to the app's own package and by listener callbacks run on the main thread. One shared
 * instance serves all callers, and init supplies its context and the stored totals.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

public class SessionManager {
    private Context context;
    /**
     * Starts at 0 and stays 0 until the first session; each later session stores and uses the next
     * number.
     */
    private int sessionId;
    /**
     * Count of activities started and not yet stopped, never left below zero.
     */
    private int activityCounter;
    private boolean sessionStarted;
    public final static String ACTION_SESSION_START = "net.vallara.autopilot.SESSION_START";
    public final static String ACTION_SESSION_END = "net.vallara.autopilot.SESSION_END";
    private long sessionStartTime;
    private String sessionUuid;

    private long firstSessionTime;
    private long lastActiveTime;
    /**
     * saveSessionInfo adds whole seconds per session to this total.
     */
    private float totalUsageMillis;

    /**
     * Starts false in each process, so markSessionInfoSaved is called once per process, at the
     * first session end.
     */
    private boolean sessionInfoSaved;

    private boolean disabled;

    private static SessionManager instance = new SessionManager();

    private SessionManager() {
        activityCounter = 0;
        sessionStarted = false;
        disabled = false;
    }

    /**
     * Called only from startSession. Each session gets a new UUID and an id one above the stored
     * one. The id is written back at once so the next session continues the sequence. The
     * first-session time is stored only when none was saved (value <= 0).
     */
    private void loadSessionInfo() {
        sessionStartTime = System.currentTimeMillis();

        sessionUuid = UUID.randomUUID().toString();
        sessionId = SessionPreferences.getSessionId(context) + 1;
        SessionPreferences.setSessionId(context, sessionId);

        Logger3.info("AutopolitSessionMgr", "loadSessionInfo(), session id = " + sessionId);

        if (firstSessionTime <= 0) {
            firstSessionTime = sessionStartTime;
            SessionPreferences.setFirstSessionTime(context, firstSessionTime);
        }

    }

    private void saveSessionInfo() {
        if (!sessionInfoSaved) {
            SessionPreferences.markSessionInfoSaved(context);
            sessionInfoSaved = true;
        }

        lastActiveTime = System.currentTimeMillis();
        SessionPreferences.setLastActiveTime(context, lastActiveTime);
        // The long division runs before the conversion to float, so the duration is truncated to
        // whole seconds: a session of 61,500 ms adds 61.0.
        float sessionDuration = (lastActiveTime - sessionStartTime ) / 1000;
        totalUsageMillis += sessionDuration;
        SessionPreferences.setTotalUsage(context, totalUsageMillis);

        Logger3.info("AutopolitSessionMgr", "saveSessionInfo(), totalUsageMillis: " + totalUsageMillis + ", sessionDuration:" + sessionDuration);
    }


    public interface SessionStartListener {
        public void onSessionStart();
    }

    public interface SessionEndListener {
        public void onSessionEnd();
    }

    private ArrayList<SessionStartListener> startListeners = new ArrayList<SessionStartListener>();
    private ArrayList<SessionEndListener> endListeners = new ArrayList<SessionEndListener>();

    /**
     * Only onActivityStart and onActivityStop check this flag; direct calls to startSession and
     * endSession still work.
     */
    public void disable() {
        disabled = true;
    }

    public static synchronized SessionManager getInstance() {
        return instance;
    }

    /**
     * Must run before the first stop, because endSession reads context without a null check.
     * Restores the persisted totals so new sessions add to them.
     */
    public void init(Context context) {
        this.context = context;

        firstSessionTime = SessionPreferences.getFirstSessionTime(context);
        lastActiveTime = SessionPreferences.getLastActiveTime(context);
        totalUsageMillis = SessionPreferences.getTotalUsage(context);
    }

    public synchronized void onActivityStart() {
        if (disabled) {
            return;
        }

        Logger3.info("AutopolitSessionMgr", "onActivityStart()-start thread id = " + Thread.currentThread().getId());
        // Only a start from a count of zero opens a session. startSession also ignores a repeat
        // while one is open.
        if (activityCounter == 0) {
            // session started from background
            startSession();
        }

        activityCounter++;
        Logger3.info("AutopolitSessionMgr", "onActivityStart()-end, activityCounter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());
    }

    public synchronized void onActivityStop() {
        if (disabled) {
            return;
        }

        Logger3.info("AutopolitSessionMgr", "onActivityStop()-start, activity counter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());

        // An unmatched stop is clamped to zero and logged. endSession runs only while a
        // session is open.
        activityCounter--;
        if (activityCounter < 0) {
            activityCounter = 0;
            Logger3.error("AutopolitSessionMgr", "ERROR: activity count < 0 !!!");
        }

        // The sessionStarted check keeps a stop from ending a session that is already closed, for
        // example after a direct endSession call has reset the counter.
        if (activityCounter == 0 && sessionStarted) {
            // session ended
            endSession();
        }

        Logger3.info("AutopolitSessionMgr", "onActivityStop()-end, activityCounter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());
    }


    /**
     * Listeners are copied before each notification loop, so a listener added during a callback is
     * not reached in that round.
     */
    public void addSessionStartListener(SessionStartListener listener) {
        startListeners.add(listener);
    }

    public void addSessionEndListener(SessionEndListener listener) {
        endListeners.add(listener);
    }

    public synchronized void startSession() {
        if (sessionStarted) {
            Logger3.warn("AutopolitSessionMgr", "startSession(), duplicated session START!" + ", thread id = " + Thread.currentThread().getId());
            return;
        }

        Logger3.info("AutopolitSessionMgr", "startSession(), start" + ", thread id = " + Thread.currentThread().getId());

        // The flag is set before loading info and notifying, so a nested start from a listener
        // returns as a duplicate.
        sessionStarted = true;
        // load session id
        loadSessionInfo();

        Logger3.info("AutopolitSessionMgr", "startSession(), notify session start");
        // notify session start
        if (context != null) {
            Intent intent = new Intent(ACTION_SESSION_START);
            intent.setPackage(context.getPackageName());
            AppUtils.sendSafeBroadcast(context, intent);
        }
        // Listeners always run on the main thread: directly when the caller is already there,
        // otherwise through a posted runnable that runs after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (SessionStartListener listener : new ArrayList<SessionStartListener>(startListeners)) {
                if (listener != null) {
                    listener.onSessionStart();
                }
            }
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (SessionStartListener listener : new ArrayList<SessionStartListener>(startListeners)) {
                        if (listener != null) {
                            listener.onSessionStart();
                        }
                    }
                }
            });
        }

        Logger3.info("AutopolitSessionMgr", "startSession(), stop" + ", thread id = " + Thread.currentThread().getId());
    }

    public synchronized void endSession() {
        Logger3.info("AutopolitSessionMgr", "endSession(), start" + ", thread id = " + Thread.currentThread().getId());

        // Resetting the counter lets a direct call end the session even while activities are still
        // started.
        activityCounter = 0;

        // save session info
        saveSessionInfo();

        sessionStarted = false;

        Logger3.info("AutopolitSessionMgr", "endSession(), notify session end");
        // notify session end
        Intent intent = new Intent(ACTION_SESSION_END);
        intent.setPackage(context.getPackageName());
        AppUtils.sendSafeBroadcast(context, intent);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (SessionEndListener listener : new ArrayList<SessionEndListener>(endListeners)) {
                listener.onSessionEnd();
            }
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (SessionEndListener listener : new ArrayList<SessionEndListener>(endListeners)) {
                        listener.onSessionEnd();
                    }
                }
            });
        }

        Logger3.info("AutopolitSessionMgr", "endSession(), stop" + ", thread id = " + Thread.currentThread().getId());
    }

    public int getSessionId() {
        return sessionId;
    }

    public static int getCurrentSessionId() {
        return getInstance().getSessionId();
    }

    public boolean isSessionStarted() {
        return sessionStarted;
    }

    /**
     * Adding 500 before the long division rounds to the nearest second: 2,499 ms gives 2 and 2,500
     * ms gives 3. The value keeps growing from the last start even after the session ends, and is
     * 0 only before any session.
     */
    public double getSessionDuration() {
        if (sessionStartTime == 0) {
            return 0.0;
        } else {
            return (System.currentTimeMillis() - sessionStartTime + 500) / 1000;
        }
    }

    /**
     * Only clears the UUID; the next startSession assigns a new one.
     */
    public void clearSessionUuid() {
        sessionUuid = null;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }
}
