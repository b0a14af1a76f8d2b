/*
 * Loads and then displays one interstitial on the done page through a singleton. loadAndDisplay()
 * keeps only content names that the remote weight map lists. It may reorder the Ad and
 * cross-promotion entries based on a remote variation, then tries each name from highest weight
 * down. Loading is asynchronous and chained: each failed load releases that content and tries the
 * next. The first success becomes currentContent, which a later display() call shows. Content
 * reports back through onContentClosed() and onContentOpened(), which forward to the listener
 * passed to display().
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DonePageInterstitialPlacement {

    /**
     * Set only by a successful load and cleared by release(); display() finishes immediately while
     * it is null.
     */
    private InterstitialContent currentContent = null;
    private DisplayListener displayListener;
    private HashMap<String, InterstitialContent> contentMap = new HashMap<>();

    private DonePageInterstitialPlacement() {
        // The Ad entry exists from the start; registering content named "Ad" would replace it.
        contentMap.put("Ad", new AdInterstitialContent());
    }

    private static class InstanceHolder {
        private static final DonePageInterstitialPlacement instance = new DonePageInterstitialPlacement();
    }

    public static DonePageInterstitialPlacement getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Weights are re-read on each load. An error is rethrown only when HSApplication.q is set;
     * otherwise the result is an empty map, and nothing loads.
     */
    private Map<String, Integer> getRemoteWeightMap() {
        String[] KEY_WEIGHT = new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageInterstitial", "Priority"};

        Map<String, Integer> resultMap = null;
        try {
            resultMap = ConfigHelper.getConfigMap(KEY_WEIGHT);
        } catch (Exception ex) {
            if (HSApplication.q) {
                throw (ex);
            }
        }
        if (resultMap == null) {
            resultMap = new HashMap<>();
        }

        return resultMap;
    }

    public interface DisplayListener {
        void onOpened();

        void onFinished();
    }

    public interface ResultCallback {
        void onResult(boolean succeed, boolean isAd);
    }

    /**
     * Walks the sorted names one at a time, starting the next load only from inside the previous
     * load's callback, so loads never overlap. The Ad content gets the interstitialAd before
     * loading. When the names run out, the callback gets false for both flags.
     */
    private void tryNextContent(final Iterator<String> iterator, final InterstitialAd interstitialAd, final ResultCallback callback) {
        if (iterator.hasNext()) {
            final String contentName = iterator.next();
            final InterstitialContent content = contentMap.get(contentName);
            if (content instanceof AdInterstitialContent) {
                ((AdInterstitialContent) content).setInterstitialAd(interstitialAd);
            }
            content.load(new InterstitialContent.LoadCallback() {
                @Override
                public void onLoaded(boolean succeed) {
                    Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: " + contentName + " content is " + succeed);
                    if (succeed) {
                        // Stored before the callback runs, so a caller can call display() from
                        // within onResult().
                        currentContent = content;
                        callback.onResult(true, content instanceof AdInterstitialContent);
                    } else {
                        // Recycle Content
                        content.release();
                        tryNextContent(iterator, interstitialAd, callback);
                    }
                }
            });
        } else {
            callback.onResult(false, false);
            Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: getValidContent() no valid content");
        }
    }

    /**
     * Drops the listener and releases loaded content; a display() afterwards finishes immediately.
     */
    public void release() {
        Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: release()");
        if (displayListener != null) {
            displayListener = null;
        }
        if (currentContent != null) {
            currentContent.release();
            currentContent = null;
        }
    }

    public void onContentOpened() {
        Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: onContentOpened()");
        if (displayListener != null) {
            displayListener.onOpened();
        }
    }

    public void onContentClosed() {
        Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: onContentClosed()");
        if (displayListener != null) {
            displayListener.onFinished();
        }
    }

    /**
     * The listener is stored before showing, because AdInterstitialContent reports its close
     * through onContentClosed(), which calls this listener's onFinished().
     */
    public void display(Context context, DisplayListener listener) {
        Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: display()");
        displayListener = listener;
        if (currentContent == null) {
            Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement display() content = null");
            displayListener.onFinished();
        } else {
            currentContent.show(context);
        }
    }

    /**
     * Only loads; the result arrives through callback, and display() must then be called to show
     * the content.
     */
    public void loadAndDisplay(InterstitialAd interstitialAd, final ResultCallback callback) {
        final Map<String, Integer> remoteWeightMap = getRemoteWeightMap();
        List<String> contentNameList = new ArrayList<>(contentMap.keySet());
        Iterator<String> iterator = contentNameList.iterator();

        Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: remoteWeightMap.size() = " + remoteWeightMap.size());

        while (iterator.hasNext()) {
            final String contentName = iterator.next();
            if (!remoteWeightMap.containsKey(contentName)) {
                Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: remoteWeightMap not contains " + contentName + " content");
                iterator.remove();
            }
        }

        double var = RemoteConfig.getDoubleVariation("topic-74m4at6c5", "full_promote_priority", 0);
        Integer adWeight = remoteWeightMap.get("Ad");
        Integer interstitialPromoteWeight = remoteWeightMap.get("InterstitialCrossMarketPromotion");
        if (adWeight != null && interstitialPromoteWeight != null) {
            // Variation 1 lifts the cross-promotion one above the ad when the ad ranks at least as
            // high; for example, Ad=5 and promotion=3 give promotion 6. Variation 2 does the
            // reverse: Ad=3 and promotion=5 give Ad 6. Other values, or a missing weight for
            // either, change nothing.
            if (var == 1 && adWeight >= interstitialPromoteWeight) {
                remoteWeightMap.put("InterstitialCrossMarketPromotion", adWeight + 1);
            } else if (var == 2 && interstitialPromoteWeight >= adWeight) {
                remoteWeightMap.put("Ad", interstitialPromoteWeight + 1);
            }
        }

        // Without an ad, the cross-promotion entry is removed from the list to try.
        if (interstitialAd == null) {
            contentNameList.remove("InterstitialCrossMarketPromotion");
        }
        // Highest weight is tried first, using the weights after the variation change.
        Collections.sort(contentNameList, new Comparator<String>() {
            public int compare(String p1, String p2) {
                return remoteWeightMap.get(p2) - remoteWeightMap.get(p1);
            }
        });

        Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement: after sort contentNameList.size() = " + contentNameList.size());
        tryNextContent(contentNameList.iterator(), interstitialAd, callback);
    }

    public void registerContentCreator(InterstitialContent alertContent) {
        if (alertContent != null) {
            String contentName = alertContent.getName();
            Logger.d("RR_PLACEMENT", "DonePageInterstitialPlacement : registerContentCreator(), class = "
                    + alertContent.getClass().getSimpleName() + ", content = " + contentName);
            contentMap.put(contentName, alertContent);
        }
    }

}
