/*
 * Decides whether an external alert may be sent now and tunes its daily cap from the click rate.
 * isValid applies three gates in order: 30 minutes since this alert's own last send, then the
 * shared gap since any channel last sent, then today's count against the daily limit.
 * handleSendAction and handleClickAction write the send and click records that those gates and the
 * click rate read. Every ExternalControlUtils call here passes 2 as its first argument, where the
 * banner frequency controller passes 3.
 */
package com.drabevik.max.cleaner.booster;

public class ExternalAlertFrequencyController {

    private static void updateDaySendLimit() {
        // The update time is stamped before the limit is adjusted, so the limit changes at most
        // once per day as judged by DateUtils.isToday.
        if (!DateUtils.isToday(ExternalControlUtils.getDaySendLimitUpdateTime(2))) {
            ExternalControlUtils.setDaySendLimitUpdateTime(2, System.currentTimeMillis());
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert updateDaySendLimit() Start Update.");
            int daySendLimit = ExternalControlUtils.getDaySendLimit(2, 1);
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert updateDaySendLimit() The Old DaySendLimit is " + daySendLimit);
            float clickRate = ExternalControlUtils.getClickRate(2, 1, 4);
            // A high click rate raises a negative limit by one, capped at 0 (for example -2
            // becomes -1). A low rate lowers a limit above 1 by one, never below 1 (for example 3
            // becomes 2). Rates from 0.15 to 0.3 leave it unchanged.
            if (clickRate > 0.3f) {
                if (daySendLimit < 0) {
                    daySendLimit++;
                    if (daySendLimit > 0) {
                        daySendLimit = 0;
                    }
                    ExternalControlUtils.setDaySendLimit(2, daySendLimit);
                }
            } else if (clickRate < 0.15f) {
                if (daySendLimit > 1) {
                    daySendLimit--;
                    ExternalControlUtils.setDaySendLimit(2, daySendLimit);
                }
            }
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert updateDaySendLimit() The New DaySendLimit is " + daySendLimit);
        }
    }

    public static void handleClickAction() {
        Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert handleClickAction()");
        ExternalControlUtils.recordClick(2);
    }

    static boolean isValid() {
        long lastSendTime = ExternalControlUtils.getLastSendTime(2);
        // 1800000 ms is 30 minutes since this alert's last send; each failing gate logs its reason
        // and falls through to return false.
        if (System.currentTimeMillis() - lastSendTime < 1800000) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() Because of SelfIntervalTime,Return false!");
        } else {
            long timeInterval = System.currentTimeMillis() - ExternalControlUtils.getAnyoneLastSendTime();
            if (timeInterval < ExternalControlUtils.getAnyoneIntervalTime()) {
                Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() The timeInterval of current and anyoneLastSend is " + timeInterval);
                Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() Because of AnyoneIntervalTime,Return false!");
            } else {
                int sendCountOfToday = ExternalControlUtils.getTodaySendCount(2);
                // A limit of 0 refuses even the first send of a day, since a count of 0 already
                // meets it.
                if (sendCountOfToday >= ExternalControlUtils.getDaySendLimit(2, 1)) {
                    Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() The SendCountOfToday is greater than DaySendLimit,Return false!");
                } else {
                    // The limit is retuned only after every gate has passed, so a changed limit
                    // applies from the next call, not this one.
                    if (sendCountOfToday == 0 && ExternalControlUtils.isSentToday(lastSendTime)) {
                        updateDaySendLimit();
                    }
                    Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() The Result is True.");
                    return true;
                }
            }
        }
        return false;
    }

    public static void handleSendAction() {
        Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalAlert handleSendAction()");
        ExternalControlUtils.recordSendCount(2);
        ExternalControlUtils.recordSend(2, System.currentTimeMillis());
        // Today's count is read and written back plus one; this is the count the daily-limit gate
        // in isValid compares against.
        ExternalControlUtils.setTodaySendCount(2, ExternalControlUtils.getTodaySendCount(2) + 1);
    }
}
