/*
 * Looks up the manifest ActivityInfo for a component through the application's PackageManager and
 * turns any lookup failure into null, so callers only need a null check.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

public class ActivityInfoUtils {

    /**
     * 获取 Activity 信息，失败时返回 null
     */
    public static ActivityInfo getActivityInfo(ComponentName componentName) {
        ActivityInfo ai;
        try {
            PackageManager pm = HSApplication.p().getPackageManager();
            ai = pm.getActivityInfo(componentName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ai = null;
        }

        return ai;
    }
}
