/*
 * Decides whether to push a battery-saver notification and posts it, driven by four triggers:
 * battery level drop, charger disconnect, battery status change, and a delayed user-present check.
 * Each trigger's check runs the shared checkContentValid chain of first-time window, settings
 * switch, config enable, recent clean, display interval and daily count. The chain ends with a
 * BatteryScanHelper scan whose list size is compared with a trigger number. The matching process
 * method records the view, then builds a notification whose text alternates through DisplayState.
 * A check must run on the same instance before processing, because checkContentValid computes
 * displayCount and recordContentViewed persists it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.List;

public class BatteryOverConsumedExternalContent implements BatteryDisconnectedContent, BatteryLevelChangedContent, BatteryStatusChangedContent, UserPresentDelayedContent {

    /**
     * Today's display count including the pending showing. checkContentValid sets it and
     * recordContentViewed writes it to storage, so it is 0 if no check has run on this instance.
     */
    private int displayCount;

    @Override
    public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent processOnBatteryLevelChanged().");
        // The three trigger handlers share one order: notify the recommend manager, store the
        // display time and count, then post the notification, so the interval and daily count are
        // recorded before anything is posted.
        ContentRecommendManager.handleSendAction();
        recordContentViewed("BatteryLevelChanged", "Notification");
        showContent("BatteryLevelChanged");
    }

    @Override
    public void checkValid(int preBatteryLevel, int curBatteryLevel, final BatteryLevelChangedContent.Callback callback) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryLevelChangedCheckValid().");

        // Goes on only when isBatteryCheckDisabled() returns true; otherwise it reports false with
        // no other check. The disconnect and status-change checks gate the same way.
        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            // Passes only on a step down onto exactly 19 or 49. For example, 20→19 and 50→49 go on
            // to the chain, 19→19 does not, and 21→18 skips past 19 and reports false.
            if ((curBatteryLevel == 19 && preBatteryLevel > 19)
                    || (curBatteryLevel == 49 && preBatteryLevel > 49)) {
                checkContentValid(new ValidityCallback() {
                    @Override
                    public void onResult(boolean result) {
                        callback.onResult(result);
                    }
                });
            } else {
                callback.onResult(false);
            }
        } else {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryLevelChangedCheckValid(int preBatteryLevel, int curBatteryLevel) failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void processOnBatteryDisconnected() {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent processOnBatteryDisconnected().");
        ContentRecommendManager.handleSendAction();
        recordContentViewed("BatteryDisconnected", "Notification");
        showContent("BatteryDisconnected");
    }

    @Override
    public void batteryDisconnectCheckValid(final BatteryDisconnectedContent.Callback callback) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryDisconnectCheckValid().");

        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            checkContentValid(new ValidityCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }
            });
        } else {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryDisconnectCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void processOnBatteryStatusChanged() {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent processOnBatteryStatusChanged().");
        ContentRecommendManager.handleSendAction();
        recordContentViewed("BatteryStatusChanged", "Notification");
        showContent("BatteryStatusChanged");
    }

    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusChangedContent.Callback callback) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryStatusChangedCheckValid().");

        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            checkContentValid(new ValidityCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }
            });
        } else {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryStatusChangedCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void checkValidDelayed(final UserPresentDelayedContent.UserPresentDelayedValidityCallback callback) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent checkValidDelayed().");
        // A value of -1 ends the check with false, and any other value runs the shared chain;
        // onContentShown later acts only for the value 1.
        int externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() externalWay is none , Result is false.");
            callback.onResult(false);
        } else {
            checkContentValid(new ValidityCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }
            });

        }
    }

    /**
     * Runs the checks in a fixed order: each failing step reports false and returns, and only the
     * scan step can report true. The scan may call back later, or at once when BatteryScanHelper
     * reuses a recent result.
     */
    private void checkContentValid(final ValidityCallback callback) {
        LogUtils.d("EXTERNAL_RR_CONTENT","BatteryOverConsumedExternalContent isContentValid().");
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() is limited by FirstTimeCheck config");
            callback.onResult(false);
            return;
        }
        if (!SettingProvider.isNotificationBatteryOpened(HSApplication.p())) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() Setting Switch is close.Return");
            callback.onResult(false);
            return;
        }

        // The autopilot flag picks the config subtree, Battery2 when on and Battery otherwise; the
        // interval, daily limit and trigger number below repeat the same choice.
        if (AutopilotConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            if (!ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery2", "ConsumingBattery", "Enable"})) {
                LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() is not enabled in config , Result is false.");
                callback.onResult(false);
                return;
            }
        } else if (!ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "Enable"})) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() is not enabled in config , Result is false.");
            callback.onResult(false);
            return;
        }

        long lastCleanTime = BatterySaverContentProvider.getRealCleanTime();
        // 30 * 60 * 1000 is 1,800,000 ms, so a battery clean within the last 30 minutes blocks the
        // notification.
        if (System.currentTimeMillis() - lastCleanTime < 30 * 60 * 1000) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() battery clean is not expired , Result is false.");
            callback.onResult(false);
            return;
        }

        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_over_consumed_external_content");
        long lastDisplayTime = mmkvStorage.getLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME", 0l);
        displayCount = mmkvStorage.getInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", 0);
        long timeIntervalInHours;
        if (AutopilotConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false)) {
            // Multiplying by 60L makes the product long, so large hour values do not overflow int;
            // for example, 2 hours gives 7,200,000 ms.
            timeIntervalInHours = ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery2", "TimeIntervalInHour"}) * 60L * 60 * 1000;
        } else {
            timeIntervalInHours = ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "TimeIntervalInHour"}) * 60L * 60 * 1000;
        }

        // With the default interval of 0, this blocks only a last display time at or after now; a
        // never-stored time reads as 0 and passes.
        if (System.currentTimeMillis() - lastDisplayTime <= timeIntervalInHours) {
            LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() limited by TimeIntervalInHour , Result is false.");
            callback.onResult(false);
            return;
        }
        int maxDisplayCount = AutopilotConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false) ? ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery2", "ConsumingBattery", "DisplayCountLimitPerDay"})
                : ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "DisplayCountLimitPerDay"});
        // The limit is compared only when the last display was on the same day. With a limit of 3,
        // a stored count of 2 becomes 3 and the check continues, while a stored 3 reports false.
        // The first display of a new day sets the count to 1 without consulting the limit; with
        // the default limit of 0, any same-day display is refused.
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= maxDisplayCount) {
                LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() limited by displayCount >= maxDisplayCount , Result is false.");
                callback.onResult(false);
                return;
            }
            // The new count stays in the field until recordContentViewed stores it, so a later
            // failing step leaves the stored count unchanged.
            displayCount++;
        } else {
            displayCount = 1;
        }
        BatteryScanHelper.getInstance().scanBattery(new BatteryScanHelper.ScanCallback() {
            @Override
            public void onScanSucceeded(List<HSAppUsageInfo> list) {
                int configCount = AutopilotConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false) ?
                        ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery2", "ConsumingBattery", "TriggerNumber"})
                        : ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "TriggerNumber"});
                if (list != null) {
                    // With the default trigger number of 0, any non-null list passes, including an
                    // empty one.
                    if (list.size() >= configCount) {
                        BatterySaverContentProvider.setCleanValidInCurrentSession(false);
                        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent ContentBatteryScanHelper return is True!!!");
                        callback.onResult(true);
                    } else {
                        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent ContentBatteryScanHelper onSucceeded() restartAppsCount is not enough." + "restartAppsCount = " + list.size());
                        callback.onResult(false);
                    }
                } else {
                    LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent ContentBatteryScanHelper has problems and there is no result");
                    callback.onResult(false);
                }

            }

            @Override
            public void onScanFailed() {
                callback.onResult(false);
            }
        });
    }

    @Override
    public void onContentShown() {
        // Only the value 1 sends the notification; for any other value nothing is recorded or
        // shown.
        int controller = ExternalControlUtils.fetchValidExternalWay();
        switch (controller) {
            case 1:
                ExternalNotificationController.handleSendAction();
                recordContentViewed("UserPresentDelayed", "Notification");
                showContent("UserPresentDelayed");
                break;
        }
    }

    @Override
    public String getName() {
        return "BatteryExternalUserPresentDelaydeABatteryOverConsumed";
    }

    private void showContent(String placement) {
        LogUtils.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent showNotification()");
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        // Request code 803023 equals the notification id. With FLAG_UPDATE_CURRENT an existing
        // matching PendingIntent takes the new extras, so a click delivers the placement of the
        // latest showing.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 803023, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        contentView.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(), R.drawable.a4d, DimensionUtils.dpToPx(HSApplication.p(), 40), DimensionUtils.dpToPx(HSApplication.p(), 40)));
        contentView.setOnClickPendingIntent(R.id.r6, pendingIntent);

        // The state is read before the reset, because resetDisplayState recomputes and stores it
        // and then clears the clicked flag; reading afterwards would give the flipped value.
        // Example: stored 0 and not clicked gives 1 here, and 1 is stored for the next showing.
        int displayState = DisplayState.getDisplayState();
        DisplayState.resetDisplayState();
        switch (displayState) {
            case 0:
                // The count comes from the helper's cached list of its last successful scan; view
                // r6 also carries the click PendingIntent set above.
                contentView.setTextViewText(R.id.v5, buildBatteryLevelText(BatteryScanHelper.getInstance().getAppUsageList().size()));
                contentView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.o_));
                break;
            case 1:
                contentView.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.o9));
                contentView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.oa));
                break;
            default:
        }
        postNotification(contentView, pendingIntent);
    }

    /**
     * Formats the count into the message and colors the first occurrence of its digits blue. If
     * the digits are not found, indexOf gives -1 and the text stays uncolored; for a count of 12,
     * only the two characters "12" are colored.
     */
    private CharSequence buildBatteryLevelText(int appCount) {
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4285f4"));
        String noti = String.format(HSApplication.p().getResources().getString(R.string.o8), appCount);
        String appCountNumber = String.valueOf(appCount);
        int number_pos = noti.indexOf(appCountNumber);

        SpannableString spannableString = new SpannableString(noti);
        if (number_pos >= 0) {
            spannableString.setSpan(span, number_pos, number_pos + appCountNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void postNotification(RemoteViews contentViews, final PendingIntent contentIntent) {
        NotificationManager systemService = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification build = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "BatterySaver")
                .setSmallIcon(R.drawable.abx).setContent(contentViews).setContentIntent(contentIntent).setAutoCancel(true).setWhen(0L).build();
        build.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling and notifying with the same id 803023 replaces an earlier battery
        // notification instead of adding a second one.
        systemService.cancel(803023);
        systemService.notify(803023, build);

        AutopilotLogger.logAppEvent("external_content_sent");
        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    /**
     * Logs the view with a Placement_Content value such as "BatteryLevelChanged_" followed by
     * getName(). It then stores the current time and displayCount, the values checkContentValid
     * reads for its interval and daily limit.
     */
    private void recordContentViewed(String keyName, String contentController) {
        Analytics.logEvent("External_Content_Viewed", true, new String[]{"Placement_Content", keyName + "_" + getName(), "Placement_Content_Controller",
                keyName + "_" + getName() + "_" + contentController, "osversion", "" + Build.VERSION.SDK_INT});
        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_over_consumed_external_content").putLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME", System.currentTimeMillis());
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_over_consumed_external_content").putInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", displayCount);
    }

    // Alternates between the two notification texts unless the previous one was clicked
    public static class DisplayState {

        /**
         * Stores the currently computed state so the next getDisplayState starts from it, then
         * clears the clicked flag.
         */
        static void resetDisplayState() {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_over_consumed_external_content").
                    putInt("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE", getDisplayState());
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_over_consumed_external_content").
                    putBoolean("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED", false);
        }

        static boolean wasClicked() {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_over_consumed_external_content")
                    .getBoolean("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED", false);
        }

        /**
         * A click keeps the stored state and no click flips it. For example, stored 1 and not
         * clicked gives 0, while stored 1 and clicked gives 1.
         */
        static int getDisplayState() {
            return wasClicked() ? readDisplayState() : 1 - readDisplayState();
        }

        static int readDisplayState() {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_over_consumed_external_content").
                    getInt("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE", 0);
        }
    }

    /**
     * Internal result type that each trigger check adapts to its own interface's callback.
     */
    interface ValidityCallback {
        void onResult(boolean result);
    }
}
