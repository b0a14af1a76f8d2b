/*
 * Loads one AppLovin banner or MREC view for a placement and delivers it as an
 * AppLovinBannerResult. load() checks the placement id and ad unit, creates the AppLovinAdView on
 * the shared helper handler, then hops back to a Handler on the caller's looper to attach the
 * listener, set layout and start loading. The adView field is shared by these threads and the
 * listener: set on creation, handed to the result and cleared on success, or destroyed by cancel
 * while still held. requestId ties the trace started before loadNextAd to the one ended in either
 * callback.
 */
package net.vallara.ads.adadapter.ApplovinBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;
import com.drabevik.max.cleaner.booster.AppLovinHelper;
import com.drabevik.max.cleaner.booster.AppLovinBannerResult;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdPlacement;
import com.drabevik.max.cleaner.booster.AdCheckUtils;
import com.drabevik.max.cleaner.booster.AdStatistics;
import com.drabevik.max.cleaner.booster.AdSdkHelper;
import com.drabevik.max.cleaner.booster.AdLogger;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class ApplovinBannerAdapter extends AcbExpressAdapter {

    private static String TAG = "ApplovinBannerAdapter";

    /**
     * Held by the adapter only while loading; after success the result owns the view and this is
     * null.
     */
    private AppLovinAdView adView;
    private String requestId;

    public ApplovinBannerAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
    }

    private void bindLoadListener() {
        adView.setAdLoadListener(new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The trace ends on the SDK callback thread, before the hop to the helper handler.
                AdStatistics.endTrace(requestId);
                // Posted to the helper handler, the thread that also creates views and runs
                // cancel's cleanup, so the field is read and cleared in one order there.
                AdSdkHelper.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.log(TAG, "Banner loaded" + Looper.myLooper().getThread().getName());
                        AppLovinBannerResult result = new AppLovinBannerResult(placement, adView);
                        List results = new ArrayList<>();
                        results.add(result);
                        // Detaching the listener keeps the view now in the result from calling
                        // back into this adapter.
                        adView.setAdLoadListener(null);
                        // Cleared so a later cancel finds null and does not destroy the view the
                        // result now owns.
                        adView = null;
                        notifyLoadFinished(results);
                    }
                });
            }

            @Override
            public void failedToReceiveAd(int i) {
                AdStatistics.endTrace(requestId);
                AdLogger.log(TAG, "Banner failed to load with error code " + i);
                // AppLovinHelper maps the AppLovin code before it is wrapped; adView is kept, so
                // cancel can still destroy it.
                notifyLoadFailed(AdErrorFactory.createVendorError("Applovin banner", AppLovinHelper.getErrorCode(i)));
            }

        });
    }

    public static boolean initSDK(Context context) {
        // Always reports available; real readiness comes from isSdkReady.
        return true;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        AppLovinHelper.init(application, callback, AdSdkHelper.getInstance().getConfig());
    }

    @Override
    public void cancel() {
        super.cancel();
        // Runs on the helper handler, so it is ordered after any view creation or result hand-off
        // already posted there.
        AdSdkHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Null before creation or after success; only an unfinished load still holds a
                // view.
                if (null != adView) {
                    adView.setAdLoadListener(null);
                    adView.destroy();
                }
            }
        });
    }

    @Override
    public void setDefaultConfig() {
        placement.setDefaults(3600, 4, 1);
    }

    @Override
    public void load() {
        if (placement.getPlacementIds().length <= 0 ) {
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        if (!AdCheckUtils.checkAdUnit(appContext, placement.getAdUnitInfo())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }
        // Bound to the looper of the thread calling load(); constructing it on a thread without a
        // looper throws.
        final Handler handler = new Handler();

        AdSdkHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Exactly 50 picks the standard banner; any other height, such as 250 or 90, gives
                // MREC.
                final AppLovinAdSize size = placement.getAdSize().getHeight() == 50 ? AppLovinAdSize.BANNER : AppLovinAdSize.MREC;
                adView = new AppLovinAdView(size, placement.getPlacementIds()[0], appContext);
                // Listener binding, layout and loadNextAd run back on the caller's looper once the
                // view exists.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bindLoadListener();
                            // Width fills the parent; height is the size's dp height in pixels,
                            // e.g. 50 dp at density 2.0 gives 100 px.
                            adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(appContext, size.getHeight())));

                            reportStart();
                            requestId = AdStatistics.startTrace("adapter_request_async", "vendor", "APPLOVINBANNER");
                            adView.loadNextAd();
                        }catch (Throwable t) {
                            // Any throwable from binding, layout or starting the load is reported
                            // as a failure with its stack trace.
                            notifyLoadFailed(AdErrorFactory.create(9, "Unexpected exception " + (t == null ? "exception=null" : Log.getStackTraceString(t))));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean isSdkReady() {
        // Readiness follows AppLovinHelper's enabled state.
        return AppLovinHelper.isEnabled();
    }

}
