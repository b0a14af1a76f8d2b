/*
 * Listens for package add, remove and replace broadcasts and passes the package name to
 * AppActionMonitorManager with a second argument of 0. Adds and removes that are part of an update
 * are skipped. Those cases arrive as the replace action instead, which is passed on as an upgrade.
 */
package com.bridazo.test.module.aim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.max.cleaner.booster.AppActionMonitorManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.Logger;

public class aimR extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

            // EXTRA_REPLACING is true when this add belongs to an update, which is handled under
            // the replace action.
            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if(!isReplacing) {
                Logger.d("AppAction", "static receive app added");
                if (intent.getData() != null) {
                    // The data URI has the package: scheme, so its scheme-specific part is the
                    // package name.
                    AppActionMonitorManager.getInstance().handleAppInstall(intent.getData().getSchemeSpecificPart(), 0);
                }
            }

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!isReplacing) {
                Logger.d("AppAction", "static receive app remove");
                if (intent.getData() != null) {
                    AppActionMonitorManager.getInstance().handleAppUninstall(intent.getData().getSchemeSpecificPart(), 0);
                    // The analytics event is logged only when a package name was present.
                    AnalyticsLogger.logEvent("App_Uninstalled_Recorder_Received");
                }
            }

        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {

            // No EXTRA_REPLACING check is needed here, because this action only comes with
            // updates.
            Logger.d("AppAction", "static receive app replace");

            if (intent.getData() != null) {
                AppActionMonitorManager.getInstance().handleAppUpgrade(intent.getData().getSchemeSpecificPart(), 0);
            }

        }
    }
}
