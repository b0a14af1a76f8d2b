package com.drabevik.max.cleaner.booster;

/**
 * The config of a test ad made in the "fake" test modes, for one placement.
 */
public class FakeAdConfig extends AdPlacement {
    public FakeAdConfig(String placementName) {
        super(placementName, new VendorInfo("FAKE"), null, new String[]{"fake"}, null);
    }

    public static FakeAdConfig forPlacement(String placementName) {
        return new FakeAdConfig(placementName);
    }
}
