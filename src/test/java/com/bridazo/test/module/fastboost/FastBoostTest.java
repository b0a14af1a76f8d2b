/*
 * Runs the fast boost window with two running apps, one of them on the ignore list, and checks
 * that only the other one is stopped and that the page shows the message passed in the intent.
 */
package com.bridazo.test.module.fastboost;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static com.bridazo.test.module.memoryboost.RunningApps.killed;
import static com.bridazo.test.module.memoryboost.RunningApps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.module.memoryboost.RunningApps;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastBoostTest {

    // The window as ClipboardContent opens it.
    @Test
    public void fastBoostStopsRunningAppsExceptIgnoredOnesAndShowsTheMessage() {
        RunningApps.run("com.example.mail", "com.example.kept");
        NormalBoostProvider.addToIgnoreList(app(), "com.example.kept");
        Intent intent = new Intent(app(), FastBoostActivity.class)
                .putExtra("EXTRA_BOOST_TITLE", "Boosting").putExtra("EXTRA_BOOST_MESSAGE", "Freed")
                .putExtra("EXTRA_KEY_TYPE_FROM", "UserPresent_Clipboard").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FastBoostActivity activity = Robolectric.buildActivity(FastBoostActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);

        // The message is matched with a trailing space, so the page is expected to show more text
        // after "Freed".
        assertTrue(await(() -> showsText(content, "Freed ")));
        // killed() reports com.example.mail, while the ignored com.example.kept is left running.
        assertEquals("com.example.mail", killed());
    }
}
