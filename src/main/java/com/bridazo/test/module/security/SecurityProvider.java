package com.bridazo.test.module.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.text.TextUtils;

import com.avl.engine.AVLEngine;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Security state shared by the main and ":work" processes: switches, scan history, found threats
 * and issues, the ignore list and the browsing-history count. Values live in the multi-process
 * store "optimizer_security"; writes of the real-time protection switch notify registerObserver's
 * observers.
 */
public class SecurityProvider {

    private static final String FILE = "optimizer_security";

    private static final String PREF_KEY_REAL_TIME_PROTECTION = "PREF_KEY_REAL_TIME_PROTECTION";
    private static final String PREF_KEY_FULL_PROTECTION = "PREF_KEY_FULL_PROTECTION";
    private static final String PREF_KEY_SCAN_SWITCH = "PREF_KEY_SCAN_SWITCH";
    private static final String PREF_KEY_PRIVACY_SWITCH = "PREF_KEY_PRIVACY_SWITCH";
    private static final String PREF_KEY_SECURITY_CARD_DISABLED = "PREF_KEY_SECURITY_CARD_DISABLED";
    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    private static final String PREF_KEY_SCAN_FINISHED = "PREF_KEY_SCAN_FINISHED";
    private static final String PREF_KEY_SCAN_COUNT = "PREF_KEY_SCAN_COUNT";
    private static final String PREF_KEY_SCANNED_APP_COUNT = "PREF_KEY_SCANNED_APP_COUNT";
    private static final String PREF_KEY_FILE_SCANNED = "PREF_KEY_FILE_SCANNED";
    private static final String PREF_KEY_SCAN_SEED = "PREF_KEY_SCAN_SEED";
    private static final String PREF_KEY_THREAT_COUNT = "PREF_KEY_THREAT_COUNT";
    private static final String PREF_KEY_THREAT_PACKAGES = "PREF_KEY_THREAT_PACKAGES";
    private static final String PREF_KEY_ISSUE_COUNT = "PREF_KEY_ISSUE_COUNT";
    private static final String PREF_KEY_FIXED_THREAT_COUNT = "PREF_KEY_FIXED_THREAT_COUNT";
    private static final String PREF_KEY_FIXED_ISSUE_COUNT = "PREF_KEY_FIXED_ISSUE_COUNT";
    private static final String PREF_KEY_FIXED_RISK_COUNT = "PREF_KEY_FIXED_RISK_COUNT";
    private static final String PREF_KEY_IGNORED_APPS = "PREF_KEY_IGNORED_APPS";
    private static final String PREF_KEY_BROWSING_HISTORY_COUNT = "PREF_KEY_BROWSING_HISTORY_COUNT";
    private static final String PREF_KEY_CLIPBOARD_CHECKED = "PREF_KEY_CLIPBOARD_CHECKED";
    private static final String PREF_KEY_APP_LOCK_RECOMMEND_SHOWN = "PREF_KEY_APP_LOCK_RECOMMEND_SHOWN";
    private static final String PREF_KEY_APP_LOCK_AUTHORIZATION_GIVEN_UP = "PREF_KEY_APP_LOCK_AUTHORIZATION_GIVEN_UP";

    private static final long RECENT_SCAN_INTERVAL = 3 * 24 * 60 * 60 * 1000L;

    private static MMKVStorage storage(Context context) {
        return MMKVStorage.getMultiProcess(context, FILE);
    }

    // Switches

    public static boolean isRealTimeProtectionEnabled(Context context) {
        return storage(context).getBoolean(PREF_KEY_REAL_TIME_PROTECTION, true);
    }

    public static void setAntivirusEnabled(Context context, boolean enabled) {
        storage(context).putBoolean(PREF_KEY_REAL_TIME_PROTECTION, enabled);
    }

    /** The observer hears every change of the real-time protection switch. */
    public static void registerObserver(ContentObserver observer) {
        MMKVStorage.registerObserver(HSApplication.p(), observer, FILE, PREF_KEY_REAL_TIME_PROTECTION);
    }

    /** With full protection every finding counts, whatever its virus type. */
    public static boolean isFullProtectionEnabled(Context context) {
        return storage(context).getBoolean(PREF_KEY_FULL_PROTECTION, false);
    }

