/*
 * Chooses at most one content to show when the battery level changes while unplugged.
 * processValidContent() walks the UnConditional-matched contents first and, if none is valid,
 * ranks contents by the configured Priority rules and walks those, with no time gate unlike the
 * plug and unplug placements. The level and scale passed to processValidContent() go unchanged to
 * every checkValid() call and to the content that is shown. checkNextContent() asks one content at
 * a time and handles each answer on the main thread.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryLevelChangedPlacement {

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private static volatile BatteryLevelChangedPlacement sInstance;

    private CallbackList<BatteryLevelChangedContent> contentManager;

    private final Handler mainHandler;

    public static BatteryLevelChangedPlacement getInstance() {
        if (sInstance == null) {
            synchronized (BatteryLevelChangedPlacement.class) {
                if (sInstance == null) {
                    sInstance = new BatteryLevelChangedPlacement();
                }
            }
        }
        return sInstance;
    }

    /**
     * Priority rules for the second pass; an exception or null map gives an empty map, which ends
     * processing after the first pass.
     */
    public static Map<String, Integer> getLevelPriorityRules() {
        Map<String, Integer> configMap = null;
        try {
            configMap = FeatureConfig.getConfigMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryLevelChanged",
                    "Priority");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap == null ? new HashMap<String, Integer>() : configMap;
    }

    /**
     * UnConditional rules for the first pass, with the same empty-map fallback.
     */
    private Map<String, Integer> getLevelUnconditionalRules() {
        Map<String, Integer> configMap = null;
        try {
            configMap = FeatureConfig.getConfigMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryLevelChanged",
                    "UnConditional");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap == null ? new HashMap<String, Integer>() : configMap;
    }

    public BatteryLevelChangedPlacement() {
        contentManager = new CallbackList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * newLevel and scale are final so the anonymous callbacks can carry them to checks that finish
     * later on the main thread.
     */
    public void processValidContent(final int newLevel, final int scale) {
        Logger.d("RR_PLACEMENT", "BatteryLevelChangedPlacement processValidContent()");
        CallbackList.Result<BatteryLevelChangedContent> filterResult = contentManager.filter(getLevelUnconditionalRules());
        // An empty first list calls onContentsExhausted() synchronously on the caller's thread,
        // which from BatteryChargeMonitor is never the UI thread.
        checkNextContent(newLevel, scale, filterResult.items.iterator(), new Callback() {

            @Override
            public void onContentsExhausted() {
                Map<String, Integer> priorityRules = getLevelPriorityRules();
                if (priorityRules == null || priorityRules.isEmpty()) {
                    return;
                }

                ExternalContentClickRateRecorder recorder =
                        new ExternalContentClickRateRecorder(
                                "BatteryLevelChanged", null);
                // The rank map from the priority rules drives the filter below, which sets the
                // order of the second walk.
                Map<String, Integer> rankMap = recorder.buildRankMap(null, priorityRules, null);
                CallbackList.Result<BatteryLevelChangedContent> filterResult = contentManager.filter(rankMap);
                checkNextContent(newLevel, scale, filterResult.items.iterator(), new Callback() {
                    @Override
                    public void onContentsExhausted() {
                        return;
                    }

                    @Override
                    public void onContentValid(BatteryLevelChangedContent content) {
                        if (content != null) {
                            ExternalContentClickRateRecorder recorder =
                                    new ExternalContentClickRateRecorder("BatteryLevelChanged", content.getName());
                            recorder.recordView();
                            content.onBatteryLevelChanged(newLevel, scale);
                        }
                    }
                });

            }

            @Override
            public void onContentValid(BatteryLevelChangedContent content) {
                if (content != null) {
                    ExternalContentClickRateRecorder recorder =
                            new ExternalContentClickRateRecorder("BatteryLevelChanged", content.getName());
                    recorder.recordView();
                    content.onBatteryLevelChanged(newLevel, scale);
                }
            }
        });
    }

    /**
     * Recursive walk: the next content is checked only after the previous one answered false, and
     * each answer is posted to the main thread, so onBatteryLevelChanged() runs there; the first
     * true ends the walk.
     */
    private void checkNextContent(final int newLevel, final int scale, final Iterator<BatteryLevelChangedContent> iterator, final Callback callback) {
        if (iterator.hasNext()) {
            final BatteryLevelChangedContent content = iterator.next();
            Logger.i("TAG_PLACEMENT", "BatteryLevelChangedPlacement checkValid " + content.getName());
            content.checkValid(newLevel, scale, new BatteryLevelChangedContent.Callback() {
                @Override
                public void onResult(final boolean valid) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (valid) {
                                callback.onContentValid(content);
                            } else {
                                checkNextContent(newLevel, scale, iterator, callback);
                            }
                        }
                    });
                }
            });
        } else {
            callback.onContentsExhausted();
        }
    }

    /**
     * Result of a walk: the first valid content, or exhaustion with none valid.
     */
    public interface Callback {
        void onContentValid(BatteryLevelChangedContent content);

        void onContentsExhausted();
    }

}
