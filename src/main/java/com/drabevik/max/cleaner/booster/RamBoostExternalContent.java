/*
 * Decides whether a RAM-usage boost notification may be posted for battery-disconnect,
 * battery-status-change and delayed user-present triggers, and posts it. isContentValid applies
 * the same guard chain as the memory variant but ends by computing the used-RAM percentage
 * directly, and each check method hands that boolean to its callback. A later process or
 * onContentShown call saves the display count the check computed, shows the percentage in the
 * text, posts under its own notification id and clears the percentage. The display-time key is
 * shared with MemoryBoostExternalContent through the same storage file, while the daily count has
 * its own key.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * RAM-usage counterpart of MemoryBoostExternalContent. The percentage is computed synchronously,
 * so every validity check reports its result before returning.
 */
public class RamBoostExternalContent implements BatteryDisconnectedContent, BatteryStatusChangedContent, UserPresentDelayedContent {

    /**
     * Percentage from the last passing check, shown in the notification text and reset to 0 after
     * each show path.
     */
    private int ramUsedPercent;
    /**
     * Set only by checkValidDelayed; onContentShown posts for way 1.
     */
    private int externalWay;
    /**
     * Pending daily count computed by isContentValid and saved by recordDisplayed.
     */
    private int displayCount;

    /**
     * Each rejecting guard logs and returns false at once, so the storage reads and the RAM
     * measurement run only after the earlier guards pass.
     */
    private boolean isContentValid() {
        boolean isValid = true;
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() is limited by FirstTimeCheck config");
            isValid = false;
            return isValid;
        }
        if (!SettingProvider.isNotificationBoostOpened(HSApplication.p())) {
            Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() Setting switch is closed , result is false, Return");
            isValid = false;
            return isValid;
        }

        // 30 * 60 * 1000 is 1,800,000 ms, so a real clean 20 minutes earlier (1,200,000 ms) makes
        // this false.
        long last30Min = System.currentTimeMillis() - NormalBoostProvider.getRealCleanTime();
        if (last30Min < 30 * 60 * 1000) {
            Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid has showed in 30 minutes, result is false!");
            isValid = false;
            return isValid;
        }

