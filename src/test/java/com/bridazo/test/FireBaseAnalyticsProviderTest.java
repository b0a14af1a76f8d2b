package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Analytics events are routed through FireBaseAnalyticsProvider, which samples by user segment. */
@RunWith(RobolectricTestRunner.class)
public class FireBaseAnalyticsProviderTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_fire_base_analytics", Context.MODE_PRIVATE);
    }

    // The app's config uploads every segment (rate 100): the event passes the rate check and goes
    // on to Firebase without any refusal logged.
    @Test
    public void eventReachesProviderWhichUploadsItAtTheConfiguredRate() throws Exception {
        AnalyticsLogger.logFirebaseEventId("Home_Clicked");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The provider was created on this first call and drew the user's segment.
        int segment = prefs().getInt("PREF_KEY_USER_SEGMENTS_ID", -1);
        assertTrue(segment >= 1 && segment <= 100);
        assertTrue(ShadowLog.getLogsForTag("T_FIRE_BASE_ANALYTICS").toString(),
                ShadowLog.getLogsForTag("T_FIRE_BASE_ANALYTICS").stream().noneMatch(item -> item.msg.startsWith("call()")));
    }

    // A stored segment in 1..100 is kept; one outside is drawn again and stored.
    @Test
    public void segmentIsKeptWhenValidAndRedrawnWhenOutOfRange() {
        prefs().edit().putInt("PREF_KEY_USER_SEGMENTS_ID", 42).commit();
        Robolectric.buildContentProvider(FireBaseAnalyticsProvider.class).create();
        assertEquals(42, prefs().getInt("PREF_KEY_USER_SEGMENTS_ID", -1));

        prefs().edit().putInt("PREF_KEY_USER_SEGMENTS_ID", 101).commit();
        Robolectric.buildContentProvider(FireBaseAnalyticsProvider.class).create();
        int segment = prefs().getInt("PREF_KEY_USER_SEGMENTS_ID", -1);
        assertTrue(segment >= 1 && segment <= 100);
    }
}
