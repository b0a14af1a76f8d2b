/*
 * Decides whether to push a browsing-history reminder and, when allowed, shows it as a
 * notification, an alert activity or a banner. A caller first runs checkValid or requestExit,
 * which evaluate isContentValid on a new thread and post the result to the main looper. A later
 * call to onExitRequested, actForUserPresent or onContentShown then shows the content through
 * showByType, using the externalWay that the check stored. Display times live as a
 * comma-terminated list of millis in a multi-process MMKV file: recordViewed appends to it, and
 * isContentValid prunes and counts it to enforce the daily limit and the hour interval.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.BrowsingHistoryExternalContentAlertActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.Calendar;

/**
 * 外部内容控制器-显示浏览器历史记录
 */
public class BrowsingHistoryContent implements OtherAppExitHandler, ContentRule, ContentPlacement {

    /**
     * Set as a side effect of isContentValid() and read by showByType(), so a validity check must
     * run before any show call. The values are 1 for notification, 2 for alert and 3 for banner;
     * -1 means no way is available.
     */
    private int externalWay;

    /**
     * Builds the banner view. The count it shows is the one isContentValid() stored through
     * SecurityProvider.
     */
    private void showBanner(final String placement) {
        // The view is inflated without a parent and is handed whole to ExternalBannerController at
        // the end of this method.
        View root = LayoutInflater.from(HSApplication.p()).inflate(R.layout.ed, null);
        ImageView icon = root.findViewById(R.id.a_8);
        icon.setImageResource(R.drawable.a2h);

        TextView title = root.findViewById(R.id.v5);
        final int history = SecurityProvider.getBrowsingHistoryCount(HSApplication.p());

        // Called without format arguments, this returns the raw plural pattern, which is used only
        // to find where %d sits.
        String content = HSApplication.p().getResources().getQuantityString(R.plurals.t, history);
        // Highlight the count only when the raw plural text has a %d placeholder
        int indexOfSummary = content.indexOf("%d");
        if (indexOfSummary < 0) {
            title.setText(HSApplication.p().getResources().getQuantityString(R.plurals.t, history, history));
        } else {
            String summary = HSApplication.p().getResources().getQuantityString(R.plurals.t, history, history);
            SpannableString colorSummary = new SpannableString(summary);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#4285f4"));
            // The span starts at the placeholder's index in the pattern and covers the digits of
            // the count: for a pattern "Found %d items" and a count of 12, indexes 6 to 8 color
            // "12". This lines up as long as nothing before %d changes length when formatted.
            colorSummary.setSpan(fcs, indexOfSummary, indexOfSummary + String.valueOf(history).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setText(colorSummary);
        }
        root.findViewById(R.id.ob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close control only hides the banner, with no click analytics and no
                // frequency update.
                ExternalBannerController.getInstance().hideBanner();
            }
        });

        Button checkButton = root.findViewById(R.id.r6);
        checkButton.setText(R.string.hu);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalBannerController.getInstance().hideBanner();
                // The click path hides the banner, records the click for banner frequency, logs
                // analytics, preloads an interstitial and then opens MainActivity on the security
                // function.
                ExternalBannerFrequencyController.handleClickAction();
                Analytics.logEvent("External_Content_Clicked", true, "Placement_Content", placement + "_" + getName(), "Placement_Content_Controller", placement + "_" + getName() + "_" + "Banner");
                AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AnalyticsTopicLogger.logAppEvent("external_content_clicked");