    public static boolean isScanEnabled(Context context) {
        return storage(context).getBoolean(PREF_KEY_SCAN_SWITCH, true);
    }

    public static void setScanEnabled(Context context, boolean enabled) {
        storage(context).putBoolean(PREF_KEY_SCAN_SWITCH, enabled);
    }

    public static boolean isPrivacyEnabled(Context context) {
        return storage(context).getBoolean(PREF_KEY_PRIVACY_SWITCH, true);
    }

    public static void setPrivacyEnabled(Context context, boolean enabled) {
        storage(context).putBoolean(PREF_KEY_PRIVACY_SWITCH, enabled);
    }

    public static boolean isSecurityCardDisabled(Context context) {
        return storage(context).getBoolean(PREF_KEY_SECURITY_CARD_DISABLED, false);
    }

    public static void setAppLockRecommendShown(Context context, boolean shown) {
        storage(context).putBoolean(PREF_KEY_APP_LOCK_RECOMMEND_SHOWN, shown);
    }

    public static void setAppLockAuthorizationGivenUp(Context context, boolean givenUp) {
        storage(context).putBoolean(PREF_KEY_APP_LOCK_AUTHORIZATION_GIVEN_UP, givenUp);
    }

    // Scan history

    public static long getLastScanTime(Context context) {
        return storage(context).getLong(PREF_KEY_LAST_SCAN_TIME, 0);
    }

    public static void setLastScanTime(Context context, long time) {
        storage(context).putLong(PREF_KEY_LAST_SCAN_TIME, time);
    }

    public static boolean isRecentlyScanned(Context context) {
        return System.currentTimeMillis() - getLastScanTime(context) < RECENT_SCAN_INTERVAL;
    }

    /** An app scan ran to its end; each finished scan is counted. */
    public static void setScanFinished(Context context, boolean finished) {
        MMKVStorage storage = storage(context);
        storage.putBoolean(PREF_KEY_SCAN_FINISHED, finished);
        if (finished) {
            storage.putInt(PREF_KEY_SCAN_COUNT, storage.getInt(PREF_KEY_SCAN_COUNT, 0) + 1);
        }
    }

    public static boolean isVirusScanFinished(Context context) {
        return storage(context).getBoolean(PREF_KEY_SCAN_FINISHED, false);
    }

    public static int getScanCount() {
        return storage(HSApplication.p()).getInt(PREF_KEY_SCAN_COUNT, 0);
    }

    public static void setScannedAppCount(Context context, int count) {
        storage(context).putInt(PREF_KEY_SCANNED_APP_COUNT, count);
    }

    /** The file scan ran to its end. */
    public static void setScanCompleted(Context context, boolean completed) {
        storage(context).putBoolean(PREF_KEY_FILE_SCANNED, completed);
    }

    public static boolean isFileScanned(Context context) {
        return storage(context).getBoolean(PREF_KEY_FILE_SCANNED, false);
    }

    public static void setScanSeed(Context context, int seed) {
        storage(context).putInt(PREF_KEY_SCAN_SEED, seed);
    }

    /** A new session starts from a clean scan state: the next check scans again. */
    public static void resetScanState(Context context, boolean finished) {
        storage(context).putBoolean(PREF_KEY_SCAN_FINISHED, finished);
    }

    public static void resetClipboardState(Context context, boolean checked) {
        storage(context).putBoolean(PREF_KEY_CLIPBOARD_CHECKED, checked);
    }

    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // Threats: the packages found infected and their count

    public static void addThreatPackage(Context context, String packageName) {
        List<String> packages = getList(context, PREF_KEY_THREAT_PACKAGES);
        if (!TextUtils.isEmpty(packageName) && !packages.contains(packageName)) {
            packages.add(packageName);
            putList(context, PREF_KEY_THREAT_PACKAGES, packages);
        }
        storage(context).putInt(PREF_KEY_THREAT_COUNT, Math.max(getThreatCount(context), packages.size()));
    }

    /** The package no longer counts as a threat (uninstalled or ignored). */
    public static void removeVirus(Context context, String packageName) {
        List<String> packages = getList(context, PREF_KEY_THREAT_PACKAGES);
        if (packages.remove(packageName)) {
            putList(context, PREF_KEY_THREAT_PACKAGES, packages);
            MMKVStorage storage = storage(context);
            storage.putInt(PREF_KEY_THREAT_COUNT, Math.max(0, getThreatCount(context) - 1));
            storage.putInt(PREF_KEY_FIXED_THREAT_COUNT, storage.getInt(PREF_KEY_FIXED_THREAT_COUNT, 0) + 1);
        }
    }

