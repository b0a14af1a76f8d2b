package com.drabevik.max.cleaner.booster;

/**
 * Records the sends and clicks of external content shown as an alert (external way 2), which
 * ExternalControlUtils reads to space and limit the sends.
 */
public class AlertController {
    private static final int EXTERNAL_WAY_ALERT = 2;

    public static void handleSendAction() {
        // The today count is read first, since reading it resets a count from an earlier day.
        int todaySendCount = ExternalControlUtils.getTodaySendCount(EXTERNAL_WAY_ALERT);
        ExternalControlUtils.recordSend(EXTERNAL_WAY_ALERT, System.currentTimeMillis());
        ExternalControlUtils.recordSendCount(EXTERNAL_WAY_ALERT);
        ExternalControlUtils.setTodaySendCount(EXTERNAL_WAY_ALERT, todaySendCount + 1);
    }

    public static void handleClickAction() {
        ExternalControlUtils.recordClick(EXTERNAL_WAY_ALERT);
        ExternalControlUtils.setAnyoneLastClickTime(System.currentTimeMillis());
    }
}
