// Stand-in for the maker's device library (not available): which installed apps a scan covers:
// system apps or not, and packages left out.
package com.tormerio.device.common;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class HSAppFilter {

    private final boolean includeSystemApps;
    private final List<String> excludedPackages = new ArrayList<>();

    public HSAppFilter(boolean includeSystemApps, List<String> excludedPackages) {
        this.includeSystemApps = includeSystemApps;
        if (excludedPackages != null) {
            this.excludedPackages.addAll(excludedPackages);
        }
    }

    public boolean accept(ApplicationInfo info) {
        if (!includeSystemApps && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return false;
        }
        return !excludedPackages.contains(info.packageName);
    }
}
