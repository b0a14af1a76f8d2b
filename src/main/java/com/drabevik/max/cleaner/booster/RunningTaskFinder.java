/*
 * Reads the top activity's package from the frontmost running task, and only below API 21; on API
 * 21 and above it returns an empty string.
 */
package com.drabevik.max.cleaner.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class RunningTaskFinder {
    public String getTopTaskPackage() {
        String topPkgName = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityManager am = (ActivityManager) (HSApplication.p().getSystemService(Context.ACTIVITY_SERVICE));
                // Asking for one task returns the frontmost; an empty list throws
                // IndexOutOfBoundsException, which the catch turns into "" unless it is rethrown.
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                topPkgName = taskList.get(0).topActivity.getPackageName();
            } catch (Exception e) {
                if (HSApplication.q) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
                topPkgName = "";
            }
        }
        return topPkgName;
    }

}
