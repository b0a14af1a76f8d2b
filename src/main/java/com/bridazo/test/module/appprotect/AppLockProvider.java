/*
 * Keeps its state in two SharedPreferences files opened with MODE_MULTI_PROCESS. One holds the
 * password and settings; the other is keyed by locked package name, with the lock time in
 * milliseconds as the value. It also keeps an in-memory set of ignored packages, guarded by the
 * class lock. Every write is a synchronous commit(). Only writes to the password, the ready flag
 * and the locked-app set call notifyChanged(), which fires a change on the content URI and gets
 * the lock engine's instance. Other setting writes send no notice.
 */
package com.bridazo.test.module.appprotect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.AppLockManager;
import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * App lock state shared by the screens and the lock engine: password (101 pattern, 102 PIN), the
 * locked apps with their lock time, packages let through while the app sends the user to them,
 * and the app lock settings. Changes are announced on getContentUri().
 */
public class AppLockProvider {
    /**
     * Any lock type other than LOCK_TYPE_PATTERN is handled as PIN by setPassword and
     * isPasswordSet.
     */
    public static final int LOCK_TYPE_PATTERN = 101;
    public static final int LOCK_TYPE_PIN = 102;

    private static final String PREFS = "optimizer_app_lock_provider";
    private static final String PREFS_LOCKED = "optimizer_app_lock_locked_apps";

    /**
     * Held only in this process's memory, so it starts empty after a restart and other processes
     * do not see it.
     */
    private static final Set<String> ignoredPackages = new HashSet<>();

    private static SharedPreferences prefs() {
        // Looked up on every call rather than cached; MODE_MULTI_PROCESS asks the platform to
        // reload the file when another process has changed it.
        return HSApplication.p().getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences lockedPrefs() {
        return HSApplication.p().getSharedPreferences(PREFS_LOCKED, Context.MODE_MULTI_PROCESS);
    }

    private static void notifyChanged() {
        HSApplication.p().getContentResolver().notifyChange(getContentUri(), null);
        // The lock engine follows these changes from then on.
        AppLockManager.getInstance();
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + HSApplication.p().getPackageName() + ".applock/");
    }

    // Password

    public static void setPassword(String password, int lockType) {
        // Saving one kind writes an empty string to the other, so only one password is kept;
        // setting PIN 1234 leaves pattern empty and lock_type 102.
        prefs().edit().putString(lockType == LOCK_TYPE_PATTERN ? "pattern" : "pin", password)
                .putString(lockType == LOCK_TYPE_PATTERN ? "pin" : "pattern", "")
                .putInt("lock_type", lockType).commit();
        notifyChanged();
    }

    public static int getLockType() {
        return prefs().getInt("lock_type", LOCK_TYPE_PATTERN);
    }

    public static String getPattern() {
        return prefs().getString("pattern", "");
    }

    public static String getPin() {
        return prefs().getString("pin", "");
    }

    public static boolean isPasswordSet() {
        // Only the password for the current type is checked, so an empty string for that type
        // counts as not set.
        return !TextUtils.isEmpty(getLockType() == LOCK_TYPE_PATTERN ? getPattern() : getPin());
    }

    public static boolean isAppLockEnabled() {
        // Needs both a password and the ready flag; an empty password turns the lock off without
        // touching the flag.
        return isPasswordSet() && prefs().getBoolean("app_lock_ready", false);
    }

    public static void setAppLockReady(boolean ready) {
        prefs().edit().putBoolean("app_lock_ready", ready).commit();
        notifyChanged();
    }

    public static void onAppLockActivated() {
        setAppLockReady(true);
    }

    public static void onAllAppsUnlocked() {
        // Stores the time in milliseconds since the epoch and sends no change notice.
        prefs().edit().putLong("all_unlocked_time", System.currentTimeMillis()).commit();
    }

    public static void onUsageAccessMissing() {
        prefs().edit().putBoolean("usage_access_missing", true).commit();
    }

    public static void setUsageAccessRequested(boolean requested) {
        prefs().edit().putBoolean("usage_access_requested", requested).commit();
    }

    // Locked apps

    public static void lockApp(String packageName) {
        // The value is the lock time; locking an already locked app only moves that time forward.
        lockedPrefs().edit().putLong(packageName, System.currentTimeMillis()).commit();
        notifyChanged();
    }

    public static void unlockApp(String packageName) {
        lockedPrefs().edit().remove(packageName).commit();
        notifyChanged();
    }

    public static boolean isAppLocked(String packageName) {
        // A package counts as locked whenever its key exists, whatever value it holds.
        return lockedPrefs().contains(packageName);
    }

    public static Map<String, Long> getLockedApps() {
        Map<String, Long> apps = new HashMap<>();
        for (Map.Entry<String, ?> entry : lockedPrefs().getAll().entrySet()) {
            // Only Long values are copied; lockApp always writes a Long, so each app it locked
            // appears here with its lock time.
            if (entry.getValue() instanceof Long) {
                apps.put(entry.getKey(), (Long) entry.getValue());
            }
        }
        return apps;
    }

    public static int getLockedAppCount() {
        // Builds the whole map on each call, so this reads every entry in the file.
        return getLockedApps().size();
    }

    // Packages the app itself opens (settings, store, account) are let through the lock.

