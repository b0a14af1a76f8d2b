/*
 * Reacts to battery events for the app: a singleton built on the first getInstance() listens to
 * BatteryInfoProvider for level and temperature changes, registers a plug and unplug receiver on
 * Android 8.0 and later, and handles those events in onPowerConnected() and onPowerDisconnected().
 * Connect and disconnect times, daily counts and an open-session flag are kept through
 * ContentRecommendManager, while lastConnectTime holds only the connect time seen in memory. Both
 * power handlers log analytics and, when UserPresentPlacementProvider reports the user present,
 * pass control to the status-changed or disconnected placement to pick content. High-temperature
 * alerts are rate-limited through their own preference file.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterymonitor.BatteryMonitorReceiver;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class BatteryChargeMonitor {
    /**
     * Connect time stored by onPowerConnected() in this instance; it stays 0 until the first
     * connect is seen here, which onPowerDisconnected() logs as an abnormal duration.
     */
    private long lastConnectTime;
    private ChargingSessionMonitor chargingMonitor;

    /**
     * Holds the instance so it is built lazily and once, on the first getInstance() call, under
     * the JVM's class-initialisation locking; building it starts battery monitoring.
     */
    static class Holder {
        private static final BatteryChargeMonitor INSTANCE = new BatteryChargeMonitor();
    }

    public static BatteryChargeMonitor getInstance() {
        return BatteryChargeMonitor.Holder.INSTANCE;
    }

    /**
     * Wires the listener, starts the provider, registers the receiver and creates the
     * charging-session monitor; both power handlers use chargingMonitor, so it must be set before
     * they run.
     */
    private BatteryChargeMonitor() {
        BatteryInfoProvider.getInstance().addListener(new BatteryInfoProvider.Listener() {
            @Override
            public void onBatteryStateChanged(int newState) {
            }

            @Override
            public void onBatteryLevelChanged(int newLevel, int scale) {
                // Level-change content is offered only while unplugged, with the user present and
                // off the UI thread; the placement then handles each check result on the main
                // thread itself.
                if (!BatteryInfoProvider.getInstance().isCharging() && UserPresentPlacementProvider.isUserPresented() && !ThreadHelper.isUiThread()) {
                    BatteryLevelChangedPlacement.getInstance().processValidContent(newLevel, scale);
                }
            }

            @Override
            public void onBatteryStatusChanged(BatteryInfoProvider.BatteryState preStatus, BatteryInfoProvider.BatteryState curStatus) {
            }

            @Override
            public void onBatteryTemperatureChanged(float preBatteryTemperature, float curBatteryTemperature) {
                Logger.i("BATTERY_MONITOR", "onBatteryTemperatureChanged() preBatteryTemperature = " + preBatteryTemperature
                        + "  batteryTemperature = " + curBatteryTemperature);
                // Readings below the configured threshold (43 by default) are ignored; the float
                // is compared with the int setting, so 42.9 stops here and 43.0 goes on.
                if (curBatteryTemperature < FeatureConfig.getConfigIntDefault(43,
                        new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "HighTemperatureNum"})) {
                    return;
                }
                final Context context = HSApplication.p();
                if (SettingProvider.isBatteryHighTemperatureNoticeOpened(context)) {
                    PreferenceStore prefs = PreferenceStore.getSingleProcess(context, "optimizer_battery_monitor");
                    // At most one notice per configured interval, 2 hours by default: with the
                    // last notice at 10:00, the next can fire from 12:00. A missing key reads as
                    // 0, so the first hot reading qualifies, and the time is stored before
                    // notifying.
                    if (System.currentTimeMillis() - prefs.getLong("PREF_KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME", 0L) >= FeatureConfig.getConfigIntDefault(2, new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "HighTempIntervalTime"}) * DateUtils.HOUR_IN_MILLIS) {
                        prefs.putLong("PREF_KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME", System.currentTimeMillis());
                        notifyHighTemperature((int) curBatteryTemperature);
                    }
                }
            }
        });

        BatteryInfoProvider.getInstance().start();
        registerBatteryReceiver();
        chargingMonitor = new ChargingSessionMonitor();
    }

    private void registerBatteryReceiver() {
        // From Android 8.0, manifest-declared receivers no longer get these implicit broadcasts,
        // so a receiver is registered at runtime here; nothing in this class unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            HSApplication.p().registerReceiver(new BatteryMonitorReceiver(), filter);
        }
    }

    /**
     * Alerts with a toast built from a string resource and the whole-degree temperature, a short
     * screen wake-up and a sound.
     */
    private void notifyHighTemperature(int temperature) {
        final Context context = HSApplication.p();
        ToastUtils.showToast(context.getString(R.string.ha, temperature));

        // turn on screen
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken; releasing it straight
        // after means the lock itself does not keep the screen on.
        PowerManager.WakeLock screenOn = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName());
        try {
            screenOn.acquire();
            screenOn.release();
        } catch (SecurityException ex) {
            ex.printStackTrace();
            if (screenOn != null) {
                screenOn.release();
            }
        }

        // The completion listener releases the player, so each alert frees its own MediaPlayer
        // once the sound ends.
        MediaPlayer mp = MediaPlayer.create(context, R.raw.d);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }

    /**
     * Handles a plug-in: starts the session monitor, stores the connect time, logs charge counts,
     * marks the session as open and offers status-changed content.
     */
    public void onPowerConnected() {
        Logger.i("BATTERY_MONITOR", "batteryPowerConnected()");
        chargingMonitor.start();
        long currentTime = System.currentTimeMillis();
        ContentRecommendManager.setLastBatteryConnectTime(currentTime);
        // getPhoneChargeCountLabel() also increments the stored lifetime count until it reaches
        // 10, so calling it more than once per connect would over-count.
        Analytics.logEvent("Phone_Charging", new String[]{"ChargingCount", ContentRecommendManager.getPhoneChargeCountLabel()});
        Analytics.logEvent("Phone_Charging_Count", new String[]{"ChargingCount", String.valueOf(ContentRecommendManager.recordConnectAndCountToday())});

        // The flag is still true only when the previous connect was not followed by
        // onPowerDisconnected(), so that charge is logged as abnormal before the flag is set
        // again.
        if (ContentRecommendManager.isValidConnectTimeUnused()) {
            Analytics.logEvent("Phone_Charging_Duration_Abnormal");
        }
        //若检测到 connect事件后,则 ValidConnectTimeUnused = true
        ContentRecommendManager.setValidConnectTimeUnused(true);
        // Also kept in memory, so onPowerDisconnected() measures the duration from a connect seen
        // by this same instance.
        lastConnectTime = currentTime;

        // isChargingHourElapsed() in the placement reads the stored disconnect time, which this
        // method leaves untouched.
        if (UserPresentPlacementProvider.isUserPresented()) {
            BatteryStatusChangedPlacement.getInstance().processValidContent();
        }
    }

    /**
     * Handles an unplug: stops the session monitor, updates today's valid-charge count, logs a
     * duration bucket, clears the open-session flag and offers disconnected content.
     */
    public void onPowerDisconnected() {
        Logger.i("BATTERY_MONITOR", "batteryPowerDisconnected()");
        chargingMonitor.stop();
        long currentTime = System.currentTimeMillis();
        // Read before anything is written, so this is the stored plug-in time of the session now
        // ending, kept in preferences rather than in the lastConnectTime field.
        long connectTime = ContentRecommendManager.getLastBatteryConnectTime();
        ContentRecommendManager.setLastBatteryDisconnectTime(currentTime);

        //统计当天总的有效充电次数
        if (DateUtils.isToday(connectTime)) {
            // A charge counts as valid after at least 5 minutes (300000 ms). If the connect was on
            // an earlier day, the count restarts: plugged at 23:50 and unplugged at 00:10 gives 20
            // minutes and a count of 1, while 23:58 to 00:01 gives 0.
            Logger.i("LGLog", "SameDay charging valid " + (currentTime - connectTime >= 300000));
            if (currentTime - connectTime >= 5 * DateUtils.MINUTE_IN_MILLIS) {
                ContentRecommendManager.setValidChargingCountToday(ContentRecommendManager.getValidChargingCountToday() + 1);
            }
        } else {
            if (currentTime - connectTime >= 5 * DateUtils.MINUTE_IN_MILLIS) {
                ContentRecommendManager.setValidChargingCountToday(1);
            } else {
                ContentRecommendManager.setValidChargingCountToday(0);
            }
        }

        // Durations use the in-memory connect time, so an unplug with no connect seen by this
        // instance, or a clock that moved backwards, is logged as abnormal.
        if (lastConnectTime == 0L) {
            Analytics.logEvent("Phone_Charging_Duration_Abnormal");
        } else {
            // Each bucket's upper bound is inclusive: exactly 15 minutes logs 0-15min, 20 minutes
            // logs 15-30min and 13 hours logs 12h+.
            long diffTime = System.currentTimeMillis() - lastConnectTime;
            if (diffTime <= 0L) {
                Analytics.logEvent("Phone_Charging_Duration_Abnormal");
            } else if (diffTime <= 15 * DateUtils.MINUTE_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "0-15min"});
            } else if (diffTime <= 30 * DateUtils.MINUTE_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "15-30min"});
            } else if (diffTime <= 60 * DateUtils.MINUTE_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "30-60min"});
            } else if (diffTime <= 2 * DateUtils.HOUR_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "1-2h"});
            } else if (diffTime <= 4 * DateUtils.HOUR_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "2-4h"});
            } else if (diffTime <= 6 * DateUtils.HOUR_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "4-6h"});
            } else if (diffTime <= 8 * DateUtils.HOUR_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "6-8h"});
            } else if (diffTime <= 10 * DateUtils.HOUR_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "8-10h"});
            } else if (diffTime <= 12 * DateUtils.HOUR_IN_MILLIS) {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "10-12h"});
            } else {
                Analytics.logEvent("Phone_Charging_Duration", new String[]{"LastingTime", "12h+"});
            }
        }
        //充电拔除后, 该 ValidConnectTimeUnused = false
        ContentRecommendManager.setValidConnectTimeUnused(false);

        // The disconnected placement's second pass compares now with the stored connect time,
        // which is still the plug-in time because this method does not overwrite it.
        if (UserPresentPlacementProvider.isUserPresented()) {
            BatteryDisconnectedPlacement.getInstance().processValidContent();
        }
    }
}
