/*
 * Tests the gold store page under FreshProcessApps.MainProcessApp. The page shows GoldManager's
 * total and updates it after a reward. When no reward video is available it shows a toast and
 * leaves the total unchanged. Its feature list opens the big-files page. The main looper is idled
 * after setup and after each action so posted work runs before any view is read.
 */
package com.bridazo.test.module.goldsystem;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.drabevik.max.cleaner.booster.FreshProcessApps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class GoldStoreTest {

    @Test
    public void theStoreShowsTheGoldTotalAndAddsTheReward() {
        Activity store = Robolectric.buildActivity(GoldStoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView gold = store.findViewById(R.id.o8);
        // The total is read before any action, so later checks compare against this base rather
        // than a fixed number.
        int before = GoldManager.getTotalGold();
        assertEquals(String.valueOf(before), gold.getText().toString());
        // the reward video's callback grants the "Ad" reward
        GoldManager.rewardGold("Ad");
        // Advancing the main looper 3 s lets delayed UI work after the reward reach the text view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // For example, with a base of 100 and an Ad reward of 10, both the total and the shown
        // text must become 110.
        assertEquals(before + GoldManager.getGoldFor("Ad"), GoldManager.getTotalGold());
        assertEquals(String.valueOf(GoldManager.getTotalGold()), gold.getText().toString());

        // no reward video is filled: the store says so and grants nothing
        store.findViewById(R.id.oe).performClick();
        // the vendors answer from the ad layer's loading thread
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(store.getString(R.string.nz), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The failed request grants nothing: the total stays at the base plus the single earlier
        // reward.
        assertEquals(before + GoldManager.getGoldFor("Ad"), GoldManager.getTotalGold());
    }

    @Test
    public void tappingAStoreFeatureOpensIt() {
        Activity store = Robolectric.buildActivity(GoldStoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = store.findViewById(R.id.oc);
        // AppLockTest.findTextView finds the title view, and findContainingItemView climbs to its
        // RecyclerView item so the item's own click listener fires.
        android.view.View title = com.bridazo.test.module.appprotect.AppLockTest.findTextView(list, store.getString(R.string.hv));
        list.findContainingItemView(title).performClick();
        assertEquals(com.bridazo.test.module.bigfiles.BigFilesHomeActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }
}
