/*
 * Opens the two cross-promotion pages under the main-process application class and checks what
 * each shows. The done page receives its texts and module through intent extras. It must stay open
 * after five seconds of main-looper time, with its toolbar titled from EXTRA_KEY_TOOLBAR_TITLE.
 */
package com.bridazo.test.module.crossmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.drabevik.max.cleaner.booster.FreshProcessApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import com.drabevik.max.cleaner.booster.R;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class CrossMarketTest {

    @Test
    public void crossPromotionDonePageShowsTheDoneTitle() {
        Intent intent = new Intent().putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Junk").putExtra("EXTRA_KEY_LABEL_TITLE", "Cleaned")
                .putExtra("EXTRA_KEY_LABEL_SUBTITLE", "100 MB").putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean").putExtra("EXTRA_KEY_ORIGIN", "");
        Activity page = Robolectric.buildActivity(CrossMarketDonePageActivity.class, intent).setup().get();
        // Five seconds of looper time runs any delayed tasks posted within that span, so a timed
        // close inside five seconds would fail the isFinishing check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(page.isFinishing());
        assertEquals("Junk", ((android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void crossPromotionInterstitialShowsThePromotedApp() {
        Activity page = Robolectric.buildActivity(InterstitialCrossMarketPromotionActivity.class).setup().get();
        // Idling runs posted work, so the promoted texts are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the promoted app's texts (the defaults while no test variation is served)
        assertEquals("Water Reminder", ((android.widget.TextView) page.findViewById(R.id.bwe)).getText().toString());
        assertEquals("INSTALL NOW", ((android.widget.TextView) page.findViewById(R.id.bis)).getText().toString());
    }
}