    public static synchronized void addIgnoredPackage(String packageName) {
        // These three methods are synchronized on the class because a HashSet has no locking of
        // its own.
        ignoredPackages.add(packageName);
    }

    public static synchronized void removeIgnoredPackage(String packageName) {
        ignoredPackages.remove(packageName);
    }

    public static synchronized boolean isPackageIgnored(String packageName) {
        return ignoredPackages.contains(packageName);
    }

    // Settings

    public static int getLockStyle() {
        return prefs().getInt("lock_style", 0);
    }

    public static boolean isPatternHidden() {
        return prefs().getBoolean("pattern_hidden", false);
    }

    public static void setPatternHidden(boolean hidden) {
        prefs().edit().putBoolean("pattern_hidden", hidden).commit();
    }

    public static int getRelockMode() {
        // Returns 1 until a mode has been saved.
        return prefs().getInt("relock_mode", 1);
    }

    public static void setRelockMode(int mode) {
        prefs().edit().putInt("relock_mode", mode).commit();
    }

    public static int getRelockType() {
        return prefs().getInt("relock_type", 0);
    }

    public static void setRelockType(int type) {
        prefs().edit().putInt("relock_type", type).commit();
    }

    public static boolean shouldShowRelockHint() {
        // True until it is turned off, so the hint shows by default.
        return prefs().getBoolean("show_relock_hint", true);
    }

    public static void setShouldShowRelockHint(boolean show) {
        prefs().edit().putBoolean("show_relock_hint", show).commit();
    }

    public static boolean isFirstUnlock() {
        return prefs().getBoolean("first_unlock", true);
    }

    public static void setFirstUnlock(boolean first) {
        prefs().edit().putBoolean("first_unlock", first).commit();
    }

    public static void setUseFingerprint(boolean use) {
        prefs().edit().putBoolean("use_fingerprint", use).commit();
    }

    public static boolean isUseFingerprint() {
        return prefs().getBoolean("use_fingerprint", false);
    }

    public static boolean isDisguiseEnabled() {
        return prefs().getBoolean("disguise_enabled", false);
    }

    public static boolean shouldDisguiseApp(String packageName) {
        // A package is disguised only when the feature is on and the package is locked.
        return isDisguiseEnabled() && isAppLocked(packageName);
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // Intruder selfie

    public static boolean isIntruderSelfieEnabled() {
        return prefs().getBoolean("intruder_selfie", false);
    }

    public static void setIntruderSelfieEnabled(boolean enabled) {
        prefs().edit().putBoolean("intruder_selfie", enabled).commit();
    }

    public static int getIntruderAttempts() {
        // Returns 2 until a count has been saved.
        return prefs().getInt("intruder_attempts", 2);
    }

    public static void setIntruderAttempts(int attempts) {
        prefs().edit().putInt("intruder_attempts", attempts).commit();
    }

    public static void setHasNewIntruderPhoto(boolean hasNew) {
        prefs().edit().putBoolean("new_intruder_photo", hasNew).commit();
    }

    public static boolean hasNewIntruderPhoto() {
        return prefs().getBoolean("new_intruder_photo", false);
    }

    public static void setIntruderGuidePending(boolean pending) {
        prefs().edit().putBoolean("intruder_guide_pending", pending).commit();
    }

    // Recovery: e-mail and security question

    public static String getEmail() {
        return prefs().getString("email", "");
    }

    public static void setEmail(String email) {
        // Saving an e-mail also sets email_state to 1; setEmailState can change it afterwards.
        prefs().edit().putString("email", email).putInt("email_state", 1).commit();
    }

    public static void setEmailState(int state) {
        prefs().edit().putInt("email_state", state).commit();
    }

    public static int getForgetPasswordType() {
        // Returns -1 when no type has been saved.
        return prefs().getInt("forget_password_type", -1);
    }

    public static String getEncodedSecurityQuestion() {
        return prefs().getString("security_question", "");
    }

    /**
     * Stored and returned unchanged; this class does no encoding of its own.
     */
    public static void setEncodedSecurityQuestion(String question) {
        prefs().edit().putString("security_question", question).commit();
    }

    public static String getEncodedSecurityAnswer() {
        return prefs().getString("security_answer", "");
    }

    public static void setEncodedSecurityAnswer(String answer) {
        prefs().edit().putString("security_answer", answer).commit();
    }

    public static void setSecurityQuestionSet(boolean set) {
        prefs().edit().putBoolean("security_question_set", set).commit();
    }

    public static boolean hasSecurityQuestion() {
        // Needs both the flag and a non-empty answer, so a true flag with an empty answer still
        // returns false.
        return prefs().getBoolean("security_question_set", false)
                && !TextUtils.isEmpty(getEncodedSecurityAnswer());
    }

    public static int getSecurityQuestionIndex() {
        // -1 means no question is set; otherwise it returns the saved index, 0 by default.
        return hasSecurityQuestion() ? prefs().getInt("security_question_index", 0) : -1;
    }

    public static int getAnswerRetryCount() {
        // Returns -1 until a count has been saved.
        return prefs().getInt("answer_retry_count", -1);
    }

    public static void setAnswerRetryCount(int count) {
        prefs().edit().putInt("answer_retry_count", count).commit();
    }
}
