/*
 * Tracks whether the user is at the unlocked device by listening, on a private background looper,
 * to screen on, screen off, user-present and two charging-screen broadcasts, and turns them into
 * onUserPresent and onUserAbsent calls that are posted to the registered listeners on the main
 * thread. Each broadcast is handled under the monitor's lock, which updates presenceState and two
 * pending flags and notifies only when presenceState actually changes. Screen on and off also keep
 * today's screen-on total in ScreenOnTimeUtils current, and they cancel or start the delayed
 * ScreenOffDelayedPlacement timer.
 */
package com.drabevik.max.cleaner.booster;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateMonitor {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppStateMonitor instance;

    public static AppStateMonitor getInstance() {
        if (instance == null) {
            synchronized (AppStateMonitor.class) {
                if (instance == null) {
                    instance = new AppStateMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Set when a charging-screen destroy arrives while the keyguard is locked or CallbackHandlers
     * is not ready, so a later screen-on or user-present broadcast still reports presence; every
     * notify call clears it.
     */
    private boolean userAbsent = false;
    /**
     * Passed to listeners as smartLockerNormalDestroy; read from the destroy broadcast extra,
     * defaulting to true, and reset to true after each notification so it applies to one present
     * event only.
     */
    private boolean normalDestroy = true;

    // -1: unknown, 0: user absent, 1: user present
    private volatile int presenceState = -1;
    /**
     * Copy-on-write list, plus an explicit lock on it in add, remove and dispatch; addListener
     * ignores null and duplicates.
     */
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    private Handler workHandler;
    private Handler mainHandler;

    private AppStateMonitor() {
        // The receiver is registered with workHandler, so onReceive runs on this thread rather
        // than the main thread; listeners are still called on the main thread through mainHandler.
        HandlerThread thread = new HandlerThread("UPM thread");

        thread.start();
        workHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("ACTION_CHARGING_SCREEN_ON_CREATE");
        filter.addAction("ACTION_CHARGING_SCREEN_ON_DESTROY");

        HSApplication.p().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (AppStateMonitor.this) {
                    String action = intent.getAction();

                    if (!TextUtils.isEmpty(action)) {
                        switch (action) {
                            case Intent.ACTION_SCREEN_ON:
                                // Presence is reported at screen-on only with the keyguard
                                // unlocked, and only when a charging-screen destroy left it
                                // pending or screen-on-time tracking is off; with the keyguard
                                // locked, the later user-present broadcast can report it.
                                if ((userAbsent || !ScreenOnTimeUtils.isScreenOnTimeEnabled(HSApplication.p())) && !isKeyguardLocked()) {
                                    notifyUserPresent();
                                }
                                long currentTime = System.currentTimeMillis();
                                long lastScreenOnTime = ScreenOnTimeUtils.getLastScreenOnTime(HSApplication.p());
                                // Restarts the day's total at zero when the previous screen-on was
                                // on an earlier day, before the new start time overwrites it.
                                if (!DateUtils.isToday(lastScreenOnTime)) {
                                    ScreenOnTimeUtils.setScreenOnDurationToday(HSApplication.p(), 0);
                                }
                                ScreenOnTimeUtils.setLastScreenOnTime(HSApplication.p(), currentTime);
                                ScreenOffDelayedPlacement.getInstance().cancel();
                                AnalyticsLogger.logEvent("PhoneScreen_On", true);
                                break;
                            case Intent.ACTION_USER_PRESENT:
                                // Skips the event when tracking is on and no presence is pending
                                // from a charging-screen destroy, or when CallbackHandlers is not
                                // ready; the return leaves userAbsent and normalDestroy unchanged.
                                if ((!userAbsent && ScreenOnTimeUtils.isScreenOnTimeEnabled(HSApplication.p())) || !CallbackHandlers.isReady()) {
                                    return;
                                }
                                notifyUserPresent();
                                break;
                            case Intent.ACTION_SCREEN_OFF:
                                long lastScreenOnTime2 = ScreenOnTimeUtils.getLastScreenOnTime(HSApplication.p());
                                if (lastScreenOnTime2 != 0) {
                                    long durationToday = ScreenOnTimeUtils.getScreenOnDurationToday(HSApplication.p());
                                    // elapsed is the length of the screen-on interval that just
                                    // ended; a stored start time of 0 means none was recorded, so
                                    // nothing is added.
                                    long elapsed = System.currentTimeMillis() - lastScreenOnTime2;
                                    long screenOnDurationToday = durationToday + elapsed;
                                    if (DateUtils.isToday(lastScreenOnTime2)) {
                                        ScreenOnTimeUtils.setScreenOnDurationToday(HSApplication.p(), screenOnDurationToday);
                                    } else if (elapsed > 0) {
                                        // screen stayed on across midnight: count only the time since midnight
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(System.currentTimeMillis());
                                        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                                        int minuteOfDay = cal.get(Calendar.MINUTE);
                                        // Only hours and minutes count and seconds are dropped: a
                                        // screen-off at 00:42:30 stores 0 * 3,600,000 + 42 *
                                        // 60,000 = 2,520,000 ms.
                                        ScreenOnTimeUtils.setScreenOnDurationToday(HSApplication.p(), hourOfDay * 60L * 60L * 1000L + minuteOfDay * 60L * 1000L);
                                    } else {
                                        // Reached when the interval began on another day and
                                        // elapsed is zero or negative, as after the clock was set
                                        // back; the total restarts at zero.
                                        ScreenOnTimeUtils.setScreenOnDurationToday(HSApplication.p(), 0);
                                    }
                                }
                                ScreenOffDelayedPlacement.getInstance().schedule();
                                notifyUserAbsent();
                                break;
                            case "ACTION_CHARGING_SCREEN_ON_CREATE":
                                notifyUserAbsent();
                                break;
                            case "ACTION_CHARGING_SCREEN_ON_DESTROY":
                                normalDestroy = intent.getBooleanExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", true);
                                // A locked keyguard or an unready CallbackHandlers leaves presence
                                // pending through userAbsent, so a later screen-on or user-present
                                // broadcast reports it with the normalDestroy read here, unless a
                                // screen-off clears both flags first.
                                if (isKeyguardLocked() || !CallbackHandlers.isReady()) {
                                    userAbsent = true;
                                } else {
                                    notifyUserPresent();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                }
            }
        }, filter, null, workHandler);
    }

    public void removeListener(AppStateListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Returns the last reported state; before any notification it falls back to an unlocked
     * keyguard combined with CallbackHandlers being ready.
     */
    public boolean isUserPresent() {
        switch (presenceState) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return !isKeyguardLocked() && CallbackHandlers.isReady();
        }
    }

    /**
     * Uses inKeyguardRestrictedInputMode; a missing KeyguardManager or any exception counts as
     * unlocked.
     */
    private static boolean isKeyguardLocked() {
        boolean keyguardLocked = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) HSApplication.p().getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLocked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyguardLocked;
    }

    /**
     * Posts onUserAbsent only on a change into state 0, so repeated screen-offs notify once; the
     * pending flags are reset either way.
     */
    private void notifyUserAbsent() {
        if (presenceState != 0) {
            Logger.debug("UserPresentMonitor", "notifyUserAbsent");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (AppStateListener listener : listeners) {
                            listener.onUserAbsent();
                        }
                    }
                }
            });
            presenceState = 0;
        }
        userAbsent = false;
        normalDestroy = true;
    }

    private void notifyUserPresent() {
        if (presenceState != 1) {
            Logger.debug("UserPresentMonitor", "notifyUserPresent, smartLockerNormalDestroy = " + normalDestroy);
            // Copied before posting because the field is reset to true below, before the posted
            // runnable runs.
            final boolean normal = normalDestroy;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (AppStateListener listener : listeners) {
                            listener.onUserPresent(normal);
                        }
                    }
                }
            });
            presenceState = 1;
        }
        userAbsent = false;
        normalDestroy = true;
    }

    public void addListener(AppStateListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public interface AppStateListener {
        void onUserPresent(boolean smartLockerNormalDestroy);

        void onUserAbsent();
    }
}
