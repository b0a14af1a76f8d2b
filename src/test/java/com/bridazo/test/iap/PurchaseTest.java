/*
 * Drives an ad-removal purchase from PurchaseActivity to PurchaseLaunchpad under a main-process
 * application. It checks that an unavailable billing reply finishes the launchpad without marking
 * ads removed or closing the page.
 */
package com.bridazo.test.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.R;
import com.tormerio.iap.workflow.task.PurchaseLaunchpad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.drabevik.max.cleaner.booster.FreshProcessApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class PurchaseTest {

    // The buy goes through the billing trampoline to Play billing, which answers
    // unavailable: the screen stays open and the app unpaid.
    @Test
    public void buyingAdRemovalStaysUnpaid() throws Exception {
        Activity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        page.findViewById(R.id.t7).performClick();
        assertEquals(page.getString(R.string.a1r), ((android.widget.TextView) page.findViewById(R.id.apc)).getText().toString());
        page.findViewById(R.id.mc).performClick();
        // The launch is read from the application's shadow, which records the start made by the
        // page.
        Intent launch = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseLaunchpad.class.getName(), launch.getComponent().getClassName());
        assertEquals(AdConfig2.SECOND_OPTION_PRODUCT, launch.getStringExtra("sku"));
        Activity launchpad = Robolectric.buildActivity(PurchaseLaunchpad.class, launch).setup().get();
        // Polls at most 100 times at 20 ms each, about two seconds, because the billing reply
        // arrives asynchronously. The loop ends early once the launchpad finishes.
        for (int i = 0; i < 100 && !launchpad.isFinishing(); i++) {
            Thread.sleep(20);
        }
        // Runs the work that the billing reply posted to the main thread before the state is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launchpad.isFinishing());
        assertFalse(AdConfig2.getInstance().isAdRemoved());
        assertFalse(page.isFinishing());
    }
}
