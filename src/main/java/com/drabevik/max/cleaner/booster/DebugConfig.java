/*
 * Reports the framework application's debugging flag as the app's debug state.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class DebugConfig {
    public static boolean isDebug() {
        return HSApplication.isDebugging;
    }
}
