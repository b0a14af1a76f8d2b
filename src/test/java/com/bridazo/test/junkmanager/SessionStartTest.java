/*
 * Checks that a session-start broadcast with a new session id records that id for junk cleaning,
 * clears the real-clean flag left by the previous session and leaves cleaning valid.
 */
package com.bridazo.test.junkmanager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.FreshProcessApps;
import com.drabevik.max.cleaner.booster.JunkCleaner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class SessionStartTest {

    @Test
    public void aNewSessionClosesTheLastSessionsRealClean() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the previous session as having done a real clean, so the assertFalse below shows
        // that the broadcast reset it.
        JunkCleaner.setRealCleanInCurrentSession(true);
        app.sendBroadcast(new Intent("hs.app.session.SESSION_START").setPackage(app.getPackageName()).putExtra("hs.app.session.SESSION_ID", 41));
        // Receivers only run when the main looper is processed, so the looper must idle before the
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(41, JunkCleaner.getJunkCleanSessionId());
        assertFalse(JunkCleaner.isRealCleanInCurrentSession());
        assertTrue(JunkCleaner.isCleanValidInCurrentSession());
    }
}
