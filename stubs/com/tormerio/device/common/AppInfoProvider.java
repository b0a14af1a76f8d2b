// Stand-in for the maker's device engine (not available): the installed apps from the host's
// PackageManager, as HSAppInfo objects (or a subclass with a (String packageName) constructor),
// optionally passed through a filter.
package com.tormerio.device.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {
    public interface AppFilter {
        boolean accept(ApplicationInfo applicationInfo);
    }

    public static <T extends HSAppInfo> List<T> getInstalledApps(Class<T> appClass, AppFilter filter) {
        List<T> apps = new ArrayList<>();
        PackageManager packageManager = HSApplication.getContext().getPackageManager();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (filter != null && !filter.accept(info)) {
                continue;
            }
            try {
                apps.add(appClass.getConstructor(String.class).newInstance(info.packageName));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(appClass + " needs a (String packageName) constructor", e);
            }
        }
        return apps;
    }
}
