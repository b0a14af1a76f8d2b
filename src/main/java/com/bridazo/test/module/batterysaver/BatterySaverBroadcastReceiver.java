/*
 * Tracks whether a clean counts for the current app session, reading and writing values through
 * BatterySaverContentProvider's static accessors on session start and end broadcasts.
 */
package com.bridazo.test.module.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

public class BatterySaverBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            long currentTime = System.currentTimeMillis();
            // A clean counts as valid only when the last real-clean session ended under 2 minutes
            // before this start: 90 seconds earlier gives true, 3 minutes earlier gives false.
            if (currentTime - BatterySaverContentProvider.getRealCleanSessionEndTime() < 2 * DateUtils.MINUTE_IN_MILLIS) {
                BatterySaverContentProvider.setCleanValidInCurrentSession(true);
            } else {
                BatterySaverContentProvider.setCleanValidInCurrentSession(false);
            }
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            // The end time is stored only when a real clean happened in this session, and the flag
            // is reset so the next session starts without it.
            if (BatterySaverContentProvider.isRealCleanInCurrentSession()) {
                BatterySaverContentProvider.setRealCleanSessionEndTime(System.currentTimeMillis());
                BatterySaverContentProvider.setRealCleanInCurrentSession(false);
            }

        }

    }


}
