package com.drabevik.max.cleaner.booster;

/**
 * An ad network as the ad config names it (e.g. FACEBOOKNATIVEBANNER, ADMOBNATIVE).
 */
public class VendorInfo {
    private final String name;

    public VendorInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getVendorName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
