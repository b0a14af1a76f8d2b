package net.vallara.ads.adadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.AdAdapter;
import com.drabevik.max.cleaner.booster.AdError2;
import com.drabevik.max.cleaner.booster.AdError3;
import com.drabevik.max.cleaner.booster.AdsManager;
import com.drabevik.max.cleaner.booster.BaseAd;
import com.drabevik.max.cleaner.booster.NativeAdLoader2;
import com.drabevik.max.cleaner.booster.NativeAdManager;
import com.drabevik.max.cleaner.booster.VendorConfig;
import com.drabevik.max.cleaner.booster.VendorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The 13 ad adapters, created and loaded the way the ad framework does it (AdAdapter.create). */
@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    private static final String[] ADAPTERS = {
            "AdmobInterstitial", "AdmobRewardedVideo", "AdxInterstitial", "AdxRewardedVideo",
            "ApplovinBanner", "ApplovinInterstitial", "ApplovinNative", "ApplovinRewardedVideo",
            "DfpBanner", "FacebooknativeBanner", "InmobiBanner", "InmobiInterstitial", "InmobiNative"};

    private Application app;

    @Before
    public void startAdFramework() {
        app = RuntimeEnvironment.getApplication();
        // A load asked of the ad framework before its init is replayed once init is done.
        final boolean[] done = {false};
        NativeAdManager.getInstance().createLoader("NotConfigured").load(1, new NativeAdLoader2.NativeLoadListener() {
            @Override
            public void onAdFinished(NativeAdLoader2 loader, AdError3 error) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals(true, done[0]);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private AdError2 load(String name, String... ids) {
        VendorConfig vendor = new VendorConfig("Check", new VendorInfo(name),
                "net.vallara.ads.adadapter." + name + "Adapter." + name + "Adapter", ids, null, false, 0);
        AdAdapter adapter = AdAdapter.create(app, vendor);
        assertNotNull(name, adapter);
        final List<AdError2> result = new ArrayList<>();
        adapter.setListener(new AdAdapter.LoadListener() {
            @Override
            public void onLoadResult(AdAdapter adapter, List<BaseAd> ads, AdError2 error) {
                assertEquals(null, ads);
                result.add(error);
            }
        });
        adapter.startLoad();
        // The vendor SDKs answer on the main looper and on the ad framework's worker thread.
        for (int i = 0; i < 300 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        if (result.isEmpty()) {
            // No answer from the vendor: the adapter's load timer (60 s) ends the load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        assertEquals(name, 1, result.size());
        return result.get(0);
    }

    @Test
    public void eachAdapterLoadsToItsNetworksNoFill() {
        // The Google, AppLovin and InMobi networks are stand-ins that answer no fill. Facebook's
        // SDK is the real one: its load asks graph.facebook.com, so only its branches before the
        // request are run here (see withoutPlacementIdNoNetworkIsAsked).
        String[][] expected = {
                {"AdmobInterstitial", "22", "Admob Interstitial: 3"},
                // Its RewardedAdLoadCallback handles no failure, so its load timer ends it.
                {"AdmobRewardedVideo", "19", null},
                {"AdxInterstitial", "14", "No fill"},
                {"AdxRewardedVideo", "14", "No fill"},
                {"ApplovinBanner", "22", "Applovin banner: 204"},
                {"ApplovinInterstitial", "22", "ApplovinInterstitial: 204"},
                {"ApplovinNative", "22", "ApplovinNative: 204"},
                {"ApplovinRewardedVideo", "22", "ApplovinRewardedVideo: 204"},
                {"DfpBanner", "22", "Dfp Banner: 3"},
                {"InmobiBanner", "14", "No fill"},
                {"InmobiInterstitial", "14", "No fill"},
                {"InmobiNative", "22", "InmobiNative: Ad request successful but no ad served."}};
        for (String[] adapter : expected) {
            AdError2 error = load(adapter[0], "1");
            assertEquals(adapter[0], Integer.parseInt(adapter[1]), error.getCode());
            if (adapter[2] != null) {
                assertEquals(adapter[0], adapter[2], error.getMessage());
            }
        }
    }

    @Test
    public void withoutPlacementIdNoNetworkIsAsked() {
        for (String name : ADAPTERS) {
            if (name.startsWith("Adx")) {
                continue; // their load is the DFP adapters' (stand-ins)
            }
            // The InMobi banner and interstitial adapters read the first id, so they get an empty one.
            boolean readsFirstId = name.equals("InmobiBanner") || name.equals("InmobiInterstitial");
            AdError2 error = readsFirstId ? load(name, "") : load(name);
            assertEquals(name, 15, error.getCode());
        }
    }

    @Test
    public void consentWithheldStopsGoogleLoads() {
        // A GDPR user (4) who declined (2).
        AdsManager.getInstance().setGdprState(4, 2);
        try {
            for (String name : new String[]{"AdmobInterstitial", "AdmobRewardedVideo"}) {
                AdError2 error = load(name, "1");
                assertEquals(name, 22, error.getCode());
                assertTrue(name, error.getMessage().contains("GDPR NOT CONSENT"));
            }
        } finally {
            AdsManager.getInstance().setGdprState(3, 1);
        }
    }
}
