/*
 * Thin wrappers over AppOpsManager that call it only on API 23 and later and return fixed
 * fallbacks on older versions.
 */
package com.drabevik.max.cleaner.booster;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsHelper {

    public static int checkAppOp(Context context, String op, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager manager = context.getSystemService(AppOpsManager.class);
            return manager.noteProxyOp(op, packageName);
        } else {
            // Below API 23 callers get MODE_IGNORED whatever op they ask about.
            return AppOpsManager.MODE_IGNORED;
        }
    }

    public static String getAppOpName(String permission) {
        // Null below API 23, and also when the permission has no matching op.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? AppOpsManager.permissionToOp(permission) : null;
    }
}
