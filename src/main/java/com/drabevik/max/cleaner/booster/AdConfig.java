package com.drabevik.max.cleaner.booster;

/**
 * The ad config: for the app (getInstance) whether ads are off, and for an adapter the config of
 * the vendor it loads.
 */
public class AdConfig extends AdPlacement {
    private static AdConfig instance;

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig("App", null, null, null, null);
        }
        return instance;
    }

    public AdConfig(String name, VendorInfo vendorInfo, String adapterClassName, String[] placementIds, Config config) {
        super(name, vendorInfo, adapterClassName, placementIds, config);
    }

    public boolean isDisabled() {
        return AdConfig2.getInstance().isAdDisabled();
    }

    public boolean isExpressAdDisabled() {
        return isDisabled();
    }
}
