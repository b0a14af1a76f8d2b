/*
 * Loads Facebook Audience Network native banner ads, either directly or through a prior bid.
 * requestBid() maps the configured banner size to a bid format, arms a timeout, asks for a bid,
 * stores a successful response in bidResponse, reports it to the bid listener and schedules its
 * expiry on the shared loadTimeoutTimer. load() then either consumes that stored bid with
 * notifyWin and loadAdFromBid, or calls a plain loadAd when the config is not bidding. The SDK
 * answers through adListener, which wraps the ad and reports success or failure to the base class.
 * A bidding load only works after requestBid() has succeeded and before the bid expires or is
 * cancelled.
 */
package net.vallara.ads.adadapter.FacebooknativeBannerAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.drabevik.max.cleaner.booster.AcbFacebookNativeBannerAd;
import com.drabevik.max.cleaner.booster.AdAdapter;
import com.drabevik.max.cleaner.booster.BiddingAdapter;
import com.drabevik.max.cleaner.booster.BidListener;
import com.drabevik.max.cleaner.booster.BidCallbackDispatcher;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdPlacementConfig;
import com.drabevik.max.cleaner.booster.AdCheckUtils;
import com.drabevik.max.cleaner.booster.AdStatistics;
import com.drabevik.max.cleaner.booster.ConfigReader2;
import com.drabevik.max.cleaner.booster.HandlerTimer;
import com.drabevik.max.cleaner.booster.AdLogger;

import java.util.ArrayList;

public class FacebooknativeBannerAdapter extends AdAdapter implements BiddingAdapter {

    /**
     * Set by load() and cleared once onAdLoaded hands it to the wrapper, so a repeated onAdLoaded
     * without a new load takes the failure path instead of wrapping the same object twice.
     */
    private NativeBannerAd nativeBannerAd;
    /**
     * Winning bid held between requestBid() and load(); cleared when load() consumes it, when the
     * expiry task reports it lost, or on cancel().
     */
    private FBAdBidResponse bidResponse;
    /**
     * Refreshed from the config on every load(), so onAdLoaded stamps an eCPM only on ads that
     * came from a bid.
     */
    private boolean isBidding = false;
    /**
     * Bid price copied in load() before bidResponse is cleared, because onAdLoaded runs after the
     * response is gone.
     */
    private double price;
    /**
     * Trace handle opened by startRequest() and closed by endTrace in onError, onAdLoaded or the
     * missing-bid branch of load().
     */
    private String requestId;
    /**
     * Relays bid success and failure to whatever listener setBidListener() installed.
     */
    private BidCallbackDispatcher adCallback = new BidCallbackDispatcher();

    public FacebooknativeBannerAdapter(final Context context, final AdPlacementConfig adPlacement) {
        super(context, adPlacement);
    }

    /**
     * Marks the start of an SDK load; every path that follows must close the trace with requestId.
     */
    private void startRequest() {
        reportStart();
        requestId = AdStatistics.startTrace("adapter_request_async", "vendor", "FACEBOOKBNATIVEBANNER");
    }

