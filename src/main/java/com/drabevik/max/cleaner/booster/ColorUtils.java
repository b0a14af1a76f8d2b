/*
 * Pairs pure colour helpers with static accessors over SecurityProvider, AppLockProvider,
 * ClipboardUtils and BrowsingDBHelper, all using the application context. The user's decisions
 * (ignored issue types and the clipboard text already looked at) live in a multi-process MMKV
 * file. That way they persist and are shared across processes.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.security.SecurityProvider;

/**
 * Colour helpers of the security pages, and the state of the security issues they show: which
 * issue types are on (config "Application.Modules.Security.IssueType", minus the ones the user
 * ignored), the clipboard, the private browser's history, real-time protection and app lock.
 */
public class ColorUtils {

    private static final String FILE = "optimizer_security_issue";
    /**
     * One boolean per issue type, keyed by prefix plus type name, for example
     * PREF_KEY_IGNORED_ISSUE_SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND.
     */
    private static final String PREF_KEY_IGNORED_ISSUE_PREFIX = "PREF_KEY_IGNORED_ISSUE_";
    private static final String PREF_KEY_CLIPBOARD_CLICKED_TEXT = "PREF_KEY_CLIPBOARD_CLICKED_TEXT";

    private static final int COLOR_SAFE = 0xFF1EB76C;
    private static final int COLOR_WARNING = 0xFFF5A623;
    private static final int COLOR_DANGER = 0xFFE5483F;

    public static int compositeColors(int foreground, int background) {
        return android.support.v4.graphics.ColorUtils.compositeColors(foreground, background);
    }

    public static int setAlphaComponent(int color, int alpha) {
        return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /** 0 is safe; a level of 20 or more is dangerous; levels between are warnings. */
    public static int getSecurityColor(int securityLevel, Context context) {
        // Example: 0 or less is safe, 5 or 19 is a warning, and 20 or more is danger. The context
        // argument is not consulted.
        if (securityLevel <= 0) {
            return COLOR_SAFE;
        }
        return securityLevel >= 20 ? COLOR_DANGER : COLOR_WARNING;
    }

    public static MMKVStorage getPreferences() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), FILE);
    }

    public static boolean isAvailable() {
        return SecurityProvider.isRealTimeProtectionEnabled(HSApplication.p());
    }

    public static void setLastScanTime(long time) {
        SecurityProvider.setLastScanTime(HSApplication.p(), time);
    }

    // Issue types

    public static boolean isIssueTypeEnabled(String issueType) {
        // The config default is true, so a type missing from the config is on unless the user
        // ignored it.
        return ConfigHelper.getConfigBoolean(true, "Application", "Modules", "Security", "IssueType", issueType)
                && !getPreferences().getBoolean(PREF_KEY_IGNORED_ISSUE_PREFIX + issueType, false);
    }

    public static void ignoreIssue(String issueType) {
        // Once set, this type reads as disabled in isIssueTypeEnabled from then on.
        getPreferences().putBoolean(PREF_KEY_IGNORED_ISSUE_PREFIX + issueType, true);
    }

    public static int getVirusCount() {
        return SecurityProvider.getThreatCount(HSApplication.p());
    }

    public static boolean hasVirusIssue() {
        return getVirusCount() > 0;
    }

    /** Issues other than viruses, real-time protection, browsing history and the clipboard: app lock. */
    public static boolean hasOtherIssue() {
        // The two app-lock cases can't both hold, because isAppLockUnauthorized returns false
        // whenever app lock is disabled.
        return (isAppLockDisabled() && isIssueTypeEnabled("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND"))
                || (isAppLockUnauthorized() && isIssueTypeEnabled("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED"));
    }

    // Real-time protection

    public static boolean isRealTimeProtectionEnabled() {
        return SecurityProvider.isRealTimeProtectionEnabled(HSApplication.p());
    }

    public static void setRealTimeProtectionEnabled(boolean enabled) {
        SecurityProvider.setAntivirusEnabled(HSApplication.p(), enabled);
    }

    // Clipboard

    public static boolean isClipboardEmpty() {
        return ClipboardUtils.readClipboard().isEmpty();
    }

    /** Clean when the clipboard holds no text, or only text the user has already looked at. */
    public static boolean isClipboardClean() {
        ClipboardItem item = ClipboardUtils.readClipboard();
        // After onClipboardContentClicked stores the current text, that same text reads as clean
        // until the clipboard holds something else.
        return item.isEmpty() || TextUtils.equals(item.text, getPreferences().getString(PREF_KEY_CLIPBOARD_CLICKED_TEXT, null));
    }

    public static void onClipboardContentClicked() {
        getPreferences().putString(PREF_KEY_CLIPBOARD_CLICKED_TEXT, ClipboardUtils.readClipboard().text);
    }

    public static void clearClipboard() {
        ClipboardUtils.clearClipboard();
    }

    // Browsing history of the private browser

    public static int getBrowsingHistoryCount() {
        // Loads the whole history list only to count it.
        return BrowsingDBHelper.getInstance().getHistoryList().size();
    }

    public static void clearBrowsingHistory() {
        BrowsingDBHelper.getInstance().clearHistory();
    }

    // App lock

    public static boolean isAppLockDisabled() {
        return !AppLockProvider.isPasswordSet();
    }

    /** App lock is set up but the usage access it needs is not granted. */
    public static boolean isAppLockUnauthorized() {
        // Below API 21 there is no usage-access check, so app lock counts as authorized.
        if (isAppLockDisabled() || Build.VERSION.SDK_INT < 21) {
            return false;
        }
        Context context = HSApplication.p();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // A missing AppOpsManager counts as unauthorized, and any mode other than MODE_ALLOWED,
        // MODE_DEFAULT included, counts as not granted.
        return appOps == null || appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) != AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isAppLockRecommendResolved() {
        // Resolved as soon as at least one app is locked.
        return AppLockProvider.getLockedAppCount() > 0;
    }

    public static int getRecommendAppCount() {
        return SuggestedLockAppConfig.getSuggestedPackages().size();
    }

    public static void startAppLock(Activity activity) {
        activity.startActivity(new Intent(activity, AppLockHomeActivity.class));
    }

    public static void requestAppLockAuthorization(Activity activity) {
        // Opens the system's usage access settings; whether the user granted access shows up only
        // later, through isAppLockUnauthorized.
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static void giveUpAppLockAuthorization() {
        SecurityProvider.setAppLockAuthorizationGivenUp(HSApplication.p(), true);
    }
}
