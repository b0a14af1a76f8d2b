package com.drabevik.max.cleaner.booster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The done page's interstitial (DonePageInterstitialPlacement) as the done page drives it:
 * loadAndDisplay with the page's ad, then display; contents ranked by the app's bundled config
 * (Ad first, then the cross-market promotion).
 */
@RunWith(RobolectricTestRunner.class)
public class DonePageInterstitialPlacementTest {

    /** The done page's ad, answering prepare with the given result. */
    private static class PageAd implements InterstitialAd {
        final boolean loads;
        final List<String> calls = new ArrayList<>();

        PageAd(boolean loads) {
            this.loads = loads;
        }

        public void prepare(InterstitialPrepareListener listener) {
            listener.onPrepared(loads);
        }

        public boolean isReady() {
            return loads;
        }

        public void release() {
            calls.add("release");
        }

        public String getAdTitle() {
            return "ADMOBINTERSTITIAL";
        }

        public void recordDone() {
        }

        public void show(InterstitialAdCloseListener listener) {
            calls.add("show");
            listener.onClosed();
        }
    }

    private static boolean[] loadAndDisplay(InterstitialAd ad, final List<String> events) {
        final boolean[] result = new boolean[3];
        DonePageInterstitialPlacement.getInstance().loadAndDisplay(ad, new DonePageInterstitialPlacement.ResultCallback() {
            @Override
            public void onResult(boolean succeed, boolean isAd) {
                result[0] = true;
                result[1] = succeed;
                result[2] = isAd;
                DonePageInterstitialPlacement.getInstance().display(RuntimeEnvironment.getApplication(), new DonePageInterstitialPlacement.DisplayListener() {
                    @Override
                    public void onOpened() {
                        events.add("opened");
                    }

                    @Override
                    public void onFinished() {
                        events.add("finished");
                    }
                });
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    // A prepared ad (ranked first) is shown and its close ends the interstitial; an ad that
    // fails to prepare is released and the cross-market promotion shows instead.
    @Test
    public void donePageShowsItsAdWhenPreparedAndGoesOnWithout() {
        List<String> events = new ArrayList<>();
        PageAd ready = new PageAd(true);
        assertArrayEquals(new boolean[]{true, true, true}, loadAndDisplay(ready, events));
        assertTrue(ready.calls.contains("show"));
        assertEquals("finished", events.get(events.size() - 1));
        DonePageInterstitialPlacement.getInstance().release();

        events.clear();
        PageAd failing = new PageAd(false);
        assertArrayEquals(new boolean[]{true, true, false}, loadAndDisplay(failing, events));
        assertEquals("[release]", failing.calls.toString());
        assertEquals(com.bridazo.test.module.crossmarket.InterstitialCrossMarketPromotionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
