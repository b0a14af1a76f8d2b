/*
 * Robolectric test that sends power-connected and power-disconnected broadcasts through the app
 * and checks what ContentRecommendManager records. The main looper is idled after each broadcast
 * so the registered receivers run before the assertions.
 */
package com.bridazo.test.module.batterymonitor;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.ContentRecommendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorReceiverTest {

    // The host's charger broadcasts reach BatteryMonitorReceiver (manifest) and BatteryChargeMonitor.
    @Test
    public void chargerConnectAndDisconnectAreRecorded() {
        // Taken before the broadcast, so the recorded connect time must be at or after it.
        long before = System.currentTimeMillis();
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ContentRecommendManager.getLastBatteryConnectTime() >= before);
        // After a connect, the connect time counts as unused; the disconnect below must clear
        // that.
        assertTrue(ContentRecommendManager.isValidConnectTimeUnused());

        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ContentRecommendManager.isValidConnectTimeUnused());
        // A charge shorter than 5 minutes is not a valid charge.
        assertEquals(0, ContentRecommendManager.getValidChargingCountToday());
    }
}
