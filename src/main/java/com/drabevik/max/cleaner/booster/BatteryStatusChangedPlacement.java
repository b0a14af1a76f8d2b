/*
 * Chooses at most one content to show when power is plugged in, in the same two passes as the
 * other placements. processValidContent() first walks contents matched by the UnConditional rules;
 * if none is valid and more than the configured shortest interval has passed since the last
 * unplug, it ranks contents by the Priority rules and walks those. addContent() registers the
 * contents that both passes filter from. checkNextContent() asks contents one at a time and
 * handles each answer on the main thread.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryStatusChangedPlacement {

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private static volatile BatteryStatusChangedPlacement sInstance;

    /**
     * Contents added through addContent(); both passes select from this list with filter().
     */
    private CallbackList<BatteryStatusListener> contentManager;

    private final Handler mainHandler;

    //Configure the rules（priority）
    public static Map<String, Integer> getStatusPriorityRules() {
        // A missing or unreadable config gives an empty map, which stops processing before the
        // second walk.
        Map<String, Integer> configMap = null;
        try {
            configMap = FeatureConfig.getConfigMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryStatusChanged",
                    "Priority");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap == null ? new HashMap<String, Integer>() : configMap;
    }

    /**
     * UnConditional rules for the first pass, with the same empty-map fallback.
     */
    private Map<String, Integer> getStatusUnconditionalRules() {
        Map<String, Integer> configMap = null;
        try {
            configMap = FeatureConfig.getConfigMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryStatusChanged",
                    "UnConditional");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap == null ? new HashMap<String, Integer>() : configMap;
    }

    /**
     * Lazy double-checked singleton; the public constructor still allows separate instances, each
     * with its own content list.
     */
    public static BatteryStatusChangedPlacement getInstance() {
        if (sInstance == null) {
            synchronized (BatteryStatusChangedPlacement.class) {
                if (sInstance == null) {
                    sInstance = new BatteryStatusChangedPlacement();
                }
            }
        }
        return sInstance;
    }

    public BatteryStatusChangedPlacement() {
        contentManager = new CallbackList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void processValidContent() {
        Logger.d("RR_PLACEMENT", "BatteryStatusChangedPlacement processValidContent()");
        CallbackList.Result<BatteryStatusListener> filterResult = contentManager.filter(getStatusUnconditionalRules());
        // An empty first list runs onContentsExhausted() at once on the thread that called
        // processValidContent(); otherwise it runs on the main thread.
        checkNextContent(filterResult.items.iterator(), new Callback() {
            @Override
            public void onContentsExhausted() {
                // Priority content waits out the configured interval since the last unplug, 1 hour
                // by default: unplugged at 09:30 and replugged at 10:00 gives 30 minutes, so the
                // second pass is skipped. With no unplug stored, the time reads as 0 and the check
                // passes.
                if (!ContentRecommendManager.isChargingHourElapsed()) {
                    Logger.i("RR_PLACEMENT", "BatteryStatusChangedPlacement checkValid false because in time intervals");
                    return;
                }

                Map<String, Integer> priorityRules = getStatusPriorityRules();
                if (priorityRules == null || priorityRules.isEmpty()) {
                    return;
                }
                ExternalContentClickRateRecorder recorder =
                        new ExternalContentClickRateRecorder(
                                "BatteryStatusChanged", null);
                // The rank map built from the priority rules decides, through filter(), which
                // contents the second walk checks and in what order.
                Map<String, Integer> rankMap = recorder.buildRankMap(null, priorityRules, null);
                CallbackList.Result<BatteryStatusListener> filterResult = contentManager.filter(rankMap);
                Iterator<BatteryStatusListener> iterator = filterResult.items.iterator();
                checkNextContent(iterator, new Callback() {
                    @Override
                    public void onContentsExhausted() {
                        return;
                    }

                    @Override
                    public void onContentValid(BatteryStatusListener content) {
                        if (content != null) {
                            ExternalContentClickRateRecorder recorder =
                                    new ExternalContentClickRateRecorder("BatteryStatusChanged", content.getName());
                            // A view is recorded before processOnBatteryStatusChanged(), once for each shown content.
                            recorder.recordView();
                            content.processOnBatteryStatusChanged();
                        }
                    }

                });
            }

            @Override
            public void onContentValid(BatteryStatusListener content) {
                if (content != null) {
                    ExternalContentClickRateRecorder recorder =
                            new ExternalContentClickRateRecorder("BatteryStatusChanged", content.getName());
                    recorder.recordView();
                    content.processOnBatteryStatusChanged();
                }
            }
        });
    }

    /**
     * Checks contents one at a time in iterator order, stopping at the first valid one. Each step
     * is posted to the main thread, so processOnBatteryStatusChanged() runs there whatever thread
     * batteryStatusChangedCheckValid answers on.
     */
    private void checkNextContent(final Iterator<BatteryStatusListener> iterator, final Callback callback) {
        if (iterator.hasNext()) {
            final BatteryStatusListener content = iterator.next();
            Logger.i("RR_PLACEMENT", "BatteryStatusChangedPlacement checkContentValid content " + content.getName());
            // Every answer posts exactly one step, so a content must answer once per check; each
            // false moves the shared iterator on.
            content.batteryStatusChangedCheckValid(new BatteryStatusListener.Callback() {
                @Override
                public void onResult(final boolean valid) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (valid) {
                                callback.onContentValid(content);
                            } else {
                                checkNextContent(iterator, callback);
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
     * Adds a content to the pool both passes filter from; it is considered only by
     * processValidContent() calls made after it is added.
     */
    public void addContent(BatteryStatusListener content) {
        contentManager.add(content);
    }

    /**
     * Result of a walk: the first valid content, or exhaustion with none valid.
     */
    public interface Callback {
        void onContentValid(BatteryStatusListener content);

        void onContentsExhausted();
    }
}
