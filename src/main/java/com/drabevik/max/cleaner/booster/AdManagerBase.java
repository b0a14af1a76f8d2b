/*
 * Keeps, per vendor placement id, the adapters waiting for an ad and the listeners of ads being
 * shown, and fans SDK events out to them. Subclasses implement the load, show, release and cancel
 * calls and call the notify methods when the SDK answers. A load notification removes every
 * waiting request for that id, while show listeners stay until removeListener. Both maps are
 * guarded by the object's lock, and the notify methods iterate copies so that callbacks run
 * without holding it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of one vendor SDK's full-screen ads: the adapters waiting for an ad of a placement
 * id (requests) and the ads on screen (shows). Subclasses talk to the SDK and report back with
 * the notify methods.
 */
public abstract class AdManagerBase {

    /** A waiting load, usually an adapter. */
    public interface AdRequestOptions {
        /**
         * Returns the ad to hand over. The default null makes notifyLoaded report a failure to the
         * adapter.
         */
        default AdShowOptions createShowOptions(AdPlacementConfig placement) {
            return null;
        }
    }

    /** A loaded ad that is told what the SDK does with it on screen. */
    public interface AdShowOptions {
        default void onDisplayed() {
        }

        default void onHidden() {
        }

        default void onClicked() {
        }

        default void onImpression() {
        }

        default void onRewarded() {
        }

        default void onEventReceived(AdError error) {
        }
    }

    private final Map<String, List<AdRequestOptions>> requests = new HashMap<>();
    private final Map<String, List<AdShowOptions>> shows = new HashMap<>();
    private boolean initialized;
    private boolean sdkReady;

    /**
     * Forwards to the three-argument form, passing callbackHandler as its handler.
     */
    public void initialize(Application application, Handler callbackHandler, Handler handler, Runnable callback) {
        initialize(application, callbackHandler, callback);
    }

    protected abstract void initialize(Application application, Handler handler, Runnable runnable);

    protected abstract void loadAd(String placementId, AdRequestOptions requestOptions);

    protected abstract void showAd(String placementId, AdShowOptions showOptions);

    protected abstract void releaseAd(String placementId, AdShowOptions showOptions);

    public abstract void cancelRequest(String placementId, AdRequestOptions requestOptions);

    /**
     * Both outcomes mark the manager initialized. The callback is posted rather than run inline,
     * so handler must be non-null whenever runnable is.
     */
    protected void onSdkReady(Handler handler, Runnable runnable) {
        initialized = true;
        sdkReady = true;
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    protected void onSdkUnavailable(Handler handler, Runnable runnable) {
        initialized = true;
        sdkReady = false;
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    /**
     * Creates and stores an empty list for an unseen id, so lookups never return null.
     */
    private static <T> List<T> listOf(Map<String, List<T>> map, String placementId) {
        List<T> list = map.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(placementId, list);
        }
        return list;
    }

    /**
     * The request is recorded before loadAd, so an SDK answer delivered synchronously inside
     * loadAd still finds it.
     */
    public synchronized void addRequest(String placementId, AdRequestOptions requestOptions) {
        listOf(requests, placementId).add(requestOptions);
        loadAd(placementId, requestOptions);
    }

    public synchronized void removeRequest(String placementId, AdRequestOptions requestOptions) {
        listOf(requests, placementId).remove(requestOptions);
        cancelRequest(placementId, requestOptions);
    }

    /**
     * Only the list update holds the lock; showAd is called after the lock is released.
     */
    public void show(String placementId, AdShowOptions showOptions) {
        synchronized (this) {
            listOf(shows, placementId).add(showOptions);
        }
        showAd(placementId, showOptions);
    }

    public synchronized void removeListener(String placementId, AdShowOptions showOptions) {
        listOf(shows, placementId).remove(showOptions);
        releaseAd(placementId, showOptions);
    }

    /**
     * Copies and then drops the id's requests, so each waiting request is answered once. Requests
     * added afterwards wait for the next load.
     */
    private synchronized List<AdRequestOptions> takeRequests(String placementId) {
        List<AdRequestOptions> list = new ArrayList<>(listOf(requests, placementId));
        requests.remove(placementId);
        return list;
    }

    private synchronized List<AdShowOptions> showsOf(String placementId) {
        return new ArrayList<>(listOf(shows, placementId));
    }

    /** Hands an ad of this placement id to each waiting adapter. */
    protected void notifyLoaded(String placementId) {
        // Requests that are not an AdAdapter are dropped without any callback.
        for (AdRequestOptions request : takeRequests(placementId)) {
            if (!(request instanceof AdAdapter)) {
                continue;
            }
            AdAdapter adapter = (AdAdapter) request;
            AdPlacement placement = adapter.getPlacement();
            Object ad;
            // Interstitial factories build the ad from the placement as an AdConfig. Other
            // adapters use createShowOptions with the placement as an AdPlacementConfig. A
            // placement that is not of the needed type is passed as null.
            if (request instanceof InterstitialAdSource.AdFactory) {
                ad = ((InterstitialAdSource.AdFactory) request).createAd(placement instanceof AdConfig ? (AdConfig) placement : null);
            } else {
                ad = request.createShowOptions(placement instanceof AdPlacementConfig ? (AdPlacementConfig) placement : null);
            }
            // Anything that is not a BaseAd, including null, fails the adapter with error 20.
            if (ad instanceof BaseAd) {
                adapter.notifyLoadFinished(Collections.singletonList((BaseAd) ad));
            } else {
                adapter.notifyLoadFailed(AdErrorFactory.create(20));
            }
        }
    }

    protected void notifyLoadFailed(String placementId, AdError3 error) {
        for (AdRequestOptions request : takeRequests(placementId)) {
            if (request instanceof AdAdapter) {
                ((AdAdapter) request).notifyLoadFailed(error);
            }
        }
    }

    protected void notifyDisplayed(String placementId) {
        // Each listener hears onDisplayed and then onImpression for one display.
        for (AdShowOptions show : showsOf(placementId)) {
            show.onDisplayed();
            show.onImpression();
        }
    }

    protected void notifyHidden(String placementId) {
        for (AdShowOptions show : showsOf(placementId)) {
            show.onHidden();
        }
    }

    protected void notifyClicked(String placementId) {
        for (AdShowOptions show : showsOf(placementId)) {
            show.onClicked();
        }
    }

    protected void notifyRewarded(String placementId) {
        for (AdShowOptions show : showsOf(placementId)) {
            show.onRewarded();
        }
    }
}
