package com.drabevik.max.cleaner.booster;

public class BoostScanFilter extends ScanOptions {

    private BoostScanFilter(boolean includeSystemApps) {
        super(includeSystemApps);
    }

    public static BoostScanFilter create(boolean includeSystemApps) {
        return new BoostScanFilter(includeSystemApps);
    }
}
