// Stand-in for the maker's ad framework (not available; obfuscated name kept): a loaded rewarded
// video. b() shows it, m() releases it, and the listener in field a hears about the reward.
package net.vallara.ads.base;

import com.drabevik.max.cleaner.booster.AdError3;
import com.drabevik.max.cleaner.booster.AdPresenter;

public class m {

    public interface a_2 {
        void a();
    }

    public a_2 a;
    private final AdPresenter ad;
    private boolean displayed;

    public m(AdPresenter ad) {
        this.ad = ad;
    }

    /** Shows the video; once it has been displayed and closed, the reward is granted. */
    public void b() {
        ad.setInteractionListener(new AdPresenter.AdInteractionListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                if (displayed && a != null) {
                    a.a();
                }
            }

            @Override
            public void onAdDisplayed() {
                displayed = true;
            }

            @Override
            public void onAdDisplayFailed(AdError3 error) {
            }
        });
        ad.show(null, "");
    }

    public void m() {
        a = null;
        ad.destroy();
    }
}
