/*
 * Reacts to session start and session end broadcasts by updating the memory boost session state
 * kept in NormalBoostProvider. A session start with a new id clears the real-clean flag and takes
 * a snapshot of used memory. A session end records its end time only if a real clean happened
 * during that session.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.MemoryStats;
import com.drabevik.max.cleaner.booster.NormalBoostManager;

public class NormalBoostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            // Only reset when the broadcast belongs to a session other than the stored one
            int sessionId = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1);
            // Both ids default to -1, so a broadcast without an id matches an unset store and
            // resets nothing. A stored 5 with an incoming 6 does trigger the reset.
            if (sessionId != intent.getIntExtra("hs.app.session.SESSION_ID", -1)) {
                NormalBoostProvider.setRealCleanInCurrentSession(false);
                NormalBoostProvider.setMemorySizeBeforeClean(MemoryStats.getUsedMemory());
            }
        } else if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
            // Checked before the flag is cleared below, because clearing it first would mean the
            // end time is never recorded.
            if (NormalBoostProvider.isRealCleanInCurrentSession()) {
                Logger.log("NormalBoostReceiver >>>>>   setRealCleanSessionEndTime ");
                NormalBoostProvider.setRealCleanSessionEndTime();
            }
            NormalBoostProvider.setRealCleanInCurrentSession(false);
        }
    }

}
