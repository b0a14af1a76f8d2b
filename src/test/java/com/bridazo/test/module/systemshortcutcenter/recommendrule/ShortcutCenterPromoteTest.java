/*
 * Checks that the shortcut-center promotion, opened with the toolbar and label extras a done page
 * passes along, closes itself once the enable view is tapped, with the main-process application
 * class installed.
 */
package com.bridazo.test.module.systemshortcutcenter.recommendrule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drabevik.max.cleaner.booster.FreshProcessApps;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class ShortcutCenterPromoteTest {

    @Test
    public void enablingTheShortcutCenterClosesThePromotion() {
        Intent intent = new Intent().putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Boost").putExtra("EXTRA_KEY_LABEL_TITLE", "Boosted")
                .putExtra("EXTRA_KEY_LABEL_SUBTITLE", "300 MB");
        Activity page = Robolectric.buildActivity(PromoteSystemShortcutCenterActivity.class, intent).setup().get();
        // Ten seconds of looper time lets delayed work from setup run, so the page is in its final
        // state before the view is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View enable = page.findViewById(R.id.at0);
        assertNotNull(enable);
        enable.performClick();
        assertTrue(page.isFinishing());
    }
}
