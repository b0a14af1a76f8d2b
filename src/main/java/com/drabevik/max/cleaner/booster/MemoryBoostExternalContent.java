/*
 * Decides whether a memory-boost notification may be posted for a battery-disconnect,
 * battery-status-change or delayed user-present trigger, and posts it. Every check method funnels
 * into checkContentValid, which applies a settings switch, a 30-minute clean cooldown, a config
 * switch, a display interval and a daily cap, then scans running apps' memory and reports through
 * a callback. A later process or onContentShown call relies on that check: it saves the display
 * count the check computed, builds the text from the summed memory, posts the notification and
 * clears the sum. The display time is stored under a key the RAM variant also reads.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.List;

/**
 * Memory-boost notification offered to three placements. memoryUsed is filled by the asynchronous
 * scan in checkContentValid and read by buildDescription at show time. Each show path sets it back to 0
 * afterwards.
 */
public class MemoryBoostExternalContent implements BatteryDisconnectedContent, BatteryStatusChangedContent, UserPresentDelayedContent {

    private long memoryUsed = 0;
    /**
     * Delivery way chosen in checkValidDelayed and read by onContentShown; the battery paths never
     * set it.
     */
    private int externalWay;
    /**
     * Count that applies if the pending content is shown: read from storage and advanced by
     * checkContentValid, saved only by recordDisplayed.
     */
    private int displayCount;


