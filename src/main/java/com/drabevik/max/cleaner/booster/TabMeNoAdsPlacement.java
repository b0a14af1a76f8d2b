/*
 * Chooses a view for the Me tab from registered content creators. Names are sorted by a fixed
 * priority map, and the first creator that reports itself valid supplies its ViewProvider. Only
 * the name Tips has a priority, so every other name comes after it.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabMeNoAdsPlacement {

    /**
     * LinkedHashMap keeps registration order, and the stable sort keeps that order among names
     * with equal priority or no priority.
     */
    private Map<String, TabMeContentCreator> creators;

    private TabMeNoAdsPlacement() {
        creators = new LinkedHashMap<>();
    }

    /**
     * Rebuilt on every lookup; a creator's name must match a key here to sort ahead of unlisted
     * names.
     */
    private Map<String, Integer> buildPriorityMap() {
        Map<String, Integer> priorityMap = new HashMap<>();
        priorityMap.put("Tips", 100);
        return priorityMap;
    }

    public static TabMeNoAdsPlacement getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when no creator is registered or none is valid.
     */
    public ViewProvider createValidContent() {
        Logger.debug("RR_PLACEMENT","TabMeNoAdsPlacement createValidContent");
        final Map<String, Integer> priorityMap = buildPriorityMap();
        List<String> list = new ArrayList<>(creators.keySet());
        // Highest priority first
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String s1 = (String) lhs;
                String s2 = (String) rhs;
                return compareByPriority(s1, s2);
            }

            public int compareByPriority(String o1, String o2) {
                Integer p1 = priorityMap.get(o1);
                Integer p2 = priorityMap.get(o2);
                if (p1 == null || p2 == null) {
                    // Names without a priority sort after those with one
                    return p1 == null ? (p2 == null ? 0 : 1) : -1;
                }
                return p2 - p1;
            }
        });

        for (String item : list) {
            TabMeContentCreator contentCreator = creators.get(item);
            if (contentCreator != null && contentCreator.isValid()) {
                Logger.debug("RR_PLACEMENT","TabMeNoAdsPlacement valid creator = " + item);
                ViewProvider viewProvider = contentCreator.getViewProvider();
                return viewProvider;
            }
        }
        return null;
    }

    /**
     * Null is ignored. A second creator with the same name replaces the first but keeps the first
     * one's position in iteration order.
     */
    public void registerContentCreator(TabMeContentCreator contentCreator) {
        if(contentCreator != null) {
            Logger.debug("RR_PLACEMENT","TabMeNoAdsPlacement registerContentCreator = " + contentCreator.getName());
            creators.put(contentCreator.getName(), contentCreator);
        }
    }


    static class InstanceHolder {
        private static final TabMeNoAdsPlacement INSTANCE = new TabMeNoAdsPlacement();
    }
}
