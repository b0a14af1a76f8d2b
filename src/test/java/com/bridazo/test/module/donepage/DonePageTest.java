package com.bridazo.test.module.donepage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.iap.DonePageRemoveAdPromoteActivity;
import com.bridazo.test.iap.PurchaseActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.recommendrule.PromoteAppLockActivity;
import com.bridazo.test.module.autoclean.recommendrule.AutoCleanPromoteDonePageActivity;
import com.bridazo.test.module.chargingimprover.recommendrule.PromoteChargingImproverActivity;
import com.bridazo.test.module.crossmarket.CrossMarketDonePageActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.memoryboost.RunningApps;
import com.bridazo.test.module.qrcode.android.recommendrule.QRCodeScanRecommendActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.ChargingImproverPrefs;
import com.drabevik.max.cleaner.booster.CpuFunctionViewHolder;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.drabevik.max.cleaner.booster.FreshProcessApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class DonePageTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A feature finishes: its done page opens in the form the placement ranks first. */
    private Intent finish(String module) {
        Activity from = finishedFeature();
        DialogHelper.startDonePage(from, module, "Title", "Done", "100 MB");
        return shadowOf(from).getNextStartedActivity();
    }

    /** The user has turned auto clean on, set an app-lock password and installed the promoted water app. */
    private static void firstPromotionsTaken() {
        SettingProvider.setAutoCleanSwitch(app(), true);
        AppLockProvider.setPassword("1234", AppLockProvider.LOCK_TYPE_PIN);
        RunningApps.install("com.health.lab.drink.water.tracker");
    }

    private Activity finishedFeature() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    // A finished feature's done page is the highest-ranked promotion that
    // may show: auto clean, then (auto clean on) app lock, then (password set) the cross-market
    // page, then (its app installed) the charging improver, then the ad-removal offer.
    @Test
    public void theDonePageOffersTheRankedPromotionThatMayShow() {
        assertEquals(AutoCleanPromoteDonePageActivity.class.getName(), finish("JunkClean").getComponent().getClassName());
        SettingProvider.setAutoCleanSwitch(app(), true);
        assertEquals(PromoteAppLockActivity.class.getName(), finish("MemoryBoost").getComponent().getClassName());
        AppLockProvider.setPassword("1234", AppLockProvider.LOCK_TYPE_PIN);
        Intent cross = finish("CpuCooler");
        assertEquals(CrossMarketDonePageActivity.class.getName(), cross.getComponent().getClassName());
        assertEquals("CpuCooler", cross.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        RunningApps.install("com.health.lab.drink.water.tracker");
        assertEquals(PromoteChargingImproverActivity.class.getName(), finish("BatterySaver").getComponent().getClassName());
        // shown, it waits its interval: next comes the ad-removal offer
        assertEquals(DonePageRemoveAdPromoteActivity.class.getName(), finish("BatterySaver").getComponent().getClassName());
    }

    // Once the promotions are taken and the ad-removal offer has shown, the next done page
    // is the list of the config's cards; a card opens its feature.
    @Test
    public void finishingAFeatureShowsTheRankedCardsAndACardOpensItsFeature() throws Exception {
        firstPromotionsTaken();
        ChargingImproverPrefs.setSwitchEnabled(true);
        Robolectric.buildActivity(DonePageRemoveAdPromoteActivity.class, finish("MemoryBoost")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent next = finish("JunkClean");
        assertEquals(DonePageListActivity.class.getName(), next.getComponent().getClassName());

        Activity done = Robolectric.buildActivity(DonePageListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = done.findViewById(R.id.zj);
        // the config's JunkClean list, less the cards that are not valid now or not registered
        assertEquals(8, list.getAdapter().getItemCount());
        // the entrance plays (Lottie loads its file on a background thread), then the bar shrinks
        // and the cards show
        JunkCleanTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        CpuFunctionViewHolder first = (CpuFunctionViewHolder) list.findViewHolderForAdapterPosition(0);
        first.cardView.performClick();
        assertEquals(PowerBoostScanActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    // With the promotions above it taken, an unpaid user's done page offers ad removal,
    // which leads to the purchase.
    @Test
    public void theRankedRemoveAdOfferReplacesTheListAndLeadsToPurchase() {
        firstPromotionsTaken();
        ChargingImproverPrefs.setSwitchEnabled(true);
        Intent next = finish("MemoryBoost");
        assertEquals(DonePageRemoveAdPromoteActivity.class.getName(), next.getComponent().getClassName());

        Activity offer = Robolectric.buildActivity(DonePageRemoveAdPromoteActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        offer.findViewById(R.id.mb).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
    }

    // A finished security scan offers the QR scanner first, once.
    @Test
    public void securityDonePageOffersTheQrScannerOnce() {
        assertEquals(QRCodeScanRecommendActivity.class.getName(), finish("Security").getComponent().getClassName());
        assertEquals(AutoCleanPromoteDonePageActivity.class.getName(), finish("Security").getComponent().getClassName());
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
