package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;

public class AdCheckUtils {
    /** An ad unit can load when it has an id and is switched on. */
    public static boolean checkAdUnit(Context context, AdUnitInfo adUnit) {
        return adUnit != null && !TextUtils.isEmpty(adUnit.placementId) && adUnit.enabled;
    }

    public static boolean isAvailable(Context context, String placementId) {
        return !TextUtils.isEmpty(placementId);
    }

    /** A load filter names a package that must be installed; no filter allows the load. */
    public static boolean isLoadAllowed(Context context, String loadFilter) {
        if (TextUtils.isEmpty(loadFilter)) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(loadFilter, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