                AdPlacementUtils.preloadInterstitialAd(true);
                Intent intent = new Intent(HSApplication.p(), MainActivity.class);
                // NEW_TASK is required because the start comes from the application context;
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + "SecurityExternalBrowsingHistory");
                HSApplication.p().startActivity(intent);
            }
        });

        ExternalBannerController.getInstance().showBanner(root);
    }

    private void showAlert(String placement) {
        // The alert activity receives only the placement name and builds its own content; NEW_TASK
        // is needed because the start comes from the application context.
        Intent intent = new Intent(HSApplication.p(), BrowsingHistoryExternalContentAlertActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
    }

    private void showNotification(String placement) {
        AdPlacementUtils.preloadInterstitialAd(true);

        Intent withinFinishScanIntent = new Intent(HSApplication.p(), MainActivity.class);
        withinFinishScanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        withinFinishScanIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        withinFinishScanIntent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        withinFinishScanIntent.putExtra("EXTRA_CONTENT_NAME", "SecurityExternalBrowsingHistory");
        withinFinishScanIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        withinFinishScanIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        withinFinishScanIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + "SecurityExternalBrowsingHistory");
        // The same number is the PendingIntent request code here and the notification id in
        // postNotification.
        int notificationId = 803014;

        // FLAG_UPDATE_CURRENT makes an earlier matching PendingIntent take this intent's extras,
        // so the latest placement name is the one delivered on tap.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(HSApplication.p(), notificationId, withinFinishScanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        // The icon is decoded at 40dp by 40dp, converted to pixels, before being placed in the
        // RemoteViews.
        remoteViews.setImageViewBitmap(R.id.a_8, BitmapUtils.decodeBitmap(HSApplication.p(), R.drawable.a2i, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));

        int history = SecurityProvider.getBrowsingHistoryCount(HSApplication.p());
        String content = HSApplication.p().getResources().getQuantityString(R.plurals.t, history);
        // Highlight the count only when the raw plural text has a %d placeholder
        int indexOfSummary = content.indexOf("%d");
        if (indexOfSummary < 0) {
            remoteViews.setTextViewText(R.id.v5, HSApplication.p().getResources().getQuantityString(R.plurals.t, history, history));
        } else {
            String summary = HSApplication.p().getResources().getQuantityString(R.plurals.t, history, history);
            SpannableString colorSummary = new SpannableString(summary);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#4285f4"));
            colorSummary.setSpan(fcs, indexOfSummary, indexOfSummary + String.valueOf(history).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.v5, colorSummary);
        }

        remoteViews.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.hu));
        // The button and, through postNotification, the notification body both fire the same
        // PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.r6, resultPendingIntent);
        postNotification(remoteViews, resultPendingIntent);
    }

    /**
     * Gates are checked in order, and the first failing one decides. Side effects: sets
     * externalWay, prunes the stored display times to today, and saves the browsing history count
     * for the show methods. Runs on a worker thread started by checkValid or requestExit.
     */
    private boolean isContentValid() {
        boolean result;

        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() is limited by FirstTimeCheck config");
            result = false;
        } else if (!SettingProvider.isNotificationBrowsingHistoryOpened(HSApplication.p())) {
            Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() Setting switch is closed , result is false, Return");
            result = false;
        } else if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "Enable")) {
            Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. reason: is not enabled in config");
            result = false;
        } else if ((externalWay = ExternalControlUtils.fetchValidExternalWay()) == -1) {
            Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
            result = false;
        } else {
            int maxDisplayCount;
            MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_browsing_history_external_content");
            long lastNotificationTime;
            int displayCount;
            // An empty list means nothing was shown yet: the count is 0 and a last time of 0
            // clears any realistic hour interval.
            String displayTimeString = mmkvStorage.getString("PREF_KEY_DISPLAYED_TIME", "");
            if (TextUtils.isEmpty(displayTimeString)) {
                lastNotificationTime = 0;
                displayCount = 0;
            } else {
                // filter old date
                displayCount = 0;
                StringBuilder newDisplayTimeString = new StringBuilder();
                // split drops the trailing empty piece left by the final comma, so "100,200,"
                // yields two entries.
                String[] displayTimeStringArrays = displayTimeString.split(",");
                for (String timeString : displayTimeStringArrays) {
                    long timeMillis = Long.valueOf(timeString);
                    // Only entries from today are counted and written back; the last entry is
                    // also kept when none is from today.
                    if (DateUtils.isSameDay(System.currentTimeMillis(), timeMillis)) {
                        displayCount++;
                        newDisplayTimeString.append(timeString).append(",");
                    }
                }
                // Taken from the last entry before pruning, so a display from a previous day still
                // counts for the hour interval. It is kept in the stored list so later calls see
                // it too.
                lastNotificationTime = Long.valueOf(displayTimeStringArrays[displayTimeStringArrays.length - 1]);
                if (newDisplayTimeString.length() == 0) {
                    newDisplayTimeString.append(lastNotificationTime).append(",");
                }
                // The pruned list is written back before the limits are checked, so the file
                // shrinks even when this call returns false.
                mmkvStorage.putString("PREF_KEY_DISPLAYED_TIME", newDisplayTimeString.toString());
            }

            // check per day max
            maxDisplayCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "DisplayCountLimitPerDay");
            // With a limit of 0 every call fails here, since displayCount is never negative.
            // Example: limit 3 and two entries from today give a count of 2, so the check goes on.
            if (displayCount >= maxDisplayCount) {
                Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. displayCount >= maxDisplayCount,Return! ");
                result = false;

            } else {
                // check time interval
                long timeInterval = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "TimeIntervalInHour");
                // Hours to millis, e.g. 4 becomes 14,400,000.
                timeInterval = timeInterval * 60 * 60 * 1000;

                // A gap equal to the interval still blocks: with 4 hours and the last display at
                // 10:00, exactly 14:00 fails and any later moment passes.
                if (System.currentTimeMillis() - lastNotificationTime <= timeInterval) {
                    Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. limited by TimeIntervalInHour,Return! ");
                    result = false;
                } else {
                    // A fresh count is fetched on each check; only a positive value is stored for
                    // the show methods, which read it back through SecurityProvider.
                    int showCount = ColorUtils.getBrowsingHistoryCount();
                    if (showCount <= 0) {
                        result = false;
                        Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() = false.Browsing history not exist.");
                    } else {
                        SecurityProvider.setBrowsingHistoryCount(HSApplication.p(), showCount);
                        result = true;
                        Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() = true");
                    }
                }
            }
        }
        return result;
    }

    private void postNotification(RemoteViews remoteViews, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "Security")
                .setSmallIcon(R.drawable.ac6)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        int notificationId = 803014;
        // Cancelling first removes any earlier copy, so the notification is posted again instead
        // of being updated in place.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, notification);
        // The sent events are logged only on this notification path; banner and alert log their
        // views through recordViewed only.
        AnalyticsTopicLogger.logAppEvent("external_content_sent");
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    /**
     * Each case updates the matching frequency controller and records the view before building the
     * content; any other value, including -1, shows and records nothing.
     */
    private void showByType(String placement) {
        switch (externalWay) {
            case 1:
                ExternalNotificationController.handleSendAction();
                recordViewed(placement, "Notification");
                showNotification(placement);
                break;
            case 3:
                ExternalBannerFrequencyController.handleSendAction();
                recordViewed(placement, "Banner");
                showBanner(placement);
                break;
            case 2:
                AlertController.handleSendAction();
                recordViewed(placement, "Alert");
                showAlert(placement);
                break;
        }
    }

    private void recordViewed(String placement, String style) {
        // The style argument ends the controller name, so the same placement logs separately for
        // Notification, Banner and Alert.
        Analytics.logEvent("External_Content_Viewed", true, "Placement_Content", placement + "_" + getName(), "Placement_Content_Controller", placement + "_" + getName() + "_" + style, "osversion", Build.VERSION.SDK_INT + "");
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        // save time
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_browsing_history_external_content");
        // The key and file match those read in isContentValid, so this append is what later counts
        // toward the daily limit and interval.
        String displayTimeString = mmkvStorage.getString("PREF_KEY_DISPLAYED_TIME", "");
        // Appends "millis," to keep the comma-terminated format that isContentValid() splits.
        displayTimeString = displayTimeString + String.valueOf(System.currentTimeMillis() + ",");
        mmkvStorage.putString("PREF_KEY_DISPLAYED_TIME", displayTimeString);
    }

    /**
     * The placement name flows into analytics and the intent extras of whatever showByType shows.
     */
    @Override
    public void onExitRequested() {
        Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent actForAppBackToLauncher()");
        showByType("AppBackToLauncher");
    }

    @Override
    public String getName() {
        return "SecurityExternalBrowsingHistory";
    }

    /**
     * Unlike the other checks, this one first applies an hour-of-day window on the calling thread
     * before starting the worker thread.
     */
    @Override
    public void checkValid(final UserPresentValidityCallback callback) {

        int startTime = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "StartTimePoint");
        int endTime = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "EndTimePoint");

        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // The start hour is inclusive and the end hour exclusive: with 8 and 22, 21:xx passes and
        // 22:xx fails. If both are 0, no hour passes.
        boolean timeOK = startTime <= currentHour && endTime > currentHour;
        if (!timeOK) {
            Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent checkValid() result = false. current time is not available. startTime:" + startTime + " endTime:" + endTime);
            // A rejection is reported synchronously on the calling thread, while an accepted
            // window reports later on the main looper.
            callback.onResult(false);
            return;
        }

        try {
            Thread check = new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean valid = isContentValid();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(valid);
                        }
                    });
                }
            });
            check.start();
        } catch (OutOfMemoryError e) {
            callback.onResult(false);
        }
    }

    /**
     * This overload has no hour window; it runs isContentValid on a new thread and reports on the
     * main looper.
     */
    @Override
    public void checkValid(final ContentCallback callback) {
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean valid = isContentValid();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(valid);
                    }
                });
            }
        });
        check.start();
    }

    /**
     * currentTopApp is not used; validity depends only on isContentValid.
     */
    @Override
    public void requestExit(final String currentTopApp, final ExitResultCallback callback) {
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean validity = isContentValid();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(validity);
                    }
                });
            }
        });
        check.start();
    }

    /**
     * Shows the content under the "UserPresent" placement, using the way chosen by the last
     * validity check.
     */
    @Override
    public void actForUserPresent() {
        Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent actForUserPresent()");
        showByType("UserPresent");
    }

    /**
     * Shows the content under the "UserPresentDelayed" placement, which differs from
     * actForUserPresent only in that name.
     */
    @Override
    public void onContentShown() {
        Logger.d("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent actForUserPresentDelayed()");
        showByType("UserPresentDelayed");
    }
}