        // Enable is read only under the Boost keys, while the interval, cap and trigger below
        // switch to Boost2 when the remote-config flag is on.
        boolean enable = ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "Enable");
        if (!enable) {
            Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() is not enabled in config, result is false!");
            isValid = false;
            return isValid;
        }

        long intervalTime;
        int limitCountPerDay;
        final MMKVStorage preferences = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_boost_external_content");
        long lastDisplayTime = preferences.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0);
        displayCount = preferences.getInt("PREF_RAM_BOOST_DISPLAY_COUNT", 0);
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            // 60L widens the hour count to long, so 2 hours becomes 7,200,000 ms without int
            // overflow; the <= test below still rejects a gap exactly equal to it.
            intervalTime = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost2", "TimeIntervalInHour") * 60L * 60 * 1000;
        } else {
            intervalTime = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour") * 60L * 60 * 1000;
        }
        if ((System.currentTimeMillis() - lastDisplayTime) <= intervalTime) {
            isValid = false;
            Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid()  limited by TimeIntervalInHour, result is false! ");
            return isValid;
        }


        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            limitCountPerDay = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost2", "RAMUsed", "DisplayCountLimitPerDay");
        } else {
            limitCountPerDay = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "DisplayCountLimitPerDay");
        }
        // Same day as the last display: a stored count at or above the cap rejects, else it is
        // advanced (cap 3, stored 2 gives 3 and continues); a new day restarts at 1. With the
        // default cap of 0, any same-day check fails.
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= limitCountPerDay) {
                isValid = false;
                Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid()  displayCount >= maxDisplayCount, result is false, Return! ");
                return isValid;
            }
            displayCount++;
        } else {
            displayCount = 1;
        }


        int mixRAMUsedPercent;
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            mixRAMUsedPercent = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost2", "RAMUsed", "TriggerPercentage");
        } else {
            mixRAMUsedPercent = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "TriggerPercentage");
        }

        long totalMemory = MemoryStats.getTotalMemory();
        long usedMemory = MemoryStats.getUsedMemory();
        // Divides as double and truncates on the cast: 3,000,000,000 used of 4,000,000,000 gives
        // 75, and 74.9 becomes 74, which fails a trigger of 75. A total of 0 yields Infinity or
        // NaN, which the cast turns into Integer.MAX_VALUE or 0.
        ramUsedPercent = (int) ((usedMemory / (double) totalMemory) * 100);
        Logger.debug("EXTERNAL_RR_CONTENT", "ramUsedPercent is " + ramUsedPercent);
        if (ramUsedPercent < mixRAMUsedPercent) {
            isValid = false;
            Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() ramUsedPercent < mixRAMUsedPercent, result is false, Return!");
            return isValid;
        }

        NormalBoostProvider.setCleanValidInCurrentSession(false);
        Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() result = true.");
        return isValid;
    }

    private void showNotification(RemoteViews remoteViews, PendingIntent contentIntent) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification builder = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "MemoryBoost")
                .setSmallIcon(R.drawable.ac5)
                .setContent(remoteViews)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(0)
                .build();
        builder.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancel then notify with an id distinct from the memory variant's, so each boost
        // notification replaces only its own earlier copy.
        notificationManager.cancel(803020);
        notificationManager.notify(803020, builder);
        AnalyticsTopicLogger.logAppEvent("external_content_sent");
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    private void showBoostNotification(String notificationPlacement) {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent resultIntent = new Intent(HSApplication.p(), MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Origin push name example: UserPresentDelayed_BoostExternalUserPresentRamBoost.
        final String flagContent = "BoostExternalUserPresentRamBoost";
        final String flagOriginExternalPushName = notificationPlacement + "_" + flagContent;
        resultIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        resultIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        resultIntent.putExtra("EXTRA_PLACEMENT_NAME", notificationPlacement);
        resultIntent.putExtra("EXTRA_CONTENT_NAME", flagContent);
        resultIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        resultIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", flagOriginExternalPushName);
        // FLAG_UPDATE_CURRENT lets a matching pending intent carry these extras; the request code
        // equals the notification id.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.p(), 803020, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.ox);
        contentView.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(), R.drawable.a4h, DimensionUtils.dpToPx(HSApplication.p(), 40), DimensionUtils.dpToPx(HSApplication.p(), 40)));
        // ramUsedPercent must still hold the checked value here; callers clear it only after this
        // method returns.
        contentView.setTextViewText(R.id.v5, String.format(HSApplication.p().getString(R.string.oq), ramUsedPercent));
        contentView.setTextViewText(R.id.v6, HSApplication.p().getString(R.string.op));
        contentView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.wk));
        contentView.setOnClickPendingIntent(R.id.r6, contentIntent);
        showNotification(contentView, contentIntent);
    }

    /**
     * Stores the count incremented by isContentValid and the shared display time.
     */
    private void recordDisplayed(String eventName, String way) {
        AnalyticsLogger.logEvent(
                "External_Content_Viewed",
                true,
                "Placement_Content",
                eventName + "_" + getName(),
                "Placement_Content_Controller",
                eventName + "_" + getName() + "_" + way,
                "osversion",
                Build.VERSION.SDK_INT + ""
        );
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");

        MMKVStorage preferences = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_boost_external_content");
        // The count key differs from the memory variant's while the time key is shared, so a
        // display by either content restarts the interval for both but each keeps its own daily
        // count.
        preferences.putInt("PREF_RAM_BOOST_DISPLAY_COUNT", displayCount);
        preferences.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    public void processOnBatteryStatusChanged() {
        Logger.debug("EXTERNAL_RR_CONTENT", "RamBoostExternalContent processOnBatteryStatusChanged().");
        ContentRecommendManager.handleSendAction();
        // Order matters: record the display, post with the current percentage, then clear it.
        recordDisplayed("BatteryStatusChanged", "Notification");
        showBoostNotification("BatteryStatusChanged");
        ramUsedPercent = 0;
    }

    @Override
    public void processOnBatteryDisconnected() {
        Logger.debug("EXTERNAL_RR_CONTENT", "RamBoostExternalContent processOnBatteryDisconnected().");
        ContentRecommendManager.handleSendAction();
        recordDisplayed("BatteryDisconnected", "Notification");
        showBoostNotification("BatteryDisconnected");
        ramUsedPercent = 0;
    }

    @Override
    public String getName() {
        return "BoostExternalUserPresentRamBoost";
    }

    @Override
    public void batteryDisconnectCheckValid(final BatteryDisconnectedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "RamBoostExternalContent batteryDisconnectCheckValid().");
        // Continues only when isBatteryCheckDisabled() returns true; otherwise false is reported
        // without reading storage or measuring RAM.
        if (!ContentRecommendManager.isBatteryCheckDisabled()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "RamBoostExternalContent batteryDisconnectCheckValid() failed because of total count.");
            callback.onResult(false);
            return;
        }
        // isContentValid runs to completion first, so the result reaches the callback before this
        // method returns.
        callback.onResult(isContentValid());

    }

    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusChangedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "RamBoostExternalContent batteryStatusChangedCheckValid().");
        if (!ContentRecommendManager.isBatteryCheckDisabled()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "RamBoostExternalContent batteryStatusChangedCheckValid() failed because of total count.");
            callback.onResult(false);
            return;
        }
        callback.onResult(isContentValid());

    }

    @Override
    public void checkValidDelayed(final UserPresentDelayedContent.UserPresentDelayedValidityCallback callback) {
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        // Only -1 is rejected here; way 3 and others reach isContentValid, yet onContentShown
        // posts only for way 1.
        if (externalWay == -1) {
            Logger.debug("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent checkValidDelayed ExternalControlUtils.fetchValidExternalWay() = NONE, result is false!");
            callback.onResult(false);
            return;
        }
        callback.onResult(isContentValid());
    }

    @Override
    public void onContentShown() {
        switch (externalWay) {
            // only the notification way is shown from here
            case 1:
                ExternalNotificationController.handleSendAction();
                recordDisplayed("UserPresentDelayed", "Notification");
                showBoostNotification("UserPresentDelayed");
                break;
            default:
                break;
        }
        // Cleared even when nothing was posted, so a later show reads 0 unless a new check passes
        // first.
        ramUsedPercent = 0;
    }

}
