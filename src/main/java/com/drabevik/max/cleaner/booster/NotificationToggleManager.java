/*
 * Keeps an ongoing notification with quick-action buttons in step with device state, and reacts to
 * taps on it. A singleton owns a worker HandlerThread. Setting changes, broadcasts and dispatched
 * intents all run on that thread through handleIntent, which updates the shared
 * NotificationToggleData model and calls refreshNotification; only the flashlight branch hops to
 * the main thread and then posts back. setNotificationEnabled is the single switch: enabling
 * reloads the model and registers one receiver for screen, battery, tap and task-completion
 * actions, and disabling unregisters it. Posting is debounced, so one view refresh follows one
 * second after the latest post.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.support.v4.app.NotificationCompat;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.Random;

public class NotificationToggleManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NotificationToggleManager instance = null;

    /**
     * Handler for the worker thread. Every observer and receiver here is registered with it, so
     * handleIntent, setNotificationEnabled and refreshNotification normally run on this one
     * thread.
     */
    private Handler workHandler;
    private Handler mainHandler;
    /**
     * Time of the last full reload triggered by screen or battery events; it throttles
     * updateAllStates in handleIntent.
     */
    private long lastRefreshTime;

    /**
     * Starts true. While it is false, handleIntent drops the completion actions without touching
     * the model.
     */
    private boolean screenOn;
    /**
     * Mirror of the toggle setting, changed only through setNotificationEnabled. Many callbacks
     * check it again because they may run after the toggle has been turned off.
     */
    private boolean enabled;
    private NotificationToggleData toggleModel;
    /**
     * The view from the most recent buildNotification; it stays null until the first build.
     */
    private ToggleNotificationView notificationView;

    private BroadcastReceiver screenStateReceiver;

    /**
     * Posted 5 s after a CPU-cooler event to clear the battery-enabled flag set there. Pending
     * copies are removed before re-posting, so only the latest event's timer counts.
     */
    private Runnable dismissBoostRunnable = new Runnable() {
        @Override
        public void run() {
            toggleModel.setBatteryEnabled(false);
        }
    };

    /**
     * Refreshes the latest view one second after a post. refreshNotification and getNotification
     * remove it before building and re-add it afterwards, so a burst of posts yields one refresh.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (notificationView != null) {
                notificationView.refresh();
            }
        }
    };

    /**
     * Order matters here: the handlers exist before any observer or receiver that uses
     * workHandler, and the model exists before any callback that reads it.
     */
    private NotificationToggleManager() {
        HandlerThread workerThread = new HandlerThread("NTM Thread");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        screenOn = true;

        toggleModel = new NotificationToggleData();

        // Re-reads the switch whenever this settings URI or any URI below it changes, since
        // notifyForDescendants is true.
        HSApplication.p().getContentResolver().registerContentObserver(SettingProvider.getPathUri(
                HSApplication.p(), "PATH_NOTIFICATION_TOGGLE_SWITCH"), true, new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setNotificationEnabled(SettingProvider.isNotificationToggleOpened(HSApplication.p()));
            }
        });

        // When either language key changes while enabled, the notification is cancelled and posted
        // anew through PermanentServiceHelper.
        MMKVStorage.registerObserver(HSApplication.p(), new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (enabled) {
                    NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(NotificationToggleManager.getNotificationId());
                    }
                    PermanentServiceHelper.refreshNotification();
                }
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");

        // The initial read of the setting is posted to the worker thread, so it follows the same
        // path as later changes.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                setNotificationEnabled(SettingProvider.isNotificationToggleOpened(HSApplication.p()));
            }
        });

        // Twenty seconds after creation, the memory-boost flag is set and, if enabled, all model
        // states are reloaded. The callback checks enabled again because it may run after a
        // disable.
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleModel.setMemoryBoostEnabled(true);
                if (enabled) {
                    toggleModel.updateAllStates(new Runnable() {
                        @Override
                        public void run() {
                            if (!enabled) {
                                return;
                            }
                            refreshNotification();
                        }
                    });
                }
            }
        }, 20 * 1000);
        // Until RemoteConfig is initialised, the setting is re-applied once: on the user-init
        // broadcast if the app is in the foreground, otherwise on the next session-end broadcast.
        // Each receiver unregisters itself after its first delivery.
        if (!RemoteConfig.isInited()) {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    setNotificationEnabled(SettingProvider.isNotificationToggleOpened(HSApplication.p()));
                    if (enabled) {
                        refreshNotification();
                    }
                    context.unregisterReceiver(this);
                }
            };
            BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        if (ThreadHelper.isAppForeground()) {
                            setNotificationEnabled(SettingProvider.isNotificationToggleOpened(HSApplication.p()));
                            if (enabled) {
                                refreshNotification();
                            }
                        } else {
                            HSApplication.p().registerReceiver(receiver, new IntentFilter("net.vallara.autopilot.SESSION_END"), null, workHandler);
                        }
                        context.unregisterReceiver(this);
                    }
                }
            };
            HSApplication.p().registerReceiver(userPresentReceiver, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"), null,
                    workHandler);
        }
    }

    /**
     * Creates a new NotificationToggleView over the shared model on every call and keeps it in
     * notificationView, so updateRunnable refreshes the view whose RemoteViews were just built.
     * setOngoing and setWhen(0L) make it a fixed entry that cannot be swiped away.
     */
    private Notification buildNotification() {
        Logger.debug("NotificationToggleManager", "thread id " + android.os.Process.myTid());
        notificationView = new NotificationToggleView(toggleModel);
        // API 26 and above require a channel. Creating the same channel id again on each build
        // does not add a second channel, and a failure is only printed, so the build still
        // proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel channel = new NotificationChannel("OptimizerApplicationChannel", "OptimizerApplicationChannel", NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new NotificationCompat.Builder(HSApplication.p())
                    .setChannelId("OptimizerApplicationChannel")
                    .setSmallIcon(R.drawable.abk)
                    .setContent(notificationView.createRemoteViews())
                    .setOngoing(true)
                    .setWhen(0L)
                    .build();
        } else {
            return new NotificationCompat.Builder(HSApplication.p()).setSmallIcon(R.drawable.abk)
                    .setContent(notificationView.createRemoteViews())
                    .setOngoing(true)
                    .setWhen(0L)
                    .build();
        }
    }

    /**
     * Posts only when enabled and when the model reports a change, so repeated calls with no new
     * data do nothing. The pending view refresh is removed before notify and posted again one
     * second later.
     */
    private void refreshNotification() {
        if (!enabled || !toggleModel.hasStateChanged()) {
            return;
        }
        workHandler.removeCallbacks(updateRunnable);
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.notify(getNotificationId(), buildNotification());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        workHandler.postDelayed(updateRunnable, 1000);
    }

    private long lastClickTime;

    /**
     * Rejects a tap that comes within 200 ms of the last accepted tap. lastClickTime moves only on
     * accepted taps: taps at 1000, 1150 and 1250 ms give accept, reject, accept. A difference of
     * zero does not count as a double tap.
     */
    private boolean isDoubleClick() {
        final long currentTimeMillis = SystemClock.elapsedRealtime();
        final long timeDiff = currentTimeMillis - lastClickTime;
        if (0 < timeDiff && timeDiff < 200) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    /**
     * Fixed id shared by notify here and by cancel in the language observer, so both address the
     * same entry.
     */
    public static int getNotificationId() {
        return 103912;
    }

    /**
     * Two switches run in sequence. The first handles button taps and then breaks into the second,
     * where tap actions reach default and return. The second handles state events.
     */
    private void handleIntent(Intent intent) {
        // Intents queued on the worker before a disable are dropped here.
        if (!enabled) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "notification_toggle.ACTION_CLICK_BOOST": {
                if (isDoubleClick()) {
                    break;
                }
                // Closing system dialogs collapses the notification shade before the feature
                // opens.
                HSApplication.p().sendBroadcast((new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
                // When the tap comes from outside the app more than 120 s after the last boost
                // session ended, the session's clean is marked invalid. For example, a session
                // that ended 90 s ago is kept and one that ended 150 s ago is cleared.
                if (!ThreadHelper.isAppForeground()) {
                    if (System.currentTimeMillis() - NormalBoostProvider.getRealCleanSessionEndTime() > 120 * 1000) {
                        NormalBoostProvider.setCleanValidInCurrentSession(false);
                    }
                }
                NotificationToggleActions.launchMemoryBoost();

                Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Boost"});
                if (HSApplication.q) {
                    RemoteConfig.getBooleanVariation("topic-1521718245960-100", "switch", false);
                }
                AnalyticsTopicLogger.logTopicEvent("topic-1521718245960-100", "toggle_btn_click");

                break;
            }
            case "notification_toggle.ACTION_CLICK_CPU": {
                if (isDoubleClick()) {
                    break;
                }
                HSApplication.p().sendBroadcast((new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
                NotificationToggleActions.launchCpuCooler();

                Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Cpu"});
                if (HSApplication.q) {
                    RemoteConfig.getBooleanVariation("topic-1521718245960-100", "switch", false);
                }
                AnalyticsTopicLogger.logTopicEvent("topic-1521718245960-100", "toggle_btn_click");

                break;
            }
            case "notification_toggle.ACTION_CLICK_BATTERY": {
                if (isDoubleClick()) {
                    break;
                }
                HSApplication.p().sendBroadcast((new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
                if (!ThreadHelper.isAppForeground()) {
                    if (System.currentTimeMillis() - BatterySaverContentProvider.getRealCleanSessionEndTime() > 120 * 1000) {
                        BatterySaverContentProvider.setCleanValidInCurrentSession(false);
                    }
                }
                NotificationToggleActions.launchBatterySaver();

                Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Battery"});

                if (HSApplication.q) {
                    RemoteConfig.getBooleanVariation("topic-1521718245960-100", "switch", false);
                }
                AnalyticsTopicLogger.logTopicEvent("topic-1521718245960-100", "toggle_btn_click");

                break;
            }
            // Flashlight taps do not close the shade and do the flash work on the main thread. A
            // double tap returns directly instead of breaking.
            case "notification_toggle.ACTION_CLICK_FLASHLIGHT": {
                if (isDoubleClick()) {
                    Logger.debug("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, fast click");
                    return;
                }
                Logger.debug("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, start");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The model's app-usage flag is used as the flashlight icon state. It is
                        // flipped first and then compared with the real flash state: a mismatch
                        // triggers a toggle, and if the flash still disagrees, the flag is flipped
                        // back so the icon matches the hardware.
                        toggleModel.setAppUsageEnabled(!toggleModel.isAppUsageEnabled());
                        Logger.debug("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, change flashlight icon state, " +
                                "isFlashlightOpenInRemoteView = " + toggleModel.isAppUsageEnabled());
                        if (toggleModel.isAppUsageEnabled() != NotificationToggleActions.isFlashlightOn()) {
                            Logger.debug("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, flashlight icon show error, toggleFlashLight");
                            NotificationToggleActions.toggleFlashlight();
                        }
                        if (toggleModel.isAppUsageEnabled() != NotificationToggleActions.isFlashlightOn()) {
                            toggleModel.setAppUsageEnabled(!toggleModel.isAppUsageEnabled());
                            Logger.debug("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, flashlight icon show error, toggleFlashLight fail, " +
                                    "change flashlight icon, isFlashlightOpenInRemoteView = " + toggleModel.isAppUsageEnabled());
                        } else {
                            // Turning on records the start time. Turning off with a recorded start
                            // logs how long the light was used.
                            if (toggleModel.isAppUsageEnabled()) {
                                flashlightOnTime = System.currentTimeMillis();
                            } else if (flashlightOnTime > 0) {
                                long duration = System.currentTimeMillis() - flashlightOnTime;
                                // Durations are logged in 10-second buckets. 23500 ms gives
                                // 23500/10000*10 = 20 and 33499/10000*10 = 30, so "20-30s";
                                // exactly 20000 ms gives "20-20s".
                                Analytics.logEvent("Toggle_Flashlight_Used", new String[]{"length_of_use", (duration / 10000 * 10) + "-" + ((duration + 9999) / 10000 * 10) + "s"});
                            }
                        }
                        // Posted back to the worker, so refreshNotification runs on the same
                        // thread as every other caller.
                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshNotification();
                            }
                        });
                        Logger.debug("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, end");
                    }
                });

                Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Flashlight"});

                break;
            }
            case "notification_toggle.ACTION_CLICK_HOME": {
                if (isDoubleClick()) {
                    break;
                }
                HSApplication.p().sendBroadcast((new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
                NotificationToggleActions.launchHome();

                Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Home"});

                break;
            }
            case "notification_toggle.ACTION_CLICK_CLOSE": {
                if (isDoubleClick()) {
                    break;
                }
                HSApplication.p().sendBroadcast((new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
                NotificationToggleActions.launchCloseAlert();

                Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Close"});

                if (HSApplication.q) {
                    RemoteConfig.getBooleanVariation("topic-1521718245960-100", "switch", false);
                }
                AnalyticsTopicLogger.logTopicEvent("topic-1521718245960-100", "toggle_x_click");

                break;
            }
            case "notification_toggle.ACTION_CLICK_CLEAN": {
                if (isDoubleClick()) {
                    break;
                }
                HSApplication.p().sendBroadcast((new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
                if (!ThreadHelper.isAppForeground()) {
                    if (System.currentTimeMillis() - CleanPrefs.getRealCleanSessionEndTime() > 120 * 1000) {
                        CleanPrefs.setRealCleanInCurrentSession(false);
                    }
                }
                NotificationToggleActions.launchJunkClean();

                Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Clean"});

                if (HSApplication.q) {
                    RemoteConfig.getBooleanVariation("topic-1521718245960-100", "switch", false);
                }
                AnalyticsTopicLogger.logTopicEvent("topic-1521718245960-100", "toggle_btn_click");

                break;
            }
            default:
                break;
        }

        // Screen-off returns at once. Screen-on, user-present and battery-changed fall through to
        // the throttled full reload below. Completion actions update one part of the model and
        // return. Anything else, including tap actions and locked-boot-completed, returns through
        // default.
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                screenOn = false;
                return;
            case Intent.ACTION_SCREEN_ON:
                screenOn = true;
                break;
            case Intent.ACTION_USER_PRESENT:
            case Intent.ACTION_BATTERY_CHANGED:
                break;
            case "notification_toggle.ACTION_BOOST_SCAN": {
                if (!screenOn) {
                    return;
                }
                // A value of -1 means no percent was sent, so the model recomputes the percent
                // itself.
                int scanResult = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                if (scanResult != -1) {
                    // Within an hour of a real clean, a scan at or above the threshold is shown
                    // just below it. Threshold 80 and scan 90 become 77, 78 or 79, that is 80
                    // minus 1 to 3.
                    if (System.currentTimeMillis() - NormalBoostProvider.getRealCleanTime() < 3600 * 1000) {
                        int threshold = toggleModel.getBoostThreshold();
                        if (scanResult >= threshold) {
                            scanResult = threshold - new Random().nextInt(3) - 1;
                        }
                    }
                    toggleModel.setBoostPercent(scanResult);
                } else {
                    toggleModel.updateBoostPercentData();
                }
                refreshNotification();
                return;
            }
            case "notification_toggle.ACTION_BOOST_DONE": {
                if (!screenOn) {
                    return;
                }
                int boostResult = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                if (boostResult != -1) {
                    int threshold = toggleModel.getBoostThreshold();
                    if (boostResult >= threshold) {
                        // Here the cap applies without the one-hour check and subtracts only 0 to
                        // 2: threshold 80 and result 90 give 78, 79 or 80.
                        boostResult = threshold - new Random().nextInt(3);
                    }
                    toggleModel.setBoostPercent(boostResult);
                } else {
                    toggleModel.updateBoostPercentData();
                }
                refreshNotification();
                return;
            }
            case "notification_toggle.ACTION_CPU_COOLER_NOTIFY":
            case "notification_toggle.ACTION_CPU_COOLER_DONE": {
                if (!screenOn) {
                    return;
                }
                int temperature = intent.getIntExtra("EXTRA_CPU_TEMPERATURE", -1);
                if (temperature != -1) {
                    toggleModel.setCpuTemperature(temperature);
                } else {
                    toggleModel.updateCpuTemperatureState();
                }
                // The refresh is posted before the battery flag is raised. dismissBoostRunnable
                // lowers the flag again 5 s after the latest CPU event.
                refreshNotification();
                toggleModel.setBatteryEnabled(true);
                workHandler.removeCallbacks(dismissBoostRunnable);
                workHandler.postDelayed(dismissBoostRunnable, 5 * 1000);
                return;
            }
            case "notification_toggle.ACTION_BATTERY_SAVE_DONE": {
                if (!screenOn) {
                    return;
                }
                toggleModel.updateBatteryState();
                toggleModel.updateAppUsageState();
                refreshNotification();
                return;
            }
            case "notification_toggle.ACTION_JUNK_CLEAN_DONE": {
                if (!screenOn) {
                    return;
                }
                // The notification is refreshed only from the memory reload's callback, and only
                // if the toggle is still enabled at that point.
                Runnable completedTask = new Runnable() {
                    @Override
                    public void run() {
                        if (!enabled) {
                            return;
                        }
                        refreshNotification();
                    }
                };
                toggleModel.updateMemoryBoostState(completedTask);
                return;
            }
            default:
                return;
        }

        // Screen and battery events refresh everything, at most once per configured interval
        if (!screenOn) {
            return;
        }
        final long currentTime = System.currentTimeMillis();
        // Throttles with the configured interval in seconds. With a value of 5, events at 0 s and
        // 3 s give one reload, and the next event after 5 s reloads again.
        if (currentTime - lastRefreshTime < ConfigHelper.getConfigIntDefault(5, new String[]{"Application", "Modules", "Toggle", "RefreshTimeLimit"}) * 1000) {
            return;
        }
        lastRefreshTime = currentTime;
        toggleModel.updateAllStates(null);
        refreshNotification();
    }

    /**
     * Wall-clock time the flashlight was last confirmed on. It stays 0 until then, which
     * suppresses the duration event.
     */
    private long flashlightOnTime;

    /**
     * Double-checked locking. The constructor starts a thread and registers observers and
     * receivers, so creating it twice would duplicate them.
     */
    public static NotificationToggleManager getInstance() {
        if (instance == null) {
            synchronized (NotificationToggleManager.class) {
                if (instance == null) {
                    instance = new NotificationToggleManager();
                }
            }
        }

        return instance;
    }

    /**
     * The first-view event is logged once, guarded by a stored flag, the first time enabling is
     * requested, even if the toggle is already enabled. After that, an unchanged value returns
     * without further work.
     */
    private void setNotificationEnabled(boolean isEnable) {
        if (isEnable) {
            MMKVStorage mmkvStorage = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_toggle_for_flurry");
            if (!mmkvStorage.getBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", false)) {
                mmkvStorage.putBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", true);
                Analytics.logEvent("FirstStart_ToggleIcon_Viewed");
            }
        }
        if (isEnable == enabled) {
            return;
        }
        enabled = isEnable;
        Logger.debug("NotificationToggleManager", "enableNotificationToggle() isEnable = " + isEnable);
        // Enabling reloads every model state before the receiver is registered. The memory-boost
        // reload posts the notification when it finishes, if still enabled.
        if (enabled) {
            toggleModel.updateAppUsageState();
            toggleModel.updateBatteryState();
            toggleModel.updateBoostPercentData();
            toggleModel.updateCpuTemperatureState();
            toggleModel.updateMemoryBoostState(new Runnable() {
                @Override
                public void run() {
                    if (enabled) {
                        refreshNotification();
                    }
                }
            });
            toggleModel.updateAppUsageEnabled();

            // The receiver is created once and reused until a disable clears it, so repeated
            // enables never register it twice.
            if (screenStateReceiver == null) {
                screenStateReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            // Intents are delivered on workHandler and are then posted again
                            // through dispatchIntent, the public entry point.
                            dispatchIntent(intent);
                        }
                    }
                };
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                intentFilter.addAction("notification_toggle.ACTION_CLICK_HOME");
                intentFilter.addAction("notification_toggle.ACTION_CLICK_BOOST");
                intentFilter.addAction("notification_toggle.ACTION_CLICK_CPU");
                intentFilter.addAction("notification_toggle.ACTION_CLICK_BATTERY");
                intentFilter.addAction("notification_toggle.ACTION_CLICK_FLASHLIGHT");
                intentFilter.addAction("notification_toggle.ACTION_CLICK_CLOSE");
                intentFilter.addAction("notification_toggle.ACTION_CLICK_CLEAN");

                intentFilter.addAction("notification_toggle.ACTION_BOOST_DONE");
                intentFilter.addAction("notification_toggle.ACTION_BOOST_SCAN");
                intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_DONE");
                intentFilter.addAction("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                intentFilter.addAction("notification_toggle.ACTION_JUNK_CLEAN_DONE");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intentFilter.addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED);
                    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                }
                try {
                    HSApplication.p().registerReceiver(screenStateReceiver, intentFilter, null, workHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Disabling unregisters and forgets the receiver, then refreshes the last view. A
            // failure during unregister is only printed.
            if (screenStateReceiver != null) {
                try {
                    HSApplication.p().unregisterReceiver(screenStateReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                screenStateReceiver = null;
            }
            if (notificationView != null) {
                notificationView.refresh();
            }
        }
        // Reached only when the enabled state actually changed.
        PermanentServiceHelper.refreshNotification();
    }


    /**
     * Returns the same model object that the worker thread updates.
     */
    public NotificationToggleData getToggleModel() {
        return toggleModel;
    }

    /**
     * Builds the notification for a caller, with the same one-second view-refresh debounce as
     * refreshNotification. It skips the enabled and hasStateChanged checks, does not notify, and
     * runs on the calling thread while replacing notificationView.
     */
    public Notification getNotification() {
        Logger.debug("NotificationToggleManager", "getNotification() thread id " + Thread.currentThread().getName());
        workHandler.removeCallbacks(updateRunnable);
        Notification toggleNotification = buildNotification();
        workHandler.postDelayed(updateRunnable, 1000);
        return toggleNotification;
    }

    /**
     * Public entry point for intents. Handling always runs on the worker thread, in the order the
     * intents were posted.
     */
    public void dispatchIntent(final Intent intent) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
            }
        });
    }

}
