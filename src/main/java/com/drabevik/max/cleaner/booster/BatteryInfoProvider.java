/*
 * Keeps the last battery level, scale, plug state, status and temperature read from
 * ACTION_BATTERY_CHANGED broadcasts and tells listeners what changed. Start registers a receiver
 * whose onReceive runs on a dedicated handler thread, then seeds the fields from the sticky intent
 * that registerReceiver returns. Refresh re-reads that sticky intent. update writes the fields
 * under the instance lock and the getters read them under the same lock, so any thread may call
 * them. Listeners hear only about changes that arrive through the receiver, so none are called
 * before start.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery as the host's ACTION_BATTERY_CHANGED broadcast reports it: level, charging state and
 * temperature. Once started, listeners hear each change on a background thread.
 */
public class BatteryInfoProvider {

    public enum BatteryState {
        UNKNOWN, CHARGING, DISCHARGING, NOT_CHARGING, FULL
    }

    public interface Listener {
        void onBatteryStateChanged(int newState);

        void onBatteryLevelChanged(int newLevel, int scale);

        void onBatteryStatusChanged(BatteryState preStatus, BatteryState curStatus);

        void onBatteryTemperatureChanged(float preBatteryTemperature, float curBatteryTemperature);
    }

    private static final BatteryInfoProvider INSTANCE = new BatteryInfoProvider();

    private final List<Listener> listeners = new ArrayList<>();
    private boolean started;
    /**
     * Stays -1 until a broadcast carries a level; getBatteryLevel reports 0 meanwhile.
     */
    private int level = -1;
    private int scale = 100;
    private int plugged;
    private BatteryState state = BatteryState.UNKNOWN;
    private float temperature;

    public static BatteryInfoProvider getInstance() {
        return INSTANCE;
    }

    private BatteryInfoProvider() {
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Repeat calls return at once, so at most one receiver and one handler thread are created.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        HandlerThread thread = new HandlerThread("BatteryInfoProvider");
        thread.start();
        Intent sticky = HSApplication.p().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent, true);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), null, new Handler(thread.getLooper()));
        // The sticky intent seeds the fields without notifying, so the first real broadcast
        // reports changes only against it; if there is no sticky intent, update ignores the null.
        update(sticky, false);
    }

    /** Reads the last battery broadcast again. */
    public void refresh() {
        update(HSApplication.p().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)), false);
    }

    public synchronized int getBatteryLevel() {
        if (level < 0) {
            return 0;
        }
        // Converts to a percentage with integer division: level 45 with scale 50 gives 90. A scale
        // of 0 or less returns the raw level.
        return scale > 0 ? level * 100 / scale : level;
    }

    public synchronized boolean isCharging() {
        // Counts as charging whenever any power source is plugged, even if the status says
        // NOT_CHARGING.
        return plugged != 0 || state == BatteryState.CHARGING || state == BatteryState.FULL;
    }

    public synchronized boolean isBatteryFull() {
        return state == BatteryState.FULL || getBatteryLevel() >= 100;
    }

    /** Degrees Celsius. */
    public synchronized float getBatteryTemperature() {
        return temperature;
    }

    private void update(Intent intent, boolean notify) {
        if (intent == null) {
            return;
        }
        int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int newScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // The extra is in tenths of a degree, so 315 becomes 31.5; a missing extra gives 0.
        float newTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        BatteryState newState = toState(status);

        int oldLevel;
        BatteryState oldState;
        float oldTemperature;
        List<Listener> toNotify;
        synchronized (this) {
            oldLevel = level;
            oldState = state;
            oldTemperature = temperature;
            level = newLevel;
            scale = newScale;
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            state = newState;
            temperature = newTemperature;
            // The listener list is copied under the lock and the listeners are called after it is
            // released, so a callback can add listeners without breaking the loop, and the lock is
            // not held during callbacks.
            toNotify = new ArrayList<>(listeners);
        }
        // Start's seeding and refresh pass false, so they update the fields silently.
        if (!notify) {
            return;
        }
        for (Listener listener : toNotify) {
            // A status change fires both callbacks: one with the raw BatteryManager status, the
            // other with the old and new enum values.
            if (oldState != newState) {
                listener.onBatteryStateChanged(status);
                listener.onBatteryStatusChanged(oldState, newState);
            }
            if (oldLevel != newLevel) {
                listener.onBatteryLevelChanged(newLevel, newScale);
            }
            // This is an exact float comparison, so a change of one tenth of a degree already
            // counts.
            if (oldTemperature != newTemperature) {
                listener.onBatteryTemperatureChanged(oldTemperature, newTemperature);
            }
        }
    }

    private static BatteryState toState(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return BatteryState.CHARGING;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return BatteryState.DISCHARGING;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return BatteryState.NOT_CHARGING;
            case BatteryManager.BATTERY_STATUS_FULL:
                return BatteryState.FULL;
            default:
                return BatteryState.UNKNOWN;
        }
    }
}
