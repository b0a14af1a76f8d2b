/*
 * Gates and tunes how often the overlay banner may be sent, in the same way as the alert
 * controller but with 3 as the first argument to every ExternalControlUtils call. isValid first
 * requires overlay permission. It then requires 30 minutes since the banner's own last send, then
 * the shared interval since any channel sent, then today's count below the daily limit.
 * handleSendAction and handleClickAction record the sends and clicks that those checks and the
 * click rate read.
 */
package com.drabevik.max.cleaner.booster;

public class ExternalBannerFrequencyController {

    private static void updateDaySendLimit() {
        // The update time is written before the limit is changed, so at most one adjustment runs
        // per day as judged by DateUtils.isToday.
        if (!DateUtils.isToday(ExternalControlUtils.getDaySendLimitUpdateTime(3))) {
            ExternalControlUtils.setDaySendLimitUpdateTime(3, System.currentTimeMillis());
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner updateDaySendLimit() Start Update.");
            int daySendLimit = ExternalControlUtils.getDaySendLimit(3, 1);
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner updateDaySendLimit() The Old DaySendLimit is " + daySendLimit);
            float clickRate = ExternalControlUtils.getClickRate(3, 1, 4);
            // A click rate above 0.3 moves a negative limit one step toward 0 (for example -3 to
            // -2), never past 0. Below 0.15, a limit above 1 drops by one (for example 2 to 1).
            // Any other rate keeps the old value.
            if (clickRate > 0.3f) {
                if (daySendLimit < 0) {
                    daySendLimit++;
                    if (daySendLimit > 0) {
                        daySendLimit = 0;
                    }
                    ExternalControlUtils.setDaySendLimit(3, daySendLimit);
                }
            } else if (clickRate < 0.15f) {
                if (daySendLimit > 1) {
                    daySendLimit--;
                    ExternalControlUtils.setDaySendLimit(3, daySendLimit);
                }
            }
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner updateDaySendLimit() The New DaySendLimit is " + daySendLimit);
        }
    }

    public static void handleClickAction() {
        Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner handleClickAction()");
        ExternalControlUtils.recordClick(3);
    }

    static boolean isValid() {
        // Permission is checked first because the banner needs an overlay window; without it no
        // other state is read and the result is false.
        if (!OverlayPermission.isGranted()) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() Because of Float Window is not valid,Return false!");
        } else {
            long lastSendTime = ExternalControlUtils.getLastSendTime(3);
            // 1800000 ms is 30 minutes since this banner was last sent.
            if (System.currentTimeMillis() - lastSendTime < 1800000) {
                Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() Because of SelfIntervalTime,Return false!");
            } else {
                long timeInterval = System.currentTimeMillis() - ExternalControlUtils.getAnyoneLastSendTime();
                if (timeInterval < ExternalControlUtils.getAnyoneIntervalTime()) {
                    Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() The timeInterval of current and anyoneLastSend is " + timeInterval);
                    Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() Because of AnyoneIntervalTime,Return false!");
                } else {
                    int sendCountOfToday = ExternalControlUtils.getTodaySendCount(3);
                    // A limit of 0 refuses even the first send of the day, since a count of 0
                    // already meets it.
                    if (sendCountOfToday >= ExternalControlUtils.getDaySendLimit(3, 1)) {
                        Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() The SendCountOfToday is greater than DaySendLimit,Return false!");
                    } else {
                        // Retuning happens only after all checks pass, so the new limit takes
                        // effect from the next call.
                        if (sendCountOfToday == 0 && ExternalControlUtils.isSentToday(lastSendTime)) {
                            updateDaySendLimit();
                        }
                        Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() The Result is True.");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Updates the last-send time and today's count that isValid checks.
     */
    public static void handleSendAction() {
        Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBanner handleSendAction()");
        ExternalControlUtils.recordSendCount(3);
        ExternalControlUtils.recordSend(3, System.currentTimeMillis());
        ExternalControlUtils.setTodaySendCount(3, ExternalControlUtils.getTodaySendCount(3) + 1);
    }
}
