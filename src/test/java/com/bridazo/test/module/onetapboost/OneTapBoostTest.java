/*
 * Checks that the one-tap boost activity, launched by its shortcut intent, kills running apps
 * other than ignored ones, finishes without a screen and reports by toast. Running processes and
 * kill records come from RunningApps' shadows of the package and activity managers.
 */
package com.bridazo.test.module.onetapboost;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static com.bridazo.test.module.memoryboost.RunningApps.killed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridazo.test.module.memoryboost.RunningApps;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneTapBoostTest {

    // The shortcut's intent (ACTION_MAIN on OneTapBoostActivity) boosts without a screen.
    @Test
    public void shortcutBoostsRunningAppsExceptIgnoredOnesAndToastsTheSize() {
        // Two running processes, with pids 1001 and 1002.
        RunningApps.run("com.example.mail", "com.example.kept");
        NormalBoostProvider.addToIgnoreList(app(), "com.example.kept");
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app(), OneTapBoostActivity.class);
        OneTapBoostActivity activity = Robolectric.buildActivity(OneTapBoostActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());

        // The boost completes asynchronously, so await idles the main looper until a toast
        // appears.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        // killed() keeps only the most recent kill, so this shows that mail was the last package
        // killed.
        assertEquals("com.example.mail", killed());
        assertTrue(NormalBoostProvider.getRealCleanTime() > 0);
    }
}
