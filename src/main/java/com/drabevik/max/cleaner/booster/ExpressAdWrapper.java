package com.drabevik.max.cleaner.booster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects express placement changes and hands both sets over in commit. A name is in at most one
 * set, and the last activate or deactivate call for it wins.
 */
public class ExpressAdWrapper {
    private Set<String> activePlacements = new HashSet<>();
    private Set<String> inactivePlacements = new HashSet<>();

    public ExpressAdWrapper deactivatePlacements(String... appPlacement) {
        List<String> list = Arrays.asList(appPlacement);
        activePlacements.removeAll(list);
        inactivePlacements.addAll(list);
        Logger.d("ExpressAdWrapper", "AcbExpressAdActivator deactivePlacementInProcess() appPlacements : " + Arrays.toString(appPlacement));
        return this;
    }

    public ExpressAdWrapper activatePlacements(String... appPlacement) {
        List<String> list = Arrays.asList(appPlacement);
        activePlacements.addAll(list);
        inactivePlacements.removeAll(list);
        Logger.d("ExpressAdWrapper", "AcbExpressAdActivator activePlacementInProcess() appPlacements : " + Arrays.toString(appPlacement));
        return this;
    }

    /**
     * The sets are not cleared, so committing again sends the same changes again.
     */
    public void commit() {
        ExpressAdManagerWrapper.commit(activePlacements, inactivePlacements);
        Logger.d("ExpressAdWrapper", "AcbExpressAdActivator commit()");
    }

}
