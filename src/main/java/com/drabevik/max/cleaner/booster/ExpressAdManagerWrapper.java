package com.drabevik.max.cleaner.booster;

import java.util.Set;

/**
 * The express ad placements as screens name them: AdTracker under its wrapper name.
 */
public class ExpressAdManagerWrapper extends AdTracker {

    public static void commit3(Set<String> appPlacementToActive, Set<String> appPlacementToDeactive) {
        commit(appPlacementToActive, appPlacementToDeactive);
    }
}
