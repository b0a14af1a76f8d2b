/*
 * Checks whether NotificationOrganizerService runs in the current process and, if not, disables
 * and then re-enables its component through the package manager.
 */
package com.drabevik.max.cleaner.booster;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.util.List;

public class NotificationServiceHelper {

    /**
     * Order matters: enabling first and disabling second would leave the component off.
     * DONT_KILL_APP keeps the app process alive across both changes.
     */
    private static void restartService() {
        ComponentName receiver = new ComponentName(HSApplication.p(), NotificationOrganizerService.class);
        PackageManager pm = HSApplication.p().getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void ensureServiceRunning() {
        ComponentName componentName = new ComponentName(HSApplication.p(), NotificationOrganizerService.class);
        ActivityManager manager = (ActivityManager) HSApplication.p().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = manager != null ? manager.getRunningServices(Integer.MAX_VALUE) : null;
        boolean isServiceRunning = false;
        // When the activity manager or its list is null, nothing is restarted.
        if (serviceInfos != null) {
            for (ActivityManager.RunningServiceInfo one : serviceInfos) {
                // A match needs both the component and this process's pid, so the same service in
                // another process counts as not running.
                if (one.service.equals(componentName) && (one.pid == android.os.Process.myPid())) {
                    isServiceRunning = true;
                }
            }
            if (!isServiceRunning) {
                restartService();
            }
        }
    }

}
