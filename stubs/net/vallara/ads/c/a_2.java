// Stand-in for the maker's ad framework (not available; obfuscated name kept): a rewarded video
// request. a(listener) hands out the videos cached for the placement, else loads one through the
// placement's vendors, then reports the end.
package net.vallara.ads.c;

import android.os.Handler;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.AdError3;
import com.drabevik.max.cleaner.booster.AdPresenter;
import com.drabevik.max.cleaner.booster.BaseAd;
import com.drabevik.max.cleaner.booster.BaseAdLoader;
import com.drabevik.max.cleaner.booster.InterstitialAdSource;
import com.drabevik.max.cleaner.booster.RewardedVideoAdManager;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.m;

public class a_2 {

    public interface a_3 {
        void a(List<m> ads);

        void a();
    }

    /** Load timeout in milliseconds. */
    public int g_3;
    private final String placement;

    a_2(String placement) {
        this.placement = placement;
    }

    public void a(final a_3 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BaseAd> ads = RewardedVideoAdManager.getInstance().fetchAds(placement, 1);
                if (!ads.isEmpty()) {
                    deliver(ads, listener);
                    listener.a();
                    return;
                }
                new InterstitialAdSource.PlacementLoader(RewardedVideoAdManager.getInstance().getManager(), placement)
                        .load(1, new BaseAdLoader.AdLoadListener() {
                            @Override
                            public void onLoadSucceeded(BaseAdLoader loader, List<BaseAd> loaded) {
                                deliver(loaded, listener);
                            }

                            @Override
                            public void onLoadFailed(BaseAdLoader loader, AdError3 error) {
                                listener.a();
                            }
                        });
            }
        });
    }

    private static void deliver(List<BaseAd> ads, a_3 listener) {
        List<m> result = new ArrayList<>();
        for (BaseAd ad : ads) {
            if (ad instanceof AdPresenter) {
                result.add(new m((AdPresenter) ad));
            }
        }
        if (!result.isEmpty()) {
            listener.a(result);
        }
    }
}
