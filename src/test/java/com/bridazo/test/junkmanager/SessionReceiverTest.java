package com.bridazo.test.junkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.JunkCleaner;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.tormerio.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app session's start/end broadcasts keep the junk-clean session bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class SessionReceiverTest {

    // A clean made in one session stays valid in the next session started shortly after.
    @Test
    public void cleanInOneSessionStaysValidInTheNext() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HSApplication.getSessionId(), JunkCleaner.getJunkCleanSessionId());
        assertFalse(JunkCleaner.isCleanValidInCurrentSession());

        JunkCleaner.setRealCleanInCurrentSession(true);
        first.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JunkCleaner.isRealCleanInCurrentSession());
        assertTrue(System.currentTimeMillis() - JunkCleaner.getRealCleanSessionEndTime() < 60000);

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HSApplication.getSessionId(), JunkCleaner.getJunkCleanSessionId());
        assertTrue(JunkCleaner.isCleanValidInCurrentSession());
    }

    // Past the configured expiry (30 minutes in the app's config) the clean is no longer valid;
    // a repeated start of the same session changes nothing.
    @Test
    public void expiredCleanIsInvalidAndRepeatedStartIsIgnored() {
        MMKVStorage.getMultiProcess(RuntimeEnvironment.getApplication(), "optimizer_junk_clean")
                .putLong("PREF_REAL_CLEAN_IN_SESSION_END_TIME", System.currentTimeMillis() - 31 * 60 * 1000L);
        JunkCleaner.setCleanValidInCurrentSession(true);
        Intent start = new Intent("hs.app.session.SESSION_START").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("hs.app.session.SESSION_ID", 77);
        RuntimeEnvironment.getApplication().sendBroadcast(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77, JunkCleaner.getJunkCleanSessionId());
        assertFalse(JunkCleaner.isCleanValidInCurrentSession());

        JunkCleaner.setCleanValidInCurrentSession(true);
        RuntimeEnvironment.getApplication().sendBroadcast(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JunkCleaner.isCleanValidInCurrentSession());
    }

    // The framework's session start reaches the main process's receiver, which records the
    // app open for the usage report.
    @Test
    public void sessionStartRecordsTheAppOpen() throws InterruptedException {
        Robolectric.buildActivity(Activity.class).setup();
        MMKVStorage usage = MMKVStorage.getSingleProcess(RuntimeEnvironment.getApplication(), "optimizer_record_usage_detail");
        for (int i = 0; i < 50 && usage.getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0) == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(usage.getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0) > 0);
    }

    // A second open on the same day adds to the day's open count instead of restarting it.
    @Test
    public void secondOpenTheSameDayAddsToTheDailyCount() throws InterruptedException {
        MMKVStorage usage = MMKVStorage.getSingleProcess(RuntimeEnvironment.getApplication(), "optimizer_record_usage_detail");
        usage.putLong("PREF_KEY_LAST_APP_OPEN_TIME", System.currentTimeMillis() - 1000);
        usage.putInt("PREF_KEY_LAST_APP_OPEN_COUNT_YESTERDAY", 3);
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 50 && usage.getInt("PREF_KEY_LAST_APP_OPEN_COUNT_YESTERDAY", 0) == 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(4, usage.getInt("PREF_KEY_LAST_APP_OPEN_COUNT_YESTERDAY", 0));
    }
}
