/*
 * Decides whether a memory-boost notification may be shown and, once allowed, posts it. The three
 * trigger interfaces (battery disconnect, battery status change, delayed user-present) each route
 * their validity check into checkContentValid. That method runs a chain of setting, config, time
 * and daily-count gates, then scans running apps on a background thread. A passing check leaves
 * instance state behind: memoryApps holds the scan result and displayCount holds the next daily
 * count. The matching process or onContentShown call must come after that; it persists the count
 * and time, builds the notification from memoryApps, then clears the list.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class AppBoostExternalContent implements BatteryDisconnectedContent, BatteryStatusChangedContent, UserPresentDelayedContent {

    /**
     * Receives the outcome of checkContentValid; true means the scan found enough apps and
     * memoryApps has been filled.
     */
    interface ResultCallback {
        void onResult(boolean isValid);
    }

    /**
     * Filled by the background scan in checkContentValid and cleared after each show, so its size at
     * show time is the count from the last passing scan.
     */
    private List<HSAppMemory> memoryApps = new ArrayList<>();
    /**
     * Next value of the per-day show counter: loaded and advanced by checkContentValid, written
     * back to storage only by recordContentViewed.
     */
    private int displayCount;

    /**
     * Delivery way chosen by checkValidDelayed; -1 means none, and onContentShown posts the
     * notification only for 1.
     */
    private int externalWay;

    /**
     * Gates run in order, and the first failure reports false synchronously on the caller's
     * thread. Only when every gate passes does the scan run on the background executor, so that
     * final result arrives on the executor's thread. Nothing is persisted here.
     */
    private void checkContentValid(final ResultCallback callback) {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() is limited by FirstTimeCheck config");
            callback.onResult(false);
            return;
        }
        if (!SettingProvider.isNotificationBoostOpened(HSApplication.p())) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() Setting switch is closed , result is false, Return");
            callback.onResult(false);
            return;
        }

        // Rejects if the last real clean was under 30 minutes ago: 30 * 60 * 1000 = 1,800,000 ms.
        if (System.currentTimeMillis() - NormalBoostProvider.getRealCleanTime() < 30 * 60 * 1000L) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() content has showed in 30 minutes, result is false, Return");
            callback.onResult(false);
            return;
        }

        // The enable switch is always read from the Boost path, whichever variant the remote flag
        // selects for the limits below.
        if (!ConfigHelper.getConfigBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "Enable"})) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() content is not enabled in config, result is false, Return");

            callback.onResult(false);
            return;
        }

        MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_boost_external_content");
        long lastDisplayTime = sp.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        // Loaded into the field because the same-day logic below advances it in memory; it reaches
        // storage only after a show.
        displayCount = sp.getInt("PREF_KEY_APP_BOOST_DISPLAY_COUNT", 0);
        long timeInterval;
        // The remote flag picks the Boost2 or Boost config path. The hour value is widened to long
        // by 60L before the millisecond product, so large hour counts don't overflow int; 4 hours
        // gives 14,400,000 ms.
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            timeInterval = ConfigHelper.getConfigIntDefault(0,
                    new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost2", "TimeIntervalInHour"}) * 60L * 60 * 1000;
        } else {
            timeInterval = ConfigHelper.getConfigIntDefault(0,
                    new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour"}) * 60L * 60 * 1000;
        }

        // With a 4-hour interval, a show 3 hours ago (10,800,000 ms) is rejected; with the default
        // of 0 hours only a difference of zero or less is rejected.
        if (System.currentTimeMillis() - lastDisplayTime <= timeInterval) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() content is limited by TimeIntervalInHour, result is false, Return");
            callback.onResult(false);
            return;
        }

        int maxDisplayCount;
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            maxDisplayCount = ConfigHelper.getConfigIntDefault(0,
                    new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost2", "RestartApps", "DisplayCountLimitPerDay"});
        } else {
            maxDisplayCount = ConfigHelper.getConfigIntDefault(0,
                    new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "DisplayCountLimitPerDay"});
        }

        // On the same day as the last show, the count must be below the limit and is then raised
        // by one. With a limit of 3 and 2 shows today, displayCount becomes 3, and the next check
        // sees 3 >= 3 and rejects. On any other day it restarts at 1. With the default limit of 0,
        // the same-day branch always rejects.
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= maxDisplayCount) {
                LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid()  displayCount >= maxDisplayCount, result is false, Return! ");
                callback.onResult(false);
                return;
            } else {
                displayCount++;
            }

        } else {
            displayCount = 1;
        }
        // Minimum number of scanned apps needed to show; the default 0 lets any scan result pass.
        final int restartAppsCount;
        if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            restartAppsCount = ConfigHelper.getConfigIntDefault(0,
                    new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost2", "RestartApps", "TriggerNumber"});
        } else {
            restartAppsCount = ConfigHelper.getConfigIntDefault(0,
                    new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "TriggerNumber"});
        }

        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The scan result is kept in memoryApps so that buildCountText can count it at
                // show time.
                List<HSAppMemory> memoryAppList = CleanScanner.scan(HSAppMemory.class, ScanOptions.create(false));
                LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() memoryAppList.size() = " + memoryAppList.size());
                if (memoryAppList.size() >= restartAppsCount) {
                    memoryApps.addAll(memoryAppList);
                    NormalBoostProvider.setCleanValidInCurrentSession(false);
                    callback.onResult(true);
                    LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() result is True!!! ");
                } else {
                    callback.onResult(false);
                    LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "isContentValid() memoryAppList.size() <= restartAppsCount, result is false, Return! ");
                }
            }

        });
    }


    /**
     * Formats string o4 with the number of scanned apps, then colors the first place where that
     * number's digits appear. With 7 apps the span covers the "7" in the formatted text; if the
     * digits are not found, indexOf returns -1 and the text stays uncolored.
     */
    private CharSequence buildCountText() {
        String innerContent;
        int size = memoryApps.size();
        innerContent = String.format(HSApplication.p().getResources().getString(R.string.o4), size);
        String number = String.valueOf(size);
        int indexStart = innerContent.indexOf(number);
        SpannableString spannableString = new SpannableString(innerContent);
        ForegroundColorSpan countTextSpan = new ForegroundColorSpan(HSApplication.p().getResources().getColor(R.color.km));
        if (indexStart >= 0) {
            spannableString.setSpan(countTextSpan, indexStart, indexStart + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Builds the tap intent and custom layout, then posts them; memoryApps must still hold the
     * scan result here because buildCountText reads its size.
     */
    private void showMemoryNotification(String placements) {
        AdPlacementUtils.preloadInterstitialAd(true);

        Intent clickIntent = new Intent(HSApplication.p(), MainActivity.class);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        clickIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        clickIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        clickIntent.putExtra("EXTRA_PLACEMENT_NAME", placements);
        clickIntent.putExtra("EXTRA_CONTENT_NAME", "BoostExternalUserPresentAppBoost");
        clickIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        clickIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placements + "_" + "BoostExternalUserPresentAppBoost");

        // Request code 803018 matches the notification id; FLAG_UPDATE_CURRENT keeps one
        // PendingIntent for it and replaces its extras with this placement's values.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 803018, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        contentView.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(), R.drawable.a4h,
                DimensionUtils.dpToPx(HSApplication.p(), 40), DimensionUtils.dpToPx(HSApplication.p(), 40)));
        contentView.setTextViewText(R.id.v5, buildCountText());
        contentView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.o3));

        // Taps on the r6 text open the same MainActivity intent as a tap on the notification body
        // set in postNotification.
        contentView.setOnClickPendingIntent(R.id.r6, pendingIntent);

        postNotification(contentView, pendingIntent);

    }

    /**
     * Cancelling id 803018 before notify removes any earlier copy and posts a fresh one under the
     * same id; setAutoCancel and FLAG_AUTO_CANCEL both make a tap dismiss it.
     */
    private void postNotification(RemoteViews contentView, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification =
                NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "MemoryBoost")
                        .setSmallIcon(R.drawable.ac5)
                        .setContent(contentView)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setWhen(0L)
                        .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.cancel(803018);
        manager.notify(803018, notification);
        AutopilotLogger.logAppEvent("external_content_sent");
        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    /**
     * Stores displayCount and the display time that the interval and same-day checks read. It must
     * follow a passing checkContentValid on the same instance.
     */
    private void recordContentViewed(final String placementName, String contentController) {
        // Event values join placement, name and controller, e.g.
        // BatteryStatusChanged_BoostExternalUserPresentAppBoost_Notification.
        AnalyticsLogger.logEvent("External_Content_Viewed", true,
                new String[]{"Placement_Content", placementName + "_" + getName(),
                        "Placement_Content_Controller", placementName + "_" + getName() + "_" + contentController,
                        "osversion", "" + Build.VERSION.SDK_INT});
        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_boost_external_content");
        sp.putInt("PREF_KEY_APP_BOOST_DISPLAY_COUNT", displayCount);
        sp.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    /**
     * Called after a passing battery-status check. It records the show before posting it, and
     * clears memoryApps only afterwards because the notification text reads its size.
     */
    @Override
    public void processOnBatteryStatusChanged() {
        LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "processOnBatteryStatusChanged().");
        ContentRecommendManager.handleSendAction();
        recordContentViewed("BatteryStatusChanged", "Notification");
        showMemoryNotification("BatteryStatusChanged");
        memoryApps.clear();
    }

    /**
     * Same sequence as processOnBatteryStatusChanged, with BatteryDisconnected as the placement.
     */
    @Override
    public void processOnBatteryDisconnected() {
        LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "processOnBatteryDisconnected().");
        ContentRecommendManager.handleSendAction();
        recordContentViewed("BatteryDisconnected", "Notification");
        showMemoryNotification("BatteryDisconnected");
        memoryApps.clear();
    }

    /**
     * Used in event names; the notification intent puts the same literal as EXTRA_CONTENT_NAME.
     */
    @Override
    public String getName() {
        return "BoostExternalUserPresentAppBoost";
    }

    /**
     * Runs the full check only when ContentRecommendManager.isBatteryCheckDisabled() returns true.
     * Otherwise it reports false at once, without touching memoryApps or displayCount.
     */
    @Override
    public void batteryDisconnectCheckValid(final BatteryDisconnectedContent.Callback callback) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "batteryDisconnectCheckValid().");
        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            checkContentValid(new ResultCallback() {
                @Override
                public void onResult(boolean isValid) {
                    callback.onResult(isValid);
                }
            });
        } else {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "batteryDisconnectCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    /**
     * Same gating as batteryDisconnectCheckValid, forwarding to the status-changed callback.
     */
    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusChangedContent.Callback callback) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "batteryStatusChangedCheckValid().");
        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            checkContentValid(new ResultCallback() {
                @Override
                public void onResult(boolean isValid) {
                    callback.onResult(isValid);
                }
            });
        } else {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "batteryStatusChangedCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    /**
     * Stores the delivery way for onContentShown, then stops early if none is available (-1).
     */
    @Override
    public void checkValidDelayed(final UserPresentDelayedValidityCallback callback) {
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "AppBoostExternalContent " + "checkValidDelayed() "
                    + " ExternalControlUtils.fetchValidExternalWay() = NONE, result is false, Return");
            callback.onResult(false);
            return;
        }
        checkContentValid(new ResultCallback() {
            @Override
            public void onResult(boolean isValid) {
                callback.onResult(isValid);
            }
        });
    }

    /**
     * Only way 1 records and posts the notification; any other value just discards the scan
     * result. memoryApps is cleared in every case, so the next check starts from an empty list.
     */
    @Override
    public void onContentShown() {
        switch (externalWay) {
            case 1:
                ExternalNotificationController.handleSendAction();
                recordContentViewed("UserPresentDelayed", "Notification");
                showMemoryNotification("UserPresentDelayed");
                break;
            default:
                break;
        }

        memoryApps.clear();
    }
}
