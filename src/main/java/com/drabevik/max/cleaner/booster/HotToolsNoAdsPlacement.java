/*
 * Singleton registry of hot-tools creators, keyed by getCreatorName in a LinkedHashMap. Null
 * creators are ignored. A repeated name replaces the earlier creator but keeps its original
 * insertion position.
 */
package com.drabevik.max.cleaner.booster;

import java.util.LinkedHashMap;
import java.util.Map;

public class HotToolsNoAdsPlacement {

    private Map<String, HotToolsContentCreator> contentCreators;

    private HotToolsNoAdsPlacement() {
        contentCreators = new LinkedHashMap<String, HotToolsContentCreator>();
    }

    public static HotToolsNoAdsPlacement getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void registerContentCreator(HotToolsContentCreator creator) {
        if (creator != null) {
            Logger.d("RR_PLACEMENT", "HotToolsNoAdsPlacement registerContentCreator = " + creator.getCreatorName());
            contentCreators.put(creator.getCreatorName(), creator);
        }
    }

    private static class SingletonHolder {
        private final static HotToolsNoAdsPlacement INSTANCE = new HotToolsNoAdsPlacement();
    }
    
}
