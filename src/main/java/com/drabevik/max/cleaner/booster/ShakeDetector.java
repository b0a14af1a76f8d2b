/*
 * start registers the detector for the default accelerometer at the UI rate. Each reading is
 * converted to g, and its magnitude is compared with the current threshold. The listener is called
 * when the magnitude is above the threshold and more than 1000 ms have passed since the last
 * shake. Gravity alone gives about 1 g at rest, which is why every threshold is above 1.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tormerio.app.framework.HSApplication;

/**
 * Reports a shake from the accelerometer: an acceleration above the threshold of the sensitivity
 * index (0 most sensitive .. 2 least), at most once per second.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * The thresholds are in g and are indexed by sensitivity, so index 0 is 1.8 g.
     */
    private static final float[] THRESHOLDS_G = {1.8f, 2.3f, 2.8f};
    private static final long MIN_INTERVAL_MILLIS = 1000;

    private OnShakeListener listener;
    /**
     * The middle threshold, 2.3 g, applies until setSensitivity is called.
     */
    private float threshold = THRESHOLDS_G[1];
    /**
     * It starts at 0, so the first shake always passes the interval check.
     */
    private long lastShakeTime;

    public void setSensitivity(int sensitivityIndex) {
        // Out-of-range indexes are clamped: -1 gives 1.8 g and 5 gives 2.8 g.
        threshold = THRESHOLDS_G[Math.max(0, Math.min(THRESHOLDS_G.length - 1, sensitivityIndex))];
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        SensorManager sensorManager = (SensorManager) HSApplication.p().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer, start registers nothing and reports no error.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        SensorManager sensorManager = (SensorManager) HSApplication.p().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The readings are in m/s² and include gravity. Dividing by the standard gravity converts
        // them to g.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // A phone lying still reads about (0, 0, 9.81), which gives 1.0 g. A reading of (15, 15,
        // 9.81) gives sqrt(1.53² + 1.53² + 1²), about 2.38 g, which is above the default 2.3 g.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        if (gForce > threshold && now - lastShakeTime > MIN_INTERVAL_MILLIS) {
            // The time is stamped even when no listener is set, and shakes within the next 1000 ms
            // are ignored. A burst at 0, 400 and 1200 ms reports the shakes at 0 and 1200.
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
