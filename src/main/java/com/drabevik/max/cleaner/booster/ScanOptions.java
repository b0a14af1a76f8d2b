package com.drabevik.max.cleaner.booster;

import java.util.List;

/**
 * Options of one scan: whether system apps are scanned too.
 */
public class ScanOptions {

    private final boolean includeSystemApps;

    protected ScanOptions(boolean includeSystemApps) {
        this.includeSystemApps = includeSystemApps;
    }

    public static ScanOptions create(boolean includeSystemApps) {
        return new ScanOptions(includeSystemApps);
    }

    public static ScanOptions create() {
        return create(false);
    }

    public boolean isIncludeSystemApps() {
        return includeSystemApps;
    }

    /** Packages every scan keeps. */
    public static List<String> getWhiteList() {
        return AppWhitelist.getWhitelist();
    }
}
