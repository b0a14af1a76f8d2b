package com.drabevik.max.cleaner.booster;

import android.content.Context;

import java.util.List;

public class SupportChecker {
    /** Supported when no package is required or one of the listed packages is installed. */
    public static boolean isSupported(Context context, List<String> packages) {
        if (packages == null || packages.isEmpty()) {
            return true;
        }
        for (String packageName : packages) {
            if (AdCheckUtils.isLoadAllowed(context, packageName)) {
                return true;
            }
        }
        return false;
    }
}
