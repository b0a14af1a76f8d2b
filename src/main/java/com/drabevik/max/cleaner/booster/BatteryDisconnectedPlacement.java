/*
 * Picks at most one content to show when power is unplugged. processValidContent() first walks the
 * contents that match the configured UnConditional rules and shows the first one that reports
 * valid. Only when none does, and the charge lasted longer than the configured minutes, does it
 * rank contents by the Priority rules and walk that list the same way. checkNextContent() drives
 * both walks, checking one content at a time and handling each answer on the main thread.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryDisconnectedPlacement {
    private static volatile BatteryDisconnectedPlacement sInstance;

    /**
     * Registered contents; filter() with a rule map gives the list that each pass walks.
     */
    private CallbackList<BatteryDisconnectListener> contentManager;

    /**
     * Handler on the main looper; each check result is posted to it before the walk acts on that
     * result.
     */
    private final Handler mainHandler;

    /**
     * Priority map for the second pass, read from remote config; a failed or null read gives an
     * empty map, which ends processing before the second walk.
     */
    public static Map<String, Integer> getDisconnectPriorityRules() {
        Map<String, Integer> configMap = null;
        try {
            configMap = FeatureConfig.getConfigMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryDisconnected",
                    "Priority");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap == null ? new HashMap<String, Integer>() : configMap;
    }

    /**
     * UnConditional map for the first pass; an exception or null result gives an empty map.
     */
    private Map<String, Integer> getDisconnectUnconditionalRules() {
        Map<String, Integer> configMap = null;
        try {
            configMap = FeatureConfig.getConfigMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryDisconnected",
                    "UnConditional");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap == null ? new HashMap<String, Integer>() : configMap;
    }

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static BatteryDisconnectedPlacement getInstance() {
        if (sInstance == null) {
            synchronized (BatteryDisconnectedPlacement.class) {
                if (sInstance == null) {
                    sInstance = new BatteryDisconnectedPlacement();
                }
            }
        }
        return sInstance;
    }

    public BatteryDisconnectedPlacement() {

        contentManager = new CallbackList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void processValidContent() {
        Logger.d("RR_PLACEMENT", "BatteryDisconnectedPlacement processValidContent()");
        // First pass: contents matched by the UnConditional rules, offered without the
        // charging-time gate.
        CallbackList.Result<BatteryDisconnectListener> filterResult = contentManager.filter(getDisconnectUnconditionalRules());
        // When the filtered list is empty, onContentsExhausted() runs at once on the caller's
        // thread; after any check it runs on the main thread instead.
        checkNextContent(filterResult.items.iterator(), new Callback() {
            @Override
            public void onContentsExhausted() {
                // The second pass needs more than the configured minutes (10 by default) since the
                // stored connect time: plugged at 12:00 and unplugged at 12:08 shows nothing from
                // the priority list.
                if (!ContentRecommendManager.isChargingMinutesElapsed()) {
                    Logger.i("RR_PLACEMENT", "BatteryDisconnectedPlacement checkValid false because in time intervals");
                    return;
                }

                Map<String, Integer> priorityRules = getDisconnectPriorityRules();
                if (priorityRules == null || priorityRules.isEmpty()) {
                    return;
                }
                ExternalContentClickRateRecorder recorder =
                        new ExternalContentClickRateRecorder(
                                "BatteryDisconnected", null);
                // The rank map built from the priority rules decides, through filter(), which
                // contents the second walk visits and in what order.
                Map<String, Integer> rankMap = recorder.buildRankMap(null, priorityRules, null);
                CallbackList.Result<BatteryDisconnectListener> filterResult = contentManager.filter(rankMap);
                Iterator<BatteryDisconnectListener> iterator = filterResult.items.iterator();
                checkNextContent(iterator, new Callback() {
                    @Override
                    public void onContentsExhausted() {
                        return;
                    }

                    @Override
                    public void onContentValid(BatteryDisconnectListener content) {
                        if (content != null) {
                            ExternalContentClickRateRecorder recorder =
                                    new ExternalContentClickRateRecorder("BatteryDisconnected", content.getName());
                            // A view is recorded before processOnBatteryDisconnected(), once for each
                            // shown content.
                            recorder.recordView();
                            content.processOnBatteryDisconnected();
                        }
                    }
                });
            }

            @Override
            public void onContentValid(BatteryDisconnectListener content) {
                if (content != null) {
                    ExternalContentClickRateRecorder recorder =
                            new ExternalContentClickRateRecorder("BatteryDisconnected", content.getName());
                    recorder.recordView();
                    content.processOnBatteryDisconnected();
                }
            }
        });
    }

    /**
     * Checks contents one at a time in iterator order. The next check starts only after the
     * previous one answered invalid, and the first valid answer stops the walk. Each step is
     * posted to the main thread, so callbacks and processOnBatteryDisconnected() run there
     * whatever thread answers. The recursion also never deepens the stack.
     */
    private void checkNextContent(final Iterator<BatteryDisconnectListener> iterator, final Callback callback) {
        if (iterator.hasNext()) {
            final BatteryDisconnectListener content = iterator.next();
            Logger.i("RR_PLACEMENT", "BatteryDisconnectedPlacement checkContentValid " + content.getName());
            // Each answer posts one step, so a content must answer once per check; a repeated
            // false would advance the shared iterator again.
            content.batteryDisconnectCheckValid(new BatteryDisconnectListener.Callback() {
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
     * Result of a walk: onContentValid with the first content that answered true, or
     * onContentsExhausted when the iterator ends with none valid.
     */
    public interface Callback {
        void onContentValid(BatteryDisconnectListener content);

        void onContentsExhausted();
    }
}
