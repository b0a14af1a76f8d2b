package com.bridazo.test.module.donepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.iap.DonePageRemoveAdPromoteActivity;
import com.bridazo.test.iap.PurchaseActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.CpuFunctionViewHolder;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.drabevik.max.cleaner.booster.FreshProcessApps;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class DonePageTest {

    @SuppressWarnings("unchecked")
    static Map<String, Object> config(String... path) {
        Map<String, Object> map = (Map<String, Object>) ConfigHelper.getConfigMap("Application");
        for (String key : path) {
            if (!(map.get(key) instanceof Map)) {
                map.put(key, new HashMap<String, Object>());
            }
            map = (Map<String, Object>) map.get(key);
        }
        return map;
    }

    @After
    @SuppressWarnings("unchecked")
    public void dropConfig() {
        ((Map<String, Object>) ConfigHelper.getConfigMap("Application")).remove("ContentRecommendRule");
    }

    private Activity finishedFeature() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void finishingAFeatureShowsTheRankedCardsAndACardOpensItsFeature() {
        Activity from = finishedFeature();
        DialogHelper.startDonePage(from, "JunkClean", "Junk", "Cleaned", "100 MB");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), next.getComponent().getClassName());

        Activity done = Robolectric.buildActivity(DonePageListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = done.findViewById(R.id.zj);
        // the config's JunkClean list, less the cards that are not valid now or not registered
        assertEquals(7, list.getAdapter().getItemCount());
        // the entrance plays, then the bar shrinks and the cards show
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        CpuFunctionViewHolder first = (CpuFunctionViewHolder) list.findViewHolderForAdapterPosition(0);
        first.cardView.performClick();
        assertEquals(PowerBoostScanActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRankedRemoveAdOfferReplacesTheListAndLeadsToPurchase() {
        Map<String, Object> priority = config("ContentRecommendRule", "PlacementsA", "DonePage", "Priority");
        priority.put("RemoveAdPromote", 10);
        Activity from = finishedFeature();
        DialogHelper.startDonePage(from, "MemoryBoost", "Boost", "Boosted", "300 MB");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DonePageRemoveAdPromoteActivity.class.getName(), next.getComponent().getClassName());

        Activity offer = Robolectric.buildActivity(DonePageRemoveAdPromoteActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        offer.findViewById(R.id.mb).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeldAdPageClosesWhenNoAdIsHeld() {
        Intent intent = new Intent(finishedFeature(), PromoteAdActivity.class)
                .putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean")
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Junk")
                .putExtra("EXTRA_KEY_LABEL_TITLE", "Cleaned")
                .putExtra("EXTRA_KEY_LABEL_SUBTITLE", "100 MB");
        Activity page = Robolectric.buildActivity(PromoteAdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the ad stand-ins fill nothing, so no native ad is held for the page
        assertTrue(page.isFinishing());
    }
}
