/*
 * Records placements to turn on or off and applies them all in commit. Each activate or deactivate
 * call moves the named placements from one set to the other, so the last call for a placement
 * decides its state. Calls can be chained because both return this wrapper.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects native placements to switch on or off in this process; commit applies them to
 * AdManager.
 */
public class NativeAdWrapper {
    private final Set<String> activePlacements = new HashSet<>();
    private final Set<String> inactivePlacements = new HashSet<>();

    public NativeAdWrapper activatePlacements(String... appPlacements) {
        List<String> list = Arrays.asList(appPlacements);
        activePlacements.addAll(list);
        inactivePlacements.removeAll(list);
        return this;
    }

    public NativeAdWrapper deactivatePlacements(String... appPlacements) {
        List<String> list = Arrays.asList(appPlacements);
        activePlacements.removeAll(list);
        inactivePlacements.addAll(list);
        return this;
    }

    public void commit() {
        // All deactivations are applied before any activation; within each set the order is the
        // HashSet's, not the order of the calls.
        for (String placement : inactivePlacements) {
            AdManager.deactivate(placement);
        }
        // The sets are not cleared, so committing again applies the same changes again.
        for (String placement : activePlacements) {
            AdManager.activate(placement);
        }
    }
}
