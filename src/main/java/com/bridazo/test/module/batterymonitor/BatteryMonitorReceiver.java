/*
 * Forwards charger plug and unplug broadcasts to the shared BatteryChargeMonitor instance, logging
 * each non-empty action first.
 */
package com.bridazo.test.module.batterymonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.BatteryChargeMonitor;
import com.drabevik.max.cleaner.booster.Logger;

public class BatteryMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or one with an empty action is ignored without logging.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            Logger.log("BatteryMonitorReceiver", "onReceive() intent.getAction() = " + intent.getAction());

            // Any other action is logged but falls through the switch with no effect.
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:

                    BatteryChargeMonitor.getInstance().onPowerConnected();

                    break;
                case Intent.ACTION_POWER_DISCONNECTED:

                    BatteryChargeMonitor.getInstance().onPowerDisconnected();

                    break;
            }
        }
    }
}
