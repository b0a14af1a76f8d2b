/*
 * Keeps per-scene click and view counts for pieces of content in a multi-process store named after
 * the scene, and uses them to rank content. The constructor accepts only scenes listed in
 * triggerActions and blanks any other, which turns buildRankMap into an empty result and the
 * record methods into no-ops. recordView and recordClick each bump one counter, and getClickRate
 * divides them. buildRankMap sorts the viewed content by that rate and then lifts the triggered
 * content above it. The new ranks also sit above any ranks passed in.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalContentClickRateRecorder {
    private String scene;
    private String content;
    
    /**
     * The scene names the constructor accepts; membership is an exact, case-sensitive string
     * match.
     */
    public static final List<String> triggerActions = new ArrayList<String>() {
        {
            add("UserPresent");
            add("UserPresentDelayed");
            add("BatteryDisconnected");
            add("BatteryLevelChanged");
            add("BatteryStatusChanged");
        }
    };

    public ExternalContentClickRateRecorder(String scene, String content) {
        // Unknown scenes are stored as empty so nothing gets recorded for them
        if (triggerActions.contains(scene)) {
            this.scene = scene;
        } else {
            this.scene = "";
        }
        this.content = content;
    }

    /**
     * Builds new ranks in which a larger number means ranked higher, and returns an empty map for
     * a blanked scene. Entries of rankMap are copied first, so a key also present in viewMap or
     * triggerMap is overwritten. Example: rankMap {a:2, b:5} gives baseRank 5. Views {x, y} with x
     * clicked more become x=7 and y=6. Trigger {t:4} becomes 4 + 4 + 1 + 7 = 16.
     */
    public Map<String, Integer> buildRankMap(Map<String, Integer> triggerMap, Map<String, Integer> viewMap, Map<String, Integer> rankMap) {
        if (TextUtils.isEmpty(this.scene)) {
            return new HashMap<>();
        }
        // Starts at zero, so negative incoming ranks never lower the base.
        int baseRank = 0;
        Map<String, Integer> resultRankMap = new HashMap<>();
        if (rankMap != null && rankMap.size() != 0) {
            for (Integer rank : new ArrayList<>(rankMap.values())) {
                if (rank.intValue() > baseRank) {
                    baseRank = rank.intValue();
                }
            }
            resultRankMap.putAll(rankMap);
        }
        // With no views, trigger entries are offset only by baseRank. Example with base 0 and
        // {t:2, u:1}: max is 2, so t=5 and u=4.
        if (viewMap == null || viewMap.size() == 0) {
            if (triggerMap != null && triggerMap.size() != 0) {
                int maxTrigger = 0;
                for (Integer rank2 : triggerMap.values()) {
                    if (maxTrigger < rank2.intValue()) {
                        maxTrigger = rank2.intValue();
                    }
                }
                for (String name : triggerMap.keySet()) {
                    // Adding the largest trigger value plus one keeps the trigger values' relative
                    // order. Since maxTrigger starts at 0, non-negative values land above
                    // baseRank.
                    resultRankMap.put(name, Integer.valueOf(triggerMap.get(name).intValue() + Math.abs(maxTrigger) + 1 + baseRank));
                }
            }
        } else {
            List<String> tempRankList = new ArrayList<>(viewMap.keySet());
            final Map<String, Integer> map = viewMap;
            final Map<String, Float> rates = new HashMap<>();
            for (String key : tempRankList) {
                // Each getClickRate call opens the scene's store and reads two counters.
                rates.put(key, Float.valueOf(getClickRate(key)));
            }
            // Higher click rate first, then higher view rank
            Collections.sort(tempRankList, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    // Rates are read from the store once before sorting, so every comparison
                    // sees the same values.
                    if (rates.get(s1).floatValue() != rates.get(s2).floatValue()) {
                        float offset = rates.get(s2).floatValue() - rates.get(s1).floatValue();
                        if (offset > 0.0f) {
                            return 1;
                        } else if (offset < 0.0f) {
                            return -1;
                        }
                        return 0;
                    }
                    // On equal click rates, the key with the larger viewMap value comes first.
                    return ((Integer) map.get(s2)).intValue() - ((Integer) map.get(s1)).intValue();
                }
            });
            for (int i = 0; i < tempRankList.size(); i++) {
                // Position i gets size - i + base, so the first key gets base + size and the last
                // gets base + 1.
                resultRankMap.put((String) tempRankList.get(i), Integer.valueOf((tempRankList.size() - i) + baseRank));
            }
            if (triggerMap != null) {
                // This is the highest rank just given to a viewed key, so every non-negative
                // trigger value ends up above all viewed content.
                int rank3 = baseRank + tempRankList.size();
                int maxTrigger = 0;
                for (Integer rank22 : triggerMap.values()) {
                    if (maxTrigger < rank22.intValue()) {
                        maxTrigger = rank22.intValue();
                    }
                }
                for (String name2 : triggerMap.keySet()) {
                    resultRankMap.put(name2, Integer.valueOf(triggerMap.get(name2).intValue() + Math.abs(maxTrigger) + 1 + rank3));
                }
            }
        }
        return resultRankMap;
    }

    /**
     * Reads the counters with defaults of 1 click and 3 views, so unseen content rates 1/3, about
     * 0.333, rather than 0. The zero check keeps the division from running on a stored view count
     * of 0; the method then returns 0.
     */
    private float getClickRate(String content) {
        float clickRate = 0.0f;
        MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_" + this.scene + "_ClickRateMap");
        if (prefs.getInt(content + "_View", 3) != 0) {
            clickRate = ((float) prefs.getInt(content + "_Click", 1)) / ((float) prefs.getInt(content + "_View", 3));
        }
        return clickRate;
    }

    /**
     * The first click stores 2 because the count starts from the default of 1, matching the prior
     * getClickRate uses.
     */
    public void recordClick() {
        if (!TextUtils.isEmpty(this.scene) && !TextUtils.isEmpty(this.content)) {
            Logger.info("ExternalContentClickRateRecorder", "in " + this.scene + " content:" + this.content + " clicked");
            MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_" + this.scene + "_ClickRateMap");
            prefs.putInt(this.content + "_Click", prefs.getInt(this.content + "_Click", 1) + 1);
        }
    }

    /**
     * The first view stores 4 because the count starts from the default of 3.
     */
    public void recordView() {
        if (!TextUtils.isEmpty(this.scene) && !TextUtils.isEmpty(this.content)) {
            Logger.debug("ExternalContentClickRateRecorder", "in " + this.scene + " content:" + this.content + " viewed");
            MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_" + this.scene + "_ClickRateMap");
            prefs.putInt(this.content + "_View", prefs.getInt(this.content + "_View", 3) + 1);
        }
    }
}
