package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps that boosting never stops: this app, the protected packages of MemoryBoostConfig, the home
 * launchers and the input methods, plus the memory-boost ignore list unless only these defaults are
 * asked for.
 */
public class AppWhitelist {

    public interface Checker {
        boolean isWhitelisted(ApplicationInfo applicationInfo);
    }

    private static final Checker CHECKER = new Checker() {
        @Override
        public boolean isWhitelisted(ApplicationInfo applicationInfo) {
            return getWhitelist().contains(applicationInfo.packageName);
        }
    };

    public static Checker getChecker() {
        return CHECKER;
    }

    /** The defaults only. */
    public static List<String> getWhitelist() {
        Context context = HSApplication.p();
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        packages.add(context.getPackageName());
        packages.addAll(MemoryBoostConfig.protectedPackages);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
            if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.getEnabledInputMethodList() != null) {
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                if (!packages.contains(info.getPackageName())) {
                    packages.add(info.getPackageName());
                }
            }
        }
        return packages;
    }

    /** The defaults and, unless defaultsOnly, the memory-boost ignore list. */
    public static List<String> getWhitelist(boolean defaultsOnly) {
        List<String> packages = getWhitelist();
        if (!defaultsOnly) {
            for (String pkg : NormalBoostProvider.getIgnoreList(HSApplication.p())) {
                if (!packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }

    /** Options of the app scans that follow the whitelist: system apps left out. */
    public static ScanOptions getScanOptions() {
        return ScanOptions.create(false);
    }
}
