package com.drabevik.max.cleaner.booster;

/**
 * One vendor entry in a placement's waterfall: the vendor's placement config plus whether it bids
 * and how much of its events are reported. Adapters receive it as their AdConfig or
 * AdPlacementConfig.
 */
public class VendorConfig extends AdPlacementConfig {
    private final boolean bidder;
    private final int eventLevel;

    public VendorConfig(String name, VendorInfo vendorInfo, String adapterClassName, String[] placementIds,
                        Config config, boolean bidder, int eventLevel) {
        super(name, vendorInfo, adapterClassName, placementIds, config);
        this.bidder = bidder;
        this.eventLevel = eventLevel;
    }

    public float getEffectiveEcpm() {
        return getEcpm() * getBidPriceFactor();
    }

    public boolean isBidder() {
        return bidder;
    }

    public int getEventLevel() {
        return eventLevel;
    }

    public String getDescription() {
        return getVendorInfo() + " ecpm=" + getEcpm() + " count=" + getLoadCount();
    }
}
