/*
 * Decides whether an external notification (way 1) may be sent, and records sends and clicks
 * through ExternalControlUtils. isValid requires a 30-minute gap since this way's last send and a
 * one-hour gap since any way's last send. It also checks today's count against a daily limit. That
 * limit starts at 3 and is adjusted once per day by updateDaySendLimit from the stored click rate.
 */
package com.drabevik.max.cleaner.booster;

public class ExternalNotificationController {
    /**
     * Runs at most once per day, keyed on the stored update time. A click rate above 0.3 raises
     * the limit by 2, capped at 10; below 0.15 it lowers the limit by 1, down to 0. Example: limit
     * 9 at rate 0.4 becomes 10; limit 1 at rate 0.1 becomes 0.
     */
    private static void updateDaySendLimit() {
        if (!DateUtils.isToday(ExternalControlUtils.getDaySendLimitUpdateTime(1))) {
            ExternalControlUtils.setDaySendLimitUpdateTime(1, System.currentTimeMillis());
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() Start Update.");
            int daySendLimit = ExternalControlUtils.getDaySendLimit(1, -1);
            // -1 means no limit has been stored yet, so the starting limit of 3 applies.
            if (daySendLimit == -1) {
                daySendLimit = 3;
            }
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() The Old DaySendLimit is " + daySendLimit);
            float clickRate = ExternalControlUtils.getClickRate(1, 1, 3);
            if (clickRate > 0.3f && daySendLimit < 10) {
                daySendLimit += 2;
                if (daySendLimit > 10) {
                    daySendLimit = 10;
                }
                ExternalControlUtils.setDaySendLimit(1, daySendLimit);
            } else if (clickRate < 0.15f && daySendLimit > 1) {
                daySendLimit--;
                ExternalControlUtils.setDaySendLimit(1, daySendLimit);
            } else if (clickRate < 0.15f && daySendLimit == 1) {
                daySendLimit--;
                ExternalControlUtils.setDaySendLimit(1, daySendLimit);
            }
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() The New DaySendLimit is " + daySendLimit);
        }
    }

    /**
     * The last-send time is written before today's count is read, so that read sees today and
     * increments the stored count without resetting it.
     */
    public static void handleSendAction() {
        Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification handleSendAction()");
        ExternalControlUtils.recordSendCount(1);
        ExternalControlUtils.recordSend(1, System.currentTimeMillis());
        ExternalControlUtils.setTodaySendCount(1, ExternalControlUtils.getTodaySendCount(1) + 1);
    }

    public static void handleClickAction() {
        Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification handleClickAction()");
        ExternalControlUtils.recordClick(1);
        ExternalControlUtils.setAnyoneLastClickTime(System.currentTimeMillis());
    }

    /**
     * Checks run from cheapest to costliest: own 30-minute gap (1,800,000 ms), then the shared
     * one-hour gap, then the daily count.
     */
    static boolean isValid() {
        if (ExternalControlUtils.isEnabled()) {
            return false;
        }
        long lastSendTime = ExternalControlUtils.getLastSendTime(1);
        if (System.currentTimeMillis() - lastSendTime < 1800000L) {
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() Because of SelfIntervalTime,Return false!");
            return false;
        }
        long timeInterval = System.currentTimeMillis() - ExternalControlUtils.getAnyoneLastSendTime();
        if (timeInterval < ExternalControlUtils.getAnyoneIntervalTime()) {
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The timeInterval of current and anyoneLastSend is " + timeInterval);
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() Because of AnyoneIntervalTime,Return false!");
            return false;
        }
        // This read also resets the count to zero when the last send was not today.
        int sendCountOfToday = ExternalControlUtils.getTodaySendCount(1);
        // Adjusts the limit only on the first check of a new day, and only if the last send was at
        // or after the start of yesterday.
        if (sendCountOfToday == 0 && ExternalControlUtils.isSentToday(lastSendTime)) {
            updateDaySendLimit();
        }
        int daySendLimit = ExternalControlUtils.getDaySendLimit(1, -1);
        if (daySendLimit == -1) {
            daySendLimit = 3;
        }
        // A limit of 0 allows a send only when none happened today and the time since the last
        // send is above zero days.
        if (daySendLimit != 0) {
            if (sendCountOfToday >= daySendLimit) {
                Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The SendCountOfToday is greater than DaySendLimit, Return false!");
                return false;
            }
        } else if (sendCountOfToday > 0) {
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The SendCountOfToday is greater than DaySendLimit, Return false!");
            return false;
        } else {
            double intervalDays = (System.currentTimeMillis() - lastSendTime) / 1000.0d / 3600.0d / 24.0d;
            Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() interval(" + intervalDays + "), lowest_intervel_days(" + 0.0d + ")");
            if (System.currentTimeMillis() - lastSendTime <= 0.0d * 8.64E7d) {
                Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() Return false!");
                return false;
            }
        }
        Logger.debug("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The Result is True.");
        return true;
    }
}
