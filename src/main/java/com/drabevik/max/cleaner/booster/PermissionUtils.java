/*
 * Checks and requests the special access this app uses: usage stats, drawing over other apps,
 * accessibility, storage, camera and any runtime permission by name. Each request method calls
 * ThreadHelper.holdFor(10000) and then opens the matching settings screen. It uses
 * startActivityWithOrigin for an HSAppCompatActivity, plain startActivity for another Activity,
 * and startActivity with NEW_TASK for any other context. wasPermissionRequested and
 * markPermissionRequested keep a flag per request code in multi-process MMKVStorage.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v4.content.ContextCompat;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

import java.util.List;

public class PermissionUtils {

    @SuppressLint("NewApi")
    public static boolean hasUsageAccess() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List resolveInfoList = HSApplication.p().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean hasStoragePermission(Context context) {
        return PermissionCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasOverlayPermission() {
        // Drawing over other apps needed no runtime grant before Android M, so older versions
        // report true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(HSApplication.p());
    }

    public static boolean hasCameraPermission(Context context) {
        return PermissionCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestUsageAccess(final Context context) {
        ThreadHelper.holdFor(10000);
        // The branches differ only in how the screen is started. Only SecurityException and
        // ActivityNotFoundException are caught, so other runtime exceptions reach the caller.
        if (context instanceof HSAppCompatActivity) {
            try {
                ((HSAppCompatActivity) context).startActivityWithOrigin(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (context instanceof Activity) {
            try {
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A non-Activity context has no task to join, hence NEW_TASK.
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings({"deprecation", "TargetApi"})
    public static boolean hasUsageStatsPermission() {
        // Below 5.0, or on 5.0 without a usage access settings screen, there is nothing to grant
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && !hasUsageAccess())) {
            return true;
        }

        try {
            final PackageManager packageManager = HSApplication.p().getPackageManager();
            // The app's own uid and package name are passed so AppOps checks the op for this app.
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(HSApplication.p().getPackageName(), 0);
            final AppOpsManager appOpsManager = (AppOpsManager) HSApplication.p().getSystemService(Context.APP_OPS_SERVICE);
            final int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and any exception
            // all give false.
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean wasPermissionRequested(int requestCode) {
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_permission");
        // The key is a fixed prefix plus the code, so request code 3 reads
        // "PREF_KEY_PERMISSION_REQUEST_BEFORE_3", and a code never marked reads false.
        return mmkvStorage.getBoolean("PREF_KEY_PERMISSION_REQUEST_BEFORE_" + requestCode, false);
    }

    public static void requestOverlayPermission(final Context context) {
        ThreadHelper.holdFor(10000);
        // Unlike the usage access and accessibility requests, every branch here catches any
        // Exception. The intent carries a package: URI built from
        // CallbackHandlers.getAppPackageName().
        if (context instanceof HSAppCompatActivity) {
            try {
                ((HSAppCompatActivity) context).startActivityWithOrigin(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + CallbackHandlers.getAppPackageName())).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (context instanceof Activity) {
            try {
                context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + CallbackHandlers.getAppPackageName())).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + CallbackHandlers.getAppPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        final String service = HSApplication.p().getPackageName();
        try {
            // A missing setting is printed and leaves the value at 0, which returns false below.
            accessibilityEnabled = Settings.Secure.getInt(HSApplication.p().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(HSApplication.p().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A case-insensitive substring test of this package name against the list of enabled
            // services; a null list gives false.
            return settingValue == null ? false : settingValue.toLowerCase().contains(service.toLowerCase());
        }
        return false;
    }

    public static void markPermissionRequested(int requestCode) {
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_permission");
        // Sets the flag to true and nothing here clears it, so a marked code stays requested.
        mmkvStorage.putBoolean("PREF_KEY_PERMISSION_REQUEST_BEFORE_" + requestCode, true);
    }

    /**
     * Same three-way launch as requestUsageAccess, opening the general accessibility settings
     * list.
     */
    public static void requestAccessibilitySettings(final Context context) {
        ThreadHelper.holdFor(10000);
        if (context instanceof HSAppCompatActivity) {
            try {
                ((HSAppCompatActivity) context).startActivityWithOrigin(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (context instanceof Activity) {
            try {
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isUsageAccessDenied() {
        // The inverse of hasUsageStatsPermission, so the early true cases there read here as not
        // denied.
        return !hasUsageStatsPermission();
    }

    /**
     * @see Manifest.permission
     */
    public static boolean hasPermission(String perm) {
        // An empty name returns false without a check, and a RuntimeException from the check also
        // reads as not granted.
        if (TextUtils.isEmpty(perm)) {
            return false;
        }
        try {
            return ContextCompat.checkSelfPermission(HSApplication.p(), perm) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