    /**
     * Formats the size into the string resource, then colours just the size text by finding it in
     * the result; if the formatted size does not appear verbatim, indexOf gives -1 and the text is
     * returned without a span.
     */
    private CharSequence buildDescription() {
        FileSizeFormatter storageFormatter = new FileSizeFormatter(memoryUsed);
        String description = String.format(HSApplication.p().getString(R.string.oo), storageFormatter.formattedSize);
        int index = description.indexOf(storageFormatter.formattedSize);
        SpannableString binderDescription = new SpannableString(description);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(HSApplication.p().getResources().getColor(R.color.km));
        if (index >= 0) {
            binderDescription.setSpan(spanColor, index, index + storageFormatter.formattedSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return binderDescription;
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
        // Cancelling the same id before notify removes any earlier memory-boost notification so
        // the new one is posted fresh; the RAM variant uses a different id, so the two never
        // replace each other.
        notificationManager.cancel(803019);
        notificationManager.notify(803019, builder);
        AnalyticsTopicLogger.logAppEvent("external_content_sent");
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    private void checkContentValid(final ValidityCallback callback) {
        // Each rejecting guard reports false and returns, so the memory scan below starts only
        // after all of them pass.
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() is limited by FirstTimeCheck config");
            callback.onResult(false);
            return;
        }

        if (!SettingProvider.isNotificationBoostOpened(HSApplication.p())) {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent isContentValid() Setting switch is closed , result is false, Return");
            callback.onResult(false);
            return;
        }

        // 30 * 60 * 1000 is 1,800,000 ms, so a real clean 20 minutes ago (1,200,000 ms) blocks the
        // content.
        long last30Min = System.currentTimeMillis() - NormalBoostProvider.getRealCleanTime();
        if (last30Min < 30 * 60 * 1000) {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent isContentValid() content has showed in 30 minutes, result is false, Return!");
            callback.onResult(false);
            return;
        }

        boolean enable = ConfigHelper.getConfigBoolean(false,
                "Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "Enable");
        if (!enable) {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() is not enabled in config, result is false, Return!");
            callback.onResult(false);
            return;
        }
        final MMKVStorage preferences = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_boost_external_content");
        long lastDisplayTime = preferences.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0);
        displayCount = preferences.getInt("PREF_KEY_MEMORY_USED_DISPLAY_COUNT", 0);
        long intervalTime = 0;
        // The same remote-config switch picks the Boost2 or Boost keys here and for the daily cap
        // and trigger below. 60L widens the hour count to long, so 3 hours becomes 10,800,000 ms
        // without int overflow.
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            intervalTime = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost2", "TimeIntervalInHour") * 60L * 60 * 1000;
        } else {
            intervalTime = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour") * 60L * 60 * 1000;
        }
        // Uses <=, so a gap exactly equal to the interval still rejects; with no stored time the
        // default 0 makes the gap equal to the current time in ms, which passes unless the
        // interval is longer.
        if (System.currentTimeMillis() - lastDisplayTime <= intervalTime) {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() limited by TimeIntervalInHour! Result is false, Return! ");
            callback.onResult(false);
            return;
        }

        int limitCountPerDay = 0;
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            limitCountPerDay = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost2", "MemoryUsed", "DisplayCountLimitPerDay");
        } else {
            limitCountPerDay = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "DisplayCountLimitPerDay");
        }
        // Same day as the last display: reject once the stored count reaches the cap, else count
        // this one, e.g. cap 2 and stored 1 gives 2 and continues, while stored 2 rejects. A new
        // day restarts at 1. With the default cap of 0, a same-day check always fails.
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= limitCountPerDay) {
                Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid()  displayCount >= maxDisplayCount, result is false, Return! ");
                callback.onResult(false);
                return;
            }
            displayCount++;
        } else {
            displayCount = 1;
        }
        // Trigger compared with the scanned total after division by 1024 * 1024; it is read before
        // the scan and made final so the callback can capture it.
        final int mixMemoryUsed;
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            mixMemoryUsed = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost2", "MemoryUsed", "TriggerValue");
        } else {
            mixMemoryUsed = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "TriggerValue");
        }
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int progress, int size, HSAppMemory appProcessInfo) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> appProcessInfos, long totalMemory) {
                // Starts the total from 0 for this scan. The field is also reset on a below-threshold
                // result here and after a show.
                memoryUsed = 0;
                for (HSAppMemory appProcessInfo : appProcessInfos) {
                    memoryUsed += appProcessInfo.getSize();
                }
                // Integer division truncates: a total of 314,572,800 gives 300 and passes a
                // trigger of 256, while any total below 256 * 1,048,576 gives at most 255 and
                // fails.
                if (memoryUsed / (1024 * 1024) >= mixMemoryUsed) {
                    NormalBoostProvider.setCleanValidInCurrentSession(false);
                    callback.onResult(true);
                    Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() result is true!!!");
                } else {
                    callback.onResult(false);
                    memoryUsed = 0;
                    Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() memoryUsed is lower to mixMemoryUsed, result is false, Return! ");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid()  getMemoryUsed is onFailed, result is false, Return! ");
                // A failed scan reports false and leaves memoryUsed as it was.
                callback.onResult(false);
            }
        });
    }

    private void showBoostNotification(String notificationPlacement) {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent resultIntent = new Intent(HSApplication.p(), MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The push name joins placement and content, e.g.
        // BatteryDisconnected_BoostExternalUserPresentMemoryBoost, and goes with the placement and
        // content name as extras to MainActivity.
        final String flagContent = "BoostExternalUserPresentMemoryBoost";
        final String flagOriginExternalPushName = notificationPlacement + "_" + flagContent;
        resultIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        resultIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        resultIntent.putExtra("EXTRA_PLACEMENT_NAME", notificationPlacement);
        resultIntent.putExtra("EXTRA_CONTENT_NAME", flagContent);
        resultIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        resultIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", flagOriginExternalPushName);
        // FLAG_UPDATE_CURRENT makes a matching pending intent take these extras, so a tap carries
        // the latest placement; the request code is the same number used as the notification id.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.p(), 803019, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.ox);
        contentView.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(), R.drawable.a4h, DimensionUtils.dpToPx(HSApplication.p(), 40), DimensionUtils.dpToPx(HSApplication.p(), 40)));
        // Reads memoryUsed, so this has to run before the caller clears it.
        contentView.setTextViewText(R.id.v5, buildDescription());
        contentView.setTextViewText(R.id.v6, HSApplication.p().getString(R.string.ag7));
        contentView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.wk));
        contentView.setOnClickPendingIntent(R.id.r6, contentIntent);
        showNotification(contentView, contentIntent);
    }

    /**
     * Logs the view and stores the display time and the count computed by checkContentValid. It relies
     * on a passing check having run on this instance so that displayCount holds the incremented
     * value.
     */
    private void recordDisplayed(String eventName, String way) {
        // Labels join event name, getName() and way, e.g.
        // BatteryDisconnected_BoostExternalUserPresentMemoryBoost_Notification, and the SDK level
        // is sent as a string.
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
        // The display time goes to the same file and key the RAM variant reads, so a show here
        // restarts its interval too; the count key belongs to this class alone.
        preferences.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
        preferences.putInt("PREF_KEY_MEMORY_USED_DISPLAY_COUNT", displayCount);
    }

    @Override
    public void processOnBatteryStatusChanged() {
        Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent processOnBatteryStatusChanged().");
        ContentRecommendManager.handleSendAction();
        // Records the display before posting, and memoryUsed is cleared only after
        // showBoostNotification has built the text from it.
        recordDisplayed("BatteryStatusChanged", "Notification");
        showBoostNotification("BatteryStatusChanged");
        memoryUsed = 0;
    }

    @Override
    public void processOnBatteryDisconnected() {
        Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent processOnBatteryDisconnected().");
        ContentRecommendManager.handleSendAction();
        recordDisplayed("BatteryDisconnected", "Notification");
        showBoostNotification("BatteryDisconnected");
        memoryUsed = 0;
    }

    @Override
    public String getName() {
        return "BoostExternalUserPresentMemoryBoost";
    }

    @Override
    public void batteryDisconnectCheckValid(final BatteryDisconnectedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent batteryDisconnectCheckValid().");
        // The full check runs only when isBatteryCheckDisabled() returns true; otherwise false is
        // reported without reading storage or scanning.
        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            checkContentValid(new ValidityCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }
            });
        } else {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent batteryDisconnectCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusChangedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent batteryStatusChangedCheckValid().");
        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            checkContentValid(new ValidityCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }
            });
        } else {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent batteryStatusChangedCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void checkValidDelayed(final UserPresentDelayedContent.UserPresentDelayedValidityCallback callback) {
        // Kept for onContentShown, which posts only for way 1.
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent checkValidDelayed()  ExternalControlUtils.fetchValidExternalWay() = NONE, result is false, Return!");
            callback.onResult(false);
            return;
        }

        // Way 3 is turned down here although the RAM variant accepts it; other ways besides -1 and
        // 3 reach the full check, but onContentShown posts nothing for them.
        if (externalWay == 3) {
            Logger.debug("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent checkValidDelayed()  ExternalControlUtils.fetchValidExternalWay() = BANNER, result is false, Return!");
            callback.onResult(false);
            return;
        }
        checkContentValid(new ValidityCallback() {
            @Override
            public void onResult(boolean result) {
                callback.onResult(result);
            }
        });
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
        // Cleared on every call, including ways that post nothing, so a later show reads 0 unless
        // a new scan passes first.
        memoryUsed = 0;
    }

    /**
     * Result channel for checkContentValid; the public check methods pass its value straight to
     * their own interface callbacks.
     */
    interface ValidityCallback {
        void onResult(boolean result);
    }

}
