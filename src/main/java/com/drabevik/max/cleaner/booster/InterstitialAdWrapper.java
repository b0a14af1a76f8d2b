/*
 * Wraps one interstitial ad that is either an in-process AdPresenter or an AcbInterstitialAdProxy
 * whose methods declare RemoteException. Each constructor fills one of the two fields, and show,
 * release, the ad-unit lookup and listener setup act on whichever is non-null. Display and click
 * callbacks from either source are forwarded to an InterstitialAdListener and logged to Analytics
 * under both the app and the ad placement. The nested listener interfaces turn the raw AdError3 of
 * a display failure into InterstitialAdError or AdDisplayError, so callers override the typed
 * overload.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.os.RemoteException;

public class InterstitialAdWrapper {
    /**
     * Set only by the proxy constructor; its methods declare RemoteException.
     */
    private AcbInterstitialAdProxy proxyAd;
    /**
     * Set only by the AdPresenter constructor.
     */
    private AdPresenter ad;
    private String appPlacement;
    private String adPlacement;
    /**
     * Holds the last non-null listener passed to setListener; calling setListener with null leaves
     * it in place.
     */
    private InterstitialAdListener listener;

    public InterstitialAdWrapper(String appPlacement, String adPlacement, AcbInterstitialAdProxy adProxy) {
        this.proxyAd = adProxy;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * The ad is muted when the remote boolean reads false; the default of true leaves sound on.
     * The ad is used at once, so a null AdPresenter fails here.
     */
    public InterstitialAdWrapper(String appPlacement, String adPlacement, AdPresenter ad) {
        this.ad = ad;
        this.ad.setMuted(!RemoteConfig.getBooleanVariation("topic-743hkxxoy", "if_audio_ads_with_voice", true));
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * A RemoteException from the proxy propagates to the caller. Each status event is logged only
     * after its show call returns, so a throwing show skips its event.
     */
    public void show() throws RemoteException {
        if (ad != null) {
            ad.show(null, "");
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show() appPlacement " + appPlacement + " adPlacement " + adPlacement);
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"PendingToShow", adPlacement});
        }

        if (proxyAd != null) {
            proxyAd.show();
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show() proxy appPlacement " + appPlacement + " adPlacement " + adPlacement);
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyPendingToShow", adPlacement});
        }
    }

    /**
     * Unlike show, a RemoteException from the proxy is caught and printed here, so release never
     * throws it.
     */
    public void release() {
        if (ad != null) {
            ad.release();
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper release() appPlacement " + appPlacement + " adPlacement " + adPlacement);
        }
        if (proxyAd != null) {
            try {
                proxyAd.release();
                Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper release() proxy appPlacement " + appPlacement + " adPlacement " + adPlacement);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the presenter's placement id, or the proxy's getAdType value. It is null when
     * neither source is set or the proxy call throws.
     */
    public String getAdUnitId() {
        String placementId = null;
        if (ad != null) {
            placementId = ad.getPlacement().getPlacementId();
        } else if (proxyAd != null) {
            try {
                placementId = proxyAd.getAdType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return placementId;
    }

    /**
     * On the proxy path the options are used only for their enter animation, applied through
     * overridePendingTransition after show, so the activity must be non-null there.
     */
    public void showWithTransition(Activity activity, AdPresenter.AdShowOptions view) throws RemoteException {
        if (ad != null) {
            ad.showWithOptions(activity, view, "");
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show(x,y) appPlacement " + appPlacement + " adPlacement " + adPlacement);
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"PendingToShow", adPlacement});
        }

        if (proxyAd != null) {
            proxyAd.show();
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper show(x,y) proxy appPlacement " + appPlacement + " adPlacement " + adPlacement);
            activity.overridePendingTransition(view.getEnterAnimation(), 0);
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyPendingToShow", adPlacement});
        }
    }

    /**
     * Passing null detaches the listeners of both sources. A non-null listener is wrapped per
     * source so analytics run alongside the forwarding. The caller's callback runs first, so an
     * exception thrown there skips the analytics for that event.
     */
    public void setListener(final InterstitialAdListener listener) throws RemoteException {
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() " +
                "listener " + listener);
        if (listener == null) {
            if (this.ad != null) {
                this.ad.setInteractionListener( (AdPresenter.AdInteractionListener) null);
            }

            if (proxyAd != null) {
                proxyAd.setListener(null);
            }
        } else {
            this.listener = listener;
            if (this.ad != null) {
                this.ad.setInteractionListener(new AdPresenter.AdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClicked() " + "appPlacement " + appPlacement + " adPlacement " + adPlacement);
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdClicked", adPlacement});
                        Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdClicked", appPlacement});
                    }

                    @Override
                    public void onAdClosed() {
                        // A close is forwarded and logged but sends no analytics event.
                        listener.onAdClosed();
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClosed() " + "appPlacement " + appPlacement + " adPlacement " + adPlacement);
                    }

                    @Override
                    public void onAdDisplayed() {
                        listener.onAdDisplayed();
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() " + "appPlacement " + appPlacement + " adPlacement " + adPlacement);

                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdViewed", adPlacement});
                        Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdViewed", appPlacement});
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"DisplaySucceed", adPlacement});
                    }

                    @Override
                    public void onAdDisplayFailed(AdError3 AcbError) {
                        // Only a ShowStatus event is logged for a failure. The error reaches the
                        // caller through the AdError3 overload, whose default converts it.
                        listener.onAdDisplayFailed(AcbError);
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayFailed() "
                                + "appPlacement " + appPlacement + " adPlacement " + adPlacement + " acbError " + AcbError);
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"DisplayFailed", adPlacement});
                    }
                });
            }

            if (proxyAd != null) {
                // The proxy takes the same AdPresenter.AdInteractionListener type, so forwarding
                // matches the presenter path event for event.
                proxyAd.setListener(new AdPresenter.AdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() proxy onAdClicked() appPlacement " + appPlacement + " adPlacement " + adPlacement);
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdClicked", adPlacement});
                        Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdClicked", appPlacement});
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() proxyonAdClosed() "
                                + "appPlacement " + appPlacement + " adPlacement " + adPlacement);
                    }

                    @Override
                    public void onAdDisplayed() {
                        listener.onAdDisplayed();
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() "
                                + "proxy appPlacement " + appPlacement + " adPlacement " + adPlacement);

                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdViewed", adPlacement});
                        Analytics.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdViewed", appPlacement});
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyDisplaySucceed", adPlacement});
                    }

                    @Override
                    public void onAdDisplayFailed(AdError3 AcbError) {
                        listener.onAdDisplayFailed(AcbError);
                        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() proxy " +
                                "onAdDisplayFailed() appPlacement " + appPlacement + " adPlacement " + adPlacement +
                                " acbError " + AcbError);
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", new String[]{"ProxyDisplayFailed", adPlacement});
                    }

                });
            }
        }
    }

    /**
     * By default onAdDisplayFailed(AdError3) builds an InterstitialAdError from the code and
     * message. Implementers that care about failures override the InterstitialAdError overload,
     * which does nothing by default. Both default failure paths call getCode on the AdError3, so a
     * null error throws NullPointerException.
     */
    public interface InterstitialAdListener {

        public void onAdClicked();

        public void onAdClosed();

        public void onAdDisplayed();

        public default void onAdDisplayFailed(AdError3 AcbError) { onAdDisplayFailed(new InterstitialAdError(AcbError.getCode(), AcbError.getMessage())); }

        default void onAdDisplayFailed(InterstitialAdError error) {}
    }

    /**
     * Redirects the AdError3 default to an AdDisplayError overload, so for implementers of this
     * interface the InterstitialAdError overload is no longer reached through the default path.
     */
    public interface Listener extends InterstitialAdListener {

        @Override
        default void onAdDisplayFailed(AdError3 AcbError) { onAdDisplayFailed(new AdDisplayError(AcbError.getCode(), AcbError.getMessage())); }

        default void onAdDisplayFailed(AdDisplayError error) {}
    }

}
