package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tormerio.app.framework.HSApplication;

/**
 * Whether shake boost is offered (config switch), whether the phone can detect shakes (an
 * accelerometer), and whether a boost should end on the shake-boost promotion.
 */
public class PromoteShakeHelper {

    public static boolean isEnabled() {
        return ConfigHelper.getConfigBoolean(true, "Application", "Modules", "ShakeBoost", "Enable");
    }

    public static boolean isSupported() {
        SensorManager sensorManager = (SensorManager) HSApplication.p().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /** The done-page promotion rule (ShakeBoostPromoteRule) decides. */
    public static boolean shouldPromote(Context context) {
        return new ShakeBoostPromoteRule().isValid(null);
    }

    /** Whether the app listens for shakes (the setting is checked on each shake). */
    public static boolean shouldShowShakePromote() {
        return isEnabled() && isSupported();
    }
}
