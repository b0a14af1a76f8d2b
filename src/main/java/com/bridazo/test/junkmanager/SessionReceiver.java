/*
 * Tracks junk-clean state per app session from session broadcasts. A start with a new session id
 * stores that id and closes out any clean still flagged. It then decides whether an earlier clean
 * still counts. An end only closes out a flagged clean. Closing out clears the flag and stamps an
 * end time, which the start branch compares against the configured expiry.
 */
package com.bridazo.test.junkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.JunkCleaner;

public class SessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START":
                // This branch acts only when the id differs from the stored one, so a repeated
                // start for the same session changes nothing; a missing extra reads as -2.
                if (JunkCleaner.getJunkCleanSessionId() != intent.getIntExtra("hs.app.session.SESSION_ID",
                        -2)) {
                    JunkCleaner.setJunkCleanSessionId(intent.getIntExtra("hs.app.session.SESSION_ID",
                            -2));

                    // Stamping the end time here makes the elapsed time below near zero, so a
                    // flagged clean keeps the new session valid. For example, with ExpireTime 2, a
                    // clean that ended 90 s ago gives 90000 < 120000 ms, which is also valid.
                    if (JunkCleaner.isRealCleanInCurrentSession()) {
                        JunkCleaner.setRealCleanInCurrentSession(false);
                        JunkCleaner.setRealCleanInSessionEndTime();
                    }
                    // Expire time is configured in minutes
                    JunkCleaner.setCleanValidInCurrentSession(
                            System.currentTimeMillis() - JunkCleaner.getRealCleanSessionEndTime() >= ConfigHelper.getConfigIntDefault(2,
                                    new String[]{"Application", "Modules", "Junk", "ExpireTime"}) * 60 * 1000 ? false : true);
                }
                break;
            case "hs.app.session.SESSION_END":
                if (JunkCleaner.isRealCleanInCurrentSession()) {
                    JunkCleaner.setRealCleanInCurrentSession(false);
                    JunkCleaner.setRealCleanInSessionEndTime();
                }
                break;
        }
    }
}
