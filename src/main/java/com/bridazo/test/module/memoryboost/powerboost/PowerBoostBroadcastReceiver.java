/*
 * Tracks whether a power boost counts as done for the current app session, using the session start
 * and end broadcasts. A start carrying a session id different from the one saved in the
 * multi-process "optimizer_session" store saves that id, clears the real-clean flag and marks the
 * clean valid if the last real-clean session ended less than PowerBoostManager.cleanExpireTime
 * ago. An end stamps that end time only when a real clean happened this session, then clears
 * validity.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.PowerBoostManager;

public class PowerBoostBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            // A repeated start for the already stored id changes nothing; -1 is the default for
            // both a missing stored id and a missing extra.
            if (MMKVStorage.getMultiProcess(HSApplication.getContext(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1) != intent.getIntExtra("hs.app.session.SESSION_ID", -1)) {
                MMKVStorage.getMultiProcess(HSApplication.getContext(), "optimizer_session").putInt("PREF_KEY_SESSION_ID", intent.getIntExtra(
                        "hs.app.session.SESSION_ID", -1
                ));

                PowerBoostProvider.setRealCleanInCurrentSession(false);
                // For example, with an expiry of 10 minutes, a session starting 4 minutes after
                // the last cleaned session ended keeps the clean valid.
                if (System.currentTimeMillis() - PowerBoostProvider.getRealCleanSessionEndTime() < PowerBoostManager.cleanExpireTime) {
                    PowerBoostProvider.setCleanValidInCurrentSession(true);
                } else {
                    PowerBoostProvider.setCleanValidInCurrentSession(false);
                }
            }
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            if (PowerBoostProvider.getRealCleanInCurrentSession()) {
                PowerBoostProvider.setRealCleanSessionEndTime(System.currentTimeMillis());
                PowerBoostProvider.setRealCleanInCurrentSession(false);
            }
            PowerBoostProvider.setCleanValidInCurrentSession(false);
        }
    }
}
