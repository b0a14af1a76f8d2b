/*
 * Keeps the auto-clean schedule, repeat, mute and done-page promotion state in the
 * "optimizer_auto_clean" key-value store, and answers the gating questions built on that state.
 * Callers such as the external entry combine isPastScheduledTime, shouldRemind and isMuted. The
 * promote module relies on isPromoteAllowed, whose counters and timestamp are fed by the increase
 * and save methods. Every method reads or writes the store directly, so nothing is cached between
 * calls.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.Calendar;

public class AutoCleanPrefs {

    /**
     * Compares only the current hour and minute with the stored time, which defaults to 18:00. At
     * 17:59 it returns false and at 18:00 or 23:59 it returns true; after midnight it is false
     * again until the set time.
     */
    public static boolean isPastScheduledTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int timeHour = AutoCleanPrefs.getTimeHour();
        int timeMinute = AutoCleanPrefs.getTimeMinute();
        if (hour > timeHour || (hour == timeHour && minute >= timeMinute)) {
            return true;
        }
        return false;
    }

    /**
     * Every check must pass: the local config Enable flag, the remote flag, the user's auto-clean
     * switch still off, click count below ClickCountLimit (default 2), display count below
     * DisplayCountLimit (default 3), and more whole hours since the last display than
     * TimeIntervalInHour (default 24).
     */
    public static boolean isPromoteAllowed() {
        if (!ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "AutoClean", "Enable"})) {
            return false;
        }
        if (!RemoteConfig.getBooleanVariation("topic-77b84z5p2", "if_process_open", false)) {
            return false;
        }
        if (SettingProvider.isAutoCleanOpened(HSApplication.p())) {
            return false;
        }
        int clickCount = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_DONE_PAGE_CLICK_COUNT", 0);
        int clickCountLimit = ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "ContentRecommendRule", "Content", "AutoClean", "ClickCountLimit"});
        if (clickCount >= clickCountLimit) {
            return false;
        }
        int displayCount = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_DONE_PAGE_DISPLAY_COUNT", 0);
        int displayCountLimit = ConfigHelper.getConfigIntDefault(3, new String[]{"Application", "ContentRecommendRule", "Content", "AutoClean", "DisplayCountLimit"});
        if (displayCount >= displayCountLimit) {
            return false;
        }
        long lastDisplayTime = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getLong("PREF_KEY_AUTO_CLEAN_DONE_PAGE_LAST_DISPLAY_TIME", 0);
        // Elapsed time is truncated to whole hours before the compare. For example, 24.5 hours
        // gives 24, which is not above the default 24, so promotion stays blocked until 25 full
        // hours pass. A never-written timestamp of 0 makes the elapsed value very large, which
        // passes.
        if ((System.currentTimeMillis() - lastDisplayTime) / 3600000L <= ConfigHelper.getConfigIntDefault(24, new String[]{"Application", "ContentRecommendRule", "Content", "AutoClean", "TimeIntervalInHour"})) {
            return false;
        }
        return true;
    }

    public static void saveDonePageLastDisplayTime() {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putLong("PREF_KEY_AUTO_CLEAN_DONE_PAGE_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    public static void increaseDonePageDisplayCount() {
        // Performs a read-modify-write of the stored count through two separate store lookups; the
        // value starts at 0, so the first call stores 1.
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putInt("PREF_KEY_AUTO_CLEAN_DONE_PAGE_DISPLAY_COUNT", MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_DONE_PAGE_DISPLAY_COUNT", 0) + 1);
    }

    public static void saveMuteDate() {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putLong("PREF_KEY_AUTO_CLEAN_MUTE_DATE", System.currentTimeMillis());
    }

    public static boolean isMuted() {
        // Returns DateUtils.isToday for the stored mute timestamp, which defaults to 0 when
        // saveMuteDate has never run.
        long muteDate = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getLong("PREF_KEY_AUTO_CLEAN_MUTE_DATE", 0);
        return DateUtils.isToday(muteDate);
    }

    public static void increaseDonePageClickCount() {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putInt("PREF_KEY_AUTO_CLEAN_DONE_PAGE_CLICK_COUNT", MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_DONE_PAGE_CLICK_COUNT", 0) + 1);
    }

    public static int getTimeHour() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_TIME_HOUR", 18);
    }

    public static int getRemindLaunchCountAfterUsedClean() {
        // This counter is read and written through getSingleProcess, while the other keys here go
        // through getMultiProcess.
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_REMIND_APP_LAUNCH_COUNT_AFTER_USED_CLEAN", 0);
    }

    public static void increaseRemindLaunchCountAfterUsedClean() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_auto_clean").putInt("PREF_KEY_AUTO_CLEAN_REMIND_APP_LAUNCH_COUNT_AFTER_USED_CLEAN", getRemindLaunchCountAfterUsedClean() + 1);
    }

    public static int getTimeMinute() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_TIME_MINUTE", 0);
    }

    public static int getRepeat() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getInt("PREF_KEY_AUTO_CLEAN_REPEAT", 1);
    }

    /**
     * The repeat value is stored without checking; shouldRemind subtracts 1 from it.
     */
    public static void setRepeat(int repeat) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putInt("PREF_KEY_AUTO_CLEAN_REPEAT", repeat);
    }

    /**
     * Hour and minute are written as two separate puts with no range check; isPastScheduledTime
     * reads them back through getTimeHour and getTimeMinute.
     */
    public static void setTime(int hour, int minute) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putInt("PREF_KEY_AUTO_CLEAN_TIME_HOUR", hour);
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putInt("PREF_KEY_AUTO_CLEAN_TIME_MINUTE", minute);
    }

    public static void saveRemindLastDisplayTime() {
        // Uses DateUtils.now() rather than System.currentTimeMillis(), unlike the other timestamps
        // here.
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").putLong("PREF_KEY_AUTO_CLEAN_REMIND_LAST_DISPLAY_TIME", DateUtils.now());
    }

    public static boolean shouldRemind() {
        long lastDisplayTime = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_auto_clean").getLong("PREF_KEY_AUTO_CLEAN_REMIND_LAST_DISPLAY_TIME", 0);
        // With repeat 1 the threshold is 0 days; with repeat 3, getDaysSince must report at least
        // 2. A missing timestamp defaults to 0.
        return DateUtils.getDaysSince(lastDisplayTime) >= getRepeat() - 1;
    }
}
