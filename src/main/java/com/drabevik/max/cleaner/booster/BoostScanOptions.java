package com.drabevik.max.cleaner.booster;

public class BoostScanOptions extends ScanOptions {

    private BoostScanOptions(boolean includeSystemApps) {
        super(includeSystemApps);
    }

    public static BoostScanOptions create(boolean includeSystemApps) {
        return new BoostScanOptions(includeSystemApps);
    }
}