    /** The stored threat packages still installed and not ignored, as the engine answers them now. */
    public static List<HSSecurityInfo> getVirusResults(Context context) {
        List<HSSecurityInfo> results = new ArrayList<>();
        List<String> ignored = getIgnoredApps(context);
        for (String packageName : getList(context, PREF_KEY_THREAT_PACKAGES)) {
            if (ignored.contains(packageName)) {
                continue;
            }
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            HSSecurityInfo info = new HSSecurityInfo(packageName);
            info.q(AVLEngine.Scan(context, packageName), true);
            if (info.getDangerLevel() != 0) {
                results.add(info);
            }
        }
        return results;
    }

    /** Infected files are not stored; the file scan hands them over in ScanResultManager. */
    public static List<HSSecurityInfo> getPermissionResults(Context context) {
        return new ArrayList<>();
    }

    public static void saveVirusCount(Context context, int count) {
        storage(context).putInt(PREF_KEY_THREAT_COUNT, count);
    }

    public static int getThreatCount(Context context) {
        return storage(context).getInt(PREF_KEY_THREAT_COUNT, 0);
    }

    public static int getFileThreatCount(Context context) {
        return getThreatCount(context);
    }

    // Issues: privacy problems other than viruses

    public static void setIssueCount(Context context, int count) {
        storage(context).putInt(PREF_KEY_ISSUE_COUNT, count);
    }

    public static int getPendingIssueCount(Context context) {
        return storage(context).getInt(PREF_KEY_ISSUE_COUNT, 0);
    }

    public static boolean isSecure(Context context) {
        return isVirusScanFinished(context) && getThreatCount(context) <= 0 && getPendingIssueCount(context) <= 0;
    }

    public static int getFixedThreatCount(Context context) {
        return storage(context).getInt(PREF_KEY_FIXED_THREAT_COUNT, 0);
    }

    public static int getFixedIssueCount(Context context) {
        return storage(context).getInt(PREF_KEY_FIXED_ISSUE_COUNT, 0);
    }

    public static int getFixedRiskCount(Context context) {
        return storage(context).getInt(PREF_KEY_FIXED_RISK_COUNT, 0);
    }

    public static void addFixedIssueCount(Context context, int count) {
        MMKVStorage storage = storage(context);
        storage.putInt(PREF_KEY_FIXED_ISSUE_COUNT, storage.getInt(PREF_KEY_FIXED_ISSUE_COUNT, 0) + count);
    }

    // Ignore list

    public static List<String> getIgnoredApps(Context context) {
        return getList(context, PREF_KEY_IGNORED_APPS);
    }

    public static void addIgnoredApp(Context context, String packageName) {
        List<String> packages = getIgnoredApps(context);
        if (!TextUtils.isEmpty(packageName) && !packages.contains(packageName)) {
            packages.add(packageName);
            putList(context, PREF_KEY_IGNORED_APPS, packages);
        }
    }

    public static void removeIgnoredApp(Context context, String packageName) {
        List<String> packages = getIgnoredApps(context);
        if (packages.remove(packageName)) {
            putList(context, PREF_KEY_IGNORED_APPS, packages);
        }
    }

    public static int getIgnoredCount(Context context) {
        return getIgnoredApps(context).size();
    }

    public static int getFileRiskCount(Context context) {
        return getIgnoredCount(context);
    }

    // Browsing history

    public static int getBrowsingHistoryCount(Context context) {
        return storage(context).getInt(PREF_KEY_BROWSING_HISTORY_COUNT, 0);
    }

    public static void setBrowsingHistoryCount(Context context, int count) {
        storage(context).putInt(PREF_KEY_BROWSING_HISTORY_COUNT, count);
    }

    private static List<String> getList(Context context, String key) {
        String value = storage(context).getString(key, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split("\n")));
        }
        return list;
    }

    private static void putList(Context context, String key, List<String> list) {
        storage(context).putString(key, TextUtils.join("\n", list));
    }
}
