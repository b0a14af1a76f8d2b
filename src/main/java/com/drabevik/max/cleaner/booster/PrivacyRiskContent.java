/*
 * Reacts to an installed package name by showing a privacy-risk view, but only when the config
 * flag is on, a lock password is set, usage-stats permission is granted and the package is in the
 * suggested lock-app list. The callback gets true whenever a show was attempted and false
 * otherwise.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.privacyrisk.PrivacyRiskView;

import java.util.List;
import java.util.Map;

public class PrivacyRiskContent implements ToastPlacementItem
{
    @Override
    public String getName()
    {
        return "PrivacyRisk";
    }

    @Override
    public void checkValidAndAction(String packageName, AsyncContentCreator.AsyncContentCallback callback)
    {
        Logger.d("PrivacyRiskLog", "PrivacyRiskContent checkValidAndAction()");
        // The config flag defaults to true, so the alert is allowed unless config turns it off.
        if (ConfigHelper.getConfigBoolean(true, "Application", "Modules", "SystemEventMonitor", "ShouldPopNewInstalledAppLockAlert")
                && AppLockProvider.isPasswordSet() && PermissionUtils.hasUsageStatsPermission())
        {
            List<Map<String, String>> configuredApps = SuggestedLockAppConfig.getSuggestedLockApps();
            boolean isInSuggested = false;
            // A linear scan over the configured entries; an entry without "PackageName" reads as
            // "" and so never matches a real package.
            for (Map<String, String> app : configuredApps)
            {
                String pkgName = ConfigValues.getString(app, "", "PackageName");
                if (TextUtils.equals(pkgName, packageName))
                {
                    isInSuggested = true;
                    break;
                }
            }
            if (isInSuggested)
            {
                PrivacyRiskView privacyRiskView = (PrivacyRiskView) LayoutInflater.from(
                        HSApplication.p()).inflate(R.layout.ne, null);
                privacyRiskView.setPackageName(packageName);

                // A failure in show is only logged. The install event is still logged and the
                // callback still gets true.
                try
                {
                    privacyRiskView.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("PrivacyRiskLog", "PrivacyRiskContent checkValidAndAction() exception = " + e);
                }

                Analytics.logEvent("Security_InstallAppSuccessfully",
                        "Type", "AppLock");
                callback.onResult(true);
            } else
            {
                callback.onResult(false);
            }
        } else
        {
            callback.onResult(false);
        }
    }
}
