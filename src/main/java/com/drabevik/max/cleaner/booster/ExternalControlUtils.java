/*
 * Holds per-channel delivery statistics and picks which external channel to use. Way 1 is
 * notification, 2 is alert and 3 is banner, each with its own multi-process store. Those stores
 * hold the last send time, total sends and clicks, today's send count and an adaptive daily limit.
 * A shared store keeps the last send time and last click time across all ways. recordSend writes
 * both levels, and fetchValidExternalWay asks each controller whether it may send, then ranks the
 * valid ways by click rate.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExternalControlUtils {
    /**
     * Always returns false.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Also updates the cross-way time that ExternalNotificationController.isValid compares against
     * the one-hour gap.
     */
    static void recordSend(int externalWay, long sendTime) {
        MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).putLong("PREF_KEY_ALERT_LAST_SEND_TIME", sendTime);
        setAnyoneLastSendTime(sendTime);
    }

    static void recordClick(int externalWay) {
        MMKVStorage preferences = MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay));
        // Counting starts from a default of 1, so the first click stores 2.
        preferences.putInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", preferences.getInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", 1) + 1);
    }

    static void recordSendCount(int externalWay) {
        MMKVStorage preferences = MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay));
        // Counting starts from a default of 2, so the first send stores 3.
        preferences.putInt("PREF_KEY_ALERT_SEND_TOTAL_COUNT", preferences.getInt("PREF_KEY_ALERT_SEND_TOTAL_COUNT", 2) + 1);
    }

    static long getLastSendTime(int externalWay) {
        return MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).getLong("PREF_KEY_ALERT_LAST_SEND_TIME", 0L);
    }

    /**
     * Returns zero and writes zero when the stored last send is not from today, which resets the
     * counter on a new day. The check uses the stored last send time, so a call made after
     * recordSend sees today and keeps the stored count.
     */
    static int getTodaySendCount(int externalWay) {
        if (DateUtils.isToday(getLastSendTime(externalWay))) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).getInt("PREF_KEY_ALERT_TODAY_SEND_COUNT", 0);
        }
        MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).putInt("PREF_KEY_ALERT_TODAY_SEND_COUNT", 0);
        return 0;
    }

    static void setTodaySendCount(int externalWay, int count) {
        MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).putInt("PREF_KEY_ALERT_TODAY_SEND_COUNT", count);
    }

    /**
     * The caller supplies the default; the notification controller passes -1 to detect a limit
     * that was never stored.
     */
    static int getDaySendLimit(int externalWay, int defaultValue) {
        return MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).getInt("PREF_KEY_ALERT_DAY_SEND_LIMIT", defaultValue);
    }

    static void setDaySendLimit(int externalWay, int limit) {
        MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).putInt("PREF_KEY_ALERT_DAY_SEND_LIMIT", limit);
    }

    static long getDaySendLimitUpdateTime(int externalWay) {
        return MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).getLong("PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME", 0L);
    }

    static void setDaySendLimitUpdateTime(int externalWay, long updateTime) {
        MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).putLong("PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME", updateTime);
    }

    static long getAnyoneLastSendTime() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_external_control_multi_process").getLong("PREF_KEY_ANYONE_LAST_SEND_TIME", 0L);
    }

    private static void setAnyoneLastSendTime(long updateTime) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_external_control_multi_process").putLong("PREF_KEY_ANYONE_LAST_SEND_TIME", updateTime);
    }

    static void setAnyoneLastClickTime(long updateTime) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_external_control_multi_process").putLong("PREF_KEY_ANYONE_LAST_CLICK_TIME", updateTime);
    }

    /**
     * One hour, expressed in milliseconds.
     */
    static long getAnyoneIntervalTime() {
        return 3600000L;
    }

    /**
     * An unknown way falls through to the empty name.
     */
    private static String getPrefName(int externalWay) {
        String prefName = "";
        switch (externalWay) {
            case 1:
                return "optimizer_external_notification_multi_process";
            case 2:
                return "optimizer_external_alert_multi_process";
            case 3:
                return "optimizer_external_banner_multi_process";
            default:
                return prefName;
        }
    }

    static boolean isSentToday(long lastSentTime) {
        // True when the time is at or after the start of yesterday
        Calendar c = Calendar.getInstance();
        // Moves back one day. The Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so
        // c1 becomes yesterday at 00:00:00. Example: at Tue 10:00, a time of Mon 23:00 passes and
        // Sun 23:00 does not.
        c.setTimeInMillis(System.currentTimeMillis() - 86400000L);
        Calendar c1 = Calendar.getInstance();
        c1.set(c.get(1), c.get(2), c.get(5), 0, 0, 0);
        if (lastSentTime >= c1.getTimeInMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when no way is valid and skips sorting when only one is. Otherwise it returns the
     * way ranked first by the comparator below.
     */
    public static int fetchValidExternalWay() {
        Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay()");
        final List<ExternalWayCandidate> candidates = new ArrayList<>();
        // The show mode is fixed to "push", so only the notification way is collected
        if ("all".equalsIgnoreCase("push")) {
            if (ExternalNotificationController.isValid()) {
                // The send default is 3 here and 4 for the other ways, so an unused notification
                // channel starts at 1/3 and the others at 1/4.
                candidates.add(new ExternalWayCandidate(1, getClickRate(1, 1, 3), 3));
            }
            if (ExternalAlertFrequencyController.isValid()) {
                candidates.add(new ExternalWayCandidate(2, getClickRate(2, 1, 4), 2));
            }
            if (ExternalBannerFrequencyController.isValid()) {
                candidates.add(new ExternalWayCandidate(3, getClickRate(3, 1, 4), 1));
            }
        } else if ("push".equalsIgnoreCase("push") && ExternalNotificationController.isValid()) {
            candidates.add(new ExternalWayCandidate(1, getClickRate(1, 1, 3), 3));
        }
        if (candidates.isEmpty()) {
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay() The ExternalWays is Empty. The Result ExternalWay is -1");
            return -1;
        } else if (candidates.size() == 1) {
            int way = ((ExternalWayCandidate) candidates.remove(0)).way;
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay() The ExternalWays's size is 1. The Result ExternalWay is " + way);
            return way;
        } else {
            // Higher click rate first, then higher priority
            Collections.sort(candidates, new Comparator<ExternalWayCandidate>() {
                @Override
                public int compare(ExternalWayCandidate extwayCandidate1, ExternalWayCandidate extwayCandidate2) {
                    if (extwayCandidate1.clickRate > extwayCandidate2.clickRate) {
                        return -1;
                    } else if (extwayCandidate1.clickRate < extwayCandidate2.clickRate) {
                        return 1;
                    } else if (extwayCandidate1.priority > extwayCandidate2.priority) {
                        return -1;
                    } else {
                        if (extwayCandidate1.priority < extwayCandidate2.priority) {
                            return 1;
                        }
                    }
                    return 0;
                }
            });
            int way2 = ((ExternalWayCandidate) candidates.remove(0)).way;
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay() The Result ExternalWay is " + way2);
            return way2;
        }
    }

    /**
     * The defaults apply only while a way has no stored counters. Example: a notification channel
     * with nothing stored yields 1 / 3, about 0.333.
     */
    static float getClickRate(int externalWay, int clickTotalCount, int sendTotalCount) {
        int clickCount = MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).getInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", clickTotalCount);
        int sendCount = MMKVStorage.getMultiProcess(HSApplication.p(), getPrefName(externalWay)).getInt("PREF_KEY_ALERT_SEND_TOTAL_COUNT", sendTotalCount);
        float clickRate = (((float) clickCount) * 1.0f) / ((float) sendCount);
        Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils getClickRate() externalWay = " + externalWay + " clickCount = " + clickCount + " sendCount = " + sendCount + " clickRate = " + clickRate);
        return clickRate;
    }

    /**
     * Priority breaks ties between equal click rates: notification 3, alert 2, banner 1.
     */
    static class ExternalWayCandidate {
        float clickRate;
        int priority;
        int way;

        ExternalWayCandidate(int way, float clickRate, int priority) {
            this.way = way;
            this.clickRate = clickRate;
            this.priority = priority;
        }
    }
}