    /**
     * Only a platform version gate: devices below ICE_CREAM_SANDWICH_MR1 are rejected and nothing
     * is initialized.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLogger.error("Failed to Create Ad, The Android version wasn't supported! Facebook support version is 15");
            return false;
        }
        return true;
    }

    /**
     * Attached to each NativeBannerAd in load(); both the error and loaded callbacks end the trace
     * before reporting.
     */
    private NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            // Native ad finished downloading all assets
        }

        @Override
        public void onError(Ad ad, AdError error) {
            AdStatistics.endTrace(requestId);
            notifyLoadFailed(AdErrorFactory.create("Facebook Native", error.getErrorMessage()));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdStatistics.endTrace(requestId);
            if (AdLogger.isEnabled()) {
                AdLogger.log("FacebooknativeBannerAdapter", "onAdLoaded(), ad = " + ad);
            }

            // Both the SDK's ad and the adapter's own field must be present; if either is null the
            // load is reported failed with error 20.
            if (ad != null) {
                if (nativeBannerAd != null) {
                    AdLogger.log("FacebooknativeBannerAdapter", "onAdLoaded(), Load Success, Facebook!");
                    AcbFacebookNativeBannerAd adWrapper = new AcbFacebookNativeBannerAd(appContext, adConfig, nativeBannerAd);
                    // Only bidding loads carry a price, taken from the value load() saved.
                    if (isBidding) {
                        adWrapper.setEcpm((float) price);
                    }
                    ArrayList adWrapperList = new ArrayList<>();
                    adWrapperList.add(adWrapper);
                    // Clearing the field leaves the ad with the wrapper, so a later cancel() does
                    // not destroy an ad that has already been delivered.
                    nativeBannerAd = null;
                    notifyLoadFinished(adWrapperList);
                    return;
                }
            }

            AdLogger.log("FacebooknativeBannerAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
            notifyLoadFailed(AdErrorFactory.create(20));

        }

        @Override
        public void onAdClicked(Ad ad) {
            // User clicked on the NativeBannerAd
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Native ad impression
        }
    };

    /************************************************************************************
     * Bidding ad methods
     ***********************************************************************************/
    @Override
    public void requestBid() {
        reportBid();
        // A missing app id or an empty placement list fails the bid at once, before any timer is
        // armed.
        final String onlineAppId = ConfigReader2.getString("", "adAdapter", "facebookbidbanner", "appid");
        if (TextUtils.isEmpty(onlineAppId) || adConfig.getPlacementIds().length <= 0) {
            adCallback.notifyFailed(this, AdErrorFactory.create(15));
            return;
        }

        FBAdBidFormat format;
        // Only two sizes can be bid on: 300x250 maps to BANNER_HEIGHT_250 and 320x50 to
        // BANNER_HEIGHT_50; any other size, such as 728x90, fails immediately.
        AdPlacementConfig.BannerSize adSize = adConfig.getBannerSize();
        if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            format = FBAdBidFormat.BANNER_HEIGHT_250;
        }else if(adSize.getWidth() ==320 && adSize.getHeight() == 50){
            format = FBAdBidFormat.BANNER_HEIGHT_50;
        }else {
            adCallback.notifyFailed(this, AdErrorFactory.create(16));
            return;
        }
        // loadTimeoutTimer is shared with the bid-expiry timer, so any earlier pending task is
        // cancelled before a new one is armed.
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
        }
        loadTimeoutTimer = new HandlerTimer();
        // If no bid response arrives within getLoadTimeout(), the bid listener is told the bid
        // failed.
        loadTimeoutTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                adCallback.notifyFailed(FacebooknativeBannerAdapter.this, AdErrorFactory.create(19));
            }
        }, getLoadTimeout());

        // Only the first placement id takes part in the bid.
        FBAdBidRequest request = new FBAdBidRequest(appContext, onlineAppId, adConfig.getPlacementIds()[0], format);
        // Created on the calling thread so the expiry task posted later runs on that thread's
        // looper.
        final Handler handler = new Handler();
        request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(FBAdBidResponse response) {
                // A response arrived, so the pending timeout is cancelled before the result is
                // reported.
                if (loadTimeoutTimer != null) {
                    loadTimeoutTimer.cancel();
                    loadTimeoutTimer = null;
                }

                if (response.isSuccess()) {
                    bidResponse = response;
                    adCallback.notifySucceeded(FacebooknativeBannerAdapter.this, bidResponse.getPrice());

                    // An unused bid expires after the configured time, by default 1000 * 60 * 30 =
                    // 1,800,000 ms, which is 30 minutes. It is then reported lost, and getBidPrice()
                    // returns -1.
                    loadTimeoutTimer = new HandlerTimer();
                    loadTimeoutTimer.postOn(new Runnable() {
                        @Override
                        public void run() {
                            // The bid may already have been consumed by load() or dropped by
                            // cancel(), in which case there is nothing to report lost.
                            if (bidResponse != null) {
                                bidResponse.notifyLoss();
                                bidResponse = null;
                            }
                        }
                    }, handler, ConfigReader2.getInt(1000 * 60 * 30, "adAdapter", "facebookbidbanner", "bidresponseexpiretime"));

                } else {
                    adCallback.notifyFailed(FacebooknativeBannerAdapter.this, AdErrorFactory.create(adConfig.getVendor(), "bid Fail"));
                }

            }
        });
    }

    @Override
    public void initDefaultConfig() {
        adConfig.setDefaults(3600, 100, 5, 30);
    }

    @Override
    public void load() {
        // Checked before indexing the first placement id below.
        if (adConfig.getPlacementIds().length <= 0) {
            AdLogger.error("Facebook Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }
        // The configured load filter can veto the request before any SDK object is created.
        if (!AdCheckUtils.isLoadAllowed(appContext, adConfig.getLoadFilter())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }

        try {
            isBidding = adConfig.isBidding();
            AdAdapter.DeferredActivityContext context = new DeferredActivityContext(appContext);
            nativeBannerAd = new NativeBannerAd(context, adConfig.getPlacementIds()[0]);
            nativeBannerAd.setAdListener(adListener);
            startRequest();
            // A bidding load needs a stored, unexpired bid; without one it fails at once and
            // closes the trace itself, since no SDK callback will follow.
            if (isBidding) {
                if (bidResponse == null) {
                    AdStatistics.endTrace(requestId);
                    notifyLoadFailed(AdErrorFactory.create("FacebookBidNativeBanner", "facebook bid response is null"));
                } else {
                    // The price is saved and the bid marked won before loading from its payload;
                    // clearing it afterwards stops the expiry task from later reporting a won bid
                    // as lost.
                    price = bidResponse.getPrice();
                    bidResponse.notifyWin();
                    nativeBannerAd.loadAdFromBid(bidResponse.getPayload());
                    bidResponse = null;
                }
            } else {
                nativeBannerAd.loadAd();
            }
        } catch (Exception e) {
            // Any exception while building or starting the ad becomes a load failure carrying its
            // stack trace.
            notifyLoadFailed(AdErrorFactory.create(9, "Unexpected exception " +
                    (e == null ? "exception=null" : Log.getStackTraceString(e))));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Stops an in-flight ad and reports any unused bid as lost, so it cannot be consumed by a
        // later load().
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (bidResponse != null) {
            bidResponse.notifyLoss();
            bidResponse = null;

        }
    }
    
    @Override
    public double getBidPrice() {
        // Returns -1 when no bid is held, for example before requestBid() succeeds or after the
        // bid is consumed, expired or cancelled.
        return bidResponse == null ? -1.0 : bidResponse.getPrice();
    }
    
    @Override
    public void setBidListener(BidListener cb) {
        adCallback.setListener(cb);
    }

}
