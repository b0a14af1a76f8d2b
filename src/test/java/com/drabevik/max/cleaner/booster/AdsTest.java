/*
 * Exercises the app's ad layer under Robolectric. Covers the AdManager path that screens use, the
 * framework loaders beneath it (NativeAdManager for native placements, InterstitialAdSource for
 * interstitials), and the two switches that keep ads off: withdrawn GDPR consent and the
 * remove-ads purchase flag. A final test covers how a native ad reports its display and click.
 * Loads finish off the main thread, so each helper pairs a listener that sets a flag with waitFor,
 * which pumps the main looper and sleeps until the flag is set. The bundled config decides which
 * vendors a placement has and in what order. The tests expect every vendor to return no ad, except
 * where the AppLovin native service is replaced.
 */
package com.drabevik.max.cleaner.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdService;
import com.applovin.sdk.AppLovinSdk;
import com.bridazo.test.module.gdpr.setting.GDPRSettingActivity;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The app's placements asking the ad layer for their ads, and what keeps ads off. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Set fresh before each test from Robolectric's current application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** What a screen's AdLoader.AdLoadListener hears. */
    private static class Heard implements AdLoader.AdLoadListener {
        final List<NativeAd2> ads = new ArrayList<>();
        final List<AdError> failed = new ArrayList<>();
        /**
         * Held in a one-element array so waitFor can poll the same flag the listener sets.
         */
        final boolean[] finished = {false};

        @Override
        public void onAdReceived(List<NativeAd2> received) {
            // Appends, so several deliveries during one load would all be counted.
            ads.addAll(received);
        }

        @Override
        public void onAdFailed(AdError error) {
            failed.add(error);
        }

        @Override
        public void onAdFinished(AdError error) {
            // Only completion matters here; the error is ignored because failures are checked
            // through the failed list.
            finished[0] = true;
        }
    }

    /** The ad framework starts on its worker thread and the networks answer there too. */
    private static void waitFor(boolean[] flag) throws InterruptedException {
        // Up to 500 rounds, each idling the main looper to run posted callbacks and then sleeping
        // 10 ms, which is about 5 seconds plus idle time. The assertion fails the test if the flag
        // is still unset.
        for (int i = 0; i < 500 && !flag[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(flag[0]);
    }

    /** As a screen does it (HomeFragment.displayMainAd, AdCardItem.loadAd). */
    private static Heard load(String placement) throws InterruptedException {
        Heard heard = new Heard();
        // The placement is activated before its loader is created and loaded; the helper returns
        // only after onAdFinished.
        AdManager.activate(placement);
        AdManager.createLoader(placement).load(heard);
        waitFor(heard.finished);
        return heard;
    }

    /** The ad framework's loader that AdLoader runs; it reports the vendors' own error. */
    private static AdError3 loadThroughFramework(String placement) throws InterruptedException {
        final AdError3[] error = {null};
        final boolean[] done = {false};
        // Asks the framework for 1 ad and keeps the error it finishes with; that is null if it
        // finished without an error.
        NativeAdManager.getInstance().createLoader(placement).load(1, new NativeAdLoader2.NativeLoadListener() {
            @Override
            public void onAdFinished(NativeAdLoader2 loader, AdError3 e) {
                error[0] = e;
                done[0] = true;
            }
        });
        waitFor(done);
        return error[0];
    }

    @Test
    public void homeAndDonePagesAskTheAdLayerAndHearNoFill() throws Exception {
        for (String placement : new String[]{"HomePage", "Done"}) {
            Heard heard = load(placement);
            assertTrue(placement, heard.ads.isEmpty());
            assertEquals(placement, 1, heard.failed.size());
            // Both placements end with no ads and exactly one failure, code 14.
            assertEquals(placement, 14, heard.failed.get(0).getCode());
        }
        // A load that got no fill leaves nothing cached for fetchAds to return.
        assertTrue(AdManager.fetchAds("HomePage").isEmpty());
    }

    @Test
    public void placementsRunTheirVendorsInConfigOrder() throws Exception {
        // Every vendor is asked in the bundled config's order; the last one's answer is reported.
        assertEquals("InmobiNative: Ad request successful but no ad served.", loadThroughFramework("HomePage").getMessage());
        AdError3 done = loadThroughFramework("Done");
        assertEquals(14, done.getCode());
        // Done is configured with 3 vendors; the code 14 above is the last one's.
        assertEquals(3, NativeAdManager.getInstance().getPlacement(app, "Done").getVendors().size());
        // A placement the config does not name: "placement not found", no vendor is asked.
        assertEquals(2, loadThroughFramework("NotConfigured").getCode());
        assertNull(NativeAdManager.getInstance().getPlacement(app, "NotConfigured"));
    }

    @Test
    public void donePageInterstitialLoadsThroughItsVendors() throws Exception {
        // The done page (InterstitialAdPresenter.prepare) has no cached ad, so its loader asks
        // "DonePage"'s placements, WireMix then OpenScreenYH, for one; each vendor answers no fill.
        String[][] expected = {{"WireMix", "22", "ApplovinInterstitial: 204"}, {"OpenScreenYH", "14", "No fill"}};
        for (String[] placement : expected) {
            final AdError3[] error = {null};
            final boolean[] finished = {false};
            // One loader per DonePage vendor asking for 1 ad; a delivered ad is treated as a
            // failure.
            InterstitialAdSource.createLoader("DonePage", placement[0]).load(1, new InterstitialLoader.InterstitialLoaderCallback() {
                @Override
                public void onAdReceived(List<InterstitialAdWrapper> list) {
                    throw new AssertionError("no network fills");
                }

                @Override
                public void onAdFinished(AdError3 e) {
                    error[0] = e;
                    finished[0] = true;
                }
            });
            waitFor(finished);
            assertEquals(placement[0], Integer.parseInt(placement[1]), error[0].getCode());
            assertEquals(placement[0], placement[2], error[0].getMessage());
        }
    }

    @Test
    public void consentWithdrawnInSettingsKeepsAdsOff() throws Exception {
        // The default locale is saved and restored in the finally block, so the German locale set
        // next does not leak into other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Settings' GDPR row (GdprSettingCard) opens this screen; the user unticks the switch.
            ViewGroup content = Robolectric.buildActivity(GDPRSettingActivity.class,
                    new Intent(app, GDPRSettingActivity.class)).setup().get().findViewById(android.R.id.content);
            ListView list = (ListView) content.getChildAt(0);
            // Consent starts granted, with row 0 checked.
            assertTrue(list.isItemChecked(0));
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertFalse(list.isItemChecked(0));
            assertFalse(AdsManager.getInstance().isGdprConsentGranted());
            // With consent withdrawn, a load still finishes with exactly one failure, no ads and
            // nothing cached.
            Heard heard = load("HomePage");
            assertEquals(1, heard.failed.size());
            assertTrue(heard.ads.isEmpty());
            assertTrue(AdManager.fetchAds("HomePage").isEmpty());
        } finally {
            // Resets the consent state in finally so a failed assertion does not leave consent
            // withdrawn for later tests.
            AdsManager.getInstance().setGdprState(3, 1);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void removeAdsBoughtKeepsAdsOff() throws Exception {
        // Only test code sets the purchase; the billing stand-in answers unpaid.
        app.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit()
                .putBoolean("remove_ads_purchased", true).commit();
        assertTrue(AdConfig2.getInstance().isAdDisabled());
        // A load of Done then fails once with no ads and nothing cached.
        Heard heard = load("Done");
        assertEquals(1, heard.failed.size());
        assertTrue(heard.ads.isEmpty());
        assertTrue(AdManager.fetchAds("Done").isEmpty());
    }

    @Test
    public void aShownHomePageAdReportsItsDisplayAndClick() throws Exception {
        // AppLovin, HomePage's first vendor, answers with a creative made here.
        final int[] impressions = {0};
        // A creative whose title the bound view must show, and whose impression count the test can
        // read.
        final AppLovinNativeAd creative = new AppLovinNativeAd() {
            public String getTitle() { return "Test Ad"; }
            public String getCtaText() { return "Install"; }
            public String getIconUrl() { return ""; }
            public String getImageUrl() { return ""; }
            public String getDescriptionText() { return "test creative"; }
            public void trackImpression() { impressions[0]++; }
            public void launchClickTarget(Context context) { }
        };
        // The SDK's private nativeAdService field is swapped by reflection so loads answer with
        // the creative. The original is kept in noFill and restored in finally.
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        AppLovinNativeAdService noFill = sdk.getNativeAdService();
        ReflectionHelpers.setField(sdk, "nativeAdService", new AppLovinNativeAdService() {
            @Override
            public void loadNativeAds(String zoneId, String placement, AppLovinNativeAdLoadListener listener) {
                listener.onNativeAdsLoaded(Collections.singletonList(creative));
            }
        });
        try {
            Heard heard = load("HomePage");
            assertTrue(heard.failed.isEmpty());
            assertEquals(1, heard.ads.size());
            // The ad goes straight to the listener and is not cached, so fetchAds stays empty.
            assertTrue(AdManager.fetchAds("HomePage").isEmpty());
            NativeAd2 ad = heard.ads.get(0);
            final boolean[] clicked = {false};
            ad.setListener(new NativeAd2.NativeAdListener2() {
                @Override
                public void onAdClicked() {
                    clicked[0] = true;
                }
            });
            // Bound as HomeFragment.displayMainAd binds it.
            NativeAdContainerView contentView = new NativeAdContainerView(app);
            // Inflates the home page's ad template and registers each of its views as a role slot
            // on the container.
            View template = LayoutInflater.from(app).inflate(R.layout.lq, null);
            contentView.setContentView(template);
            contentView.setAdTitleView((TextView) template.findViewById(R.id.c8));
            contentView.setAdBodyView((TextView) template.findViewById(R.id.b9));
            contentView.setAdPrimaryView((AcbNativeAdPrimaryView) template.findViewById(R.id.c0));
            contentView.setAdIconView((AcbNativeAdIconView) template.findViewById(R.id.bq));
            contentView.setAdChoiceView((ViewGroup) template.findViewById(R.id.bk));
            contentView.setAdActionView(template.findViewById(R.id.ba));
            // Reporting the view fills the bound views and sends one impression to the network and
            // one event to EventTracker.
            contentView.reportAdViewed(ad);
            assertEquals("Test Ad", ((TextView) template.findViewById(R.id.c8)).getText().toString());
            // The display goes to the network and into the app's event record.
            assertEquals(1, impressions[0]);
            EventTracker.Event viewed = lastEvent("IA_APP_HomePage_NativeAd");
            // The event's AdViewed parameter carries the ad's placement.
            assertEquals(ad.getAdPlacement(), viewed.params.get("AdViewed"));
            // The user taps the ad's action view: the screen's listener hears the click.
            assertTrue(template.findViewById(R.id.ba).performClick());
            assertTrue(clicked[0]);
            // Releases the ad before the finally block puts the SDK's original service back.
            ad.release();
        } finally {
            ReflectionHelpers.setField(sdk, "nativeAdService", noFill);
        }
    }

    /**
     * Scans all recorded events and keeps the last one with the given name, failing the test if
     * none matches.
     */
    private static EventTracker.Event lastEvent(String name) {
        EventTracker.Event found = null;
        for (EventTracker.Event event : EventTracker.getEvents()) {
            if (event.name.equals(name)) {
                found = event;
            }
        }
        assertTrue(name, found != null);
        return found;
    }
}
