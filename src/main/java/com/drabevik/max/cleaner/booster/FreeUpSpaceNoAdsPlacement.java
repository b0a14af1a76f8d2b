/*
 * Chooses content for the free-up-space no-ads placement from named creators.
 * registerContentCreator stores creators by name in insertion order, and a repeated name replaces
 * the earlier creator. createValidContent orders the names by a fixed priority map in which only
 * Tips has a value (100). Names without a priority follow in registration order, because
 * Collections.sort is stable. The first valid creator supplies the content, and null is returned
 * if no creator is valid.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FreeUpSpaceNoAdsPlacement {

    private Map<String, ContentCreator> contentCreators;

    private FreeUpSpaceNoAdsPlacement() {
        contentCreators = new LinkedHashMap<String, ContentCreator>();
    }

    public static FreeUpSpaceNoAdsPlacement getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Map<String, Integer> buildPriorityMap() {
        Map<String, Integer> priorities = new HashMap<>();
        priorities.put("Tips", 100);
        return priorities;
    }

    public NoAdsPlacementContent createValidContent() {
        Logger.d("RR_PLACEMENT", "FreeUpSpaceNoAdsPlacement createValidContent");

        final Map<String, Integer> priorities = buildPriorityMap();
        List<String> keys = new ArrayList<String>(contentCreators.keySet());
        // higher priority first
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(final String key1, final String key2) {
                Integer p1 = priorities.get(key1);
                Integer p2 = priorities.get(key2);
                if (p1 == null || p2 == null) {
                    // Keys without a priority sort after those with one
                    return p1 == null ? (p2 == null ? 0 : 1) : -1;
                }
                // Subtracting p1 from p2 sorts the higher value first, so Tips at 100 precedes any
                // name with a lower priority.
                return p2 - p1;
            }
        });
        for (String key : keys) {
            ContentCreator creator = contentCreators.get(key);
            if (creator != null && creator.isValid()) {
                Logger.d("RR_PLACEMENT", "FreeUpSpaceNoAdsPlacement valid creator = " + key);
                // Only the first valid creator is asked for content. If its createContent returns
                // null, this method returns null without trying the next creator.
                return (NoAdsPlacementContent) creator.createContent();
            }
        }

        return null;
    }

    public void registerContentCreator(ContentCreator creator) {
        if (creator != null) {
            Logger.d("RR_PLACEMENT", "FreeUpSpaceNoAdsPlacement registerContentCreator = " + creator.getName());
            contentCreators.put(creator.getName(), creator);
        }
    }

    private static class SingletonHolder {
        private final static FreeUpSpaceNoAdsPlacement INSTANCE = new FreeUpSpaceNoAdsPlacement();
    }
    
}
