/*
 * Decides whether a security reminder may be pushed outside the app and delivers it.
 * ExternalControlUtils.fetchValidExternalWay() chooses a notification, a full-screen alert
 * activity or a banner. isContentValid gates on the first-time-check window, the settings switch,
 * the config flag, an available delivery way and the scan age. It also applies a per-day count and
 * an interval, both read from a comma-separated list of display timestamps. onContentShown appends
 * to that same list through recordViewed, so the next validity check counts the display. The
 * banner and the notification build the same title: whole days since the last scan, with the
 * number colored.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.bridazo.test.module.security.SecurityExternalContentAlertActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.SettingProvider;

public class SecurityExternalContent implements ContentPlacement {

    @Override
    public void checkValid(ContentCallback callback) {
        callback.onResult(isContentValid());
    }

    @Override
    public void onContentShown() {
        Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent actForUserPresentDelayed()");
        // Values 1, 2 and 3 pick notification, alert and banner. Any other value, including the -1
        // that isContentValid rejects, shows nothing and records nothing. In each case the
        // frequency controller is told first, then the view is recorded, then the content is
        // shown.
        switch (ExternalControlUtils.fetchValidExternalWay()) {
            case 1:
                ExternalNotificationController.handleSendAction();
                recordViewed("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            case 2:
                AlertController.handleSendAction();
                recordViewed("UserPresentDelayed", "Alert");
                showAlert("UserPresentDelayed");
                break;
            case 3:
                ExternalBannerFrequencyController.handleSendAction();
                recordViewed("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return "SecurityExternalSecurity";
    }

    /**
     * The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed.
     * The placement name is passed to the alert activity as an extra.
     */
    private void showAlert(String placement) {
        final Intent intent = new Intent(HSApplication.p(), SecurityExternalContentAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        HSApplication.p().startActivity(intent);
    }

    /**
     * Logs the view with the placement, content name, delivery type and SDK level. It then appends
     * the current time and a trailing comma to PREF_KEY_DISPLAYED_TIME, so "t1," becomes "t1,t2,".
     * isContentValid later splits this list to count today's displays and to find the newest one.
     */
    private void recordViewed(String placement, String type) {
        Analytics.logEvent("External_Content_Viewed", true,
                new String[] {
                        "Placement_Content", placement + "_" + getName(),
                        "Placement_Content_Controller", placement + "_" + getName() + "_" + type,
                        "osversion", Build.VERSION.SDK_INT + ""
                });
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        PreferenceStore store = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_security_external_content");
        store.putString("PREF_KEY_DISPLAYED_TIME", store.getString("PREF_KEY_DISPLAYED_TIME", "")
                + String.valueOf(System.currentTimeMillis() + ","));
    }

    /**
     * Inflates the banner, fills its icon, title and button, and attaches a close listener and a
     * scan listener. The finished view is passed to ExternalBannerController only after every
     * child is set up.
     */
    private void showBanner(final String placement) {
        View bannerView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.ed, null);

        ImageView ivCatIcon = (ImageView) bannerView.findViewById(R.id.a_8);
        ivCatIcon.setImageResource(R.drawable.a2n);

        TextView bannerTitle = (TextView) bannerView.findViewById(R.id.v5);
        String hintMessage = HSApplication.p().getString(R.string.on);
        final long lastScanFinishTime = SecurityProvider.getLastScanTime(HSApplication.p());
        // The value 3 is used when no scan was ever recorded (time 0). Otherwise the method uses
        // whole days since the scan, truncated, e.g. 4.7 days gives 4.
        int hintDays = 3;
        if (lastScanFinishTime > 0) {
            hintDays = (int) ((System.currentTimeMillis() - lastScanFinishTime) / 24 / 3600 / 1000);
        }
        // The offset of %d in the unformatted string is where the formatted number begins, so the
        // span covers just the digits. For example, "Scanned %d days ago" with 12 colors offsets 8
        // to 10.
        int indexOfDay = hintMessage.indexOf("%d");
        if (indexOfDay >= 0) {
            SpannableString spannableString = new SpannableString(HSApplication.p().getString(R.string.on, hintDays));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")),
                    indexOfDay,
                    indexOfDay + (String.valueOf(hintDays)).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            bannerTitle.setText(spannableString);
        } else {
            // Without %d in the string, the text is set uncolored and the day count argument is
            // ignored by formatting.
            bannerTitle.setText(HSApplication.p().getString(R.string.on, hintDays));
        }

        // The close button only hides the banner; it records no click and opens nothing.
        bannerView.findViewById(R.id.ob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalBannerController.getInstance().hideBanner();
            }
        });

        Button btnGoToScan = (Button) bannerView.findViewById(R.id.r6);
        btnGoToScan.setText(R.string.a7q);
        // Hides the banner, counts the click for frequency control and logs it. It then preloads
        // an interstitial ad and opens MainActivity at the security function, tagged with this
        // placement as the external push origin.
        btnGoToScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalBannerController.getInstance().hideBanner();
                ExternalBannerFrequencyController.handleClickAction();
                Analytics.logEvent("External_Content_Clicked", true, new String[] {
                        "Placement_Content", placement + "_" + getName(),
                        "Placement_Content_Controller", placement + "_" + getName() + "_Banner"
                });
                AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AnalyticsTopicLogger.logAppEvent("external_content_clicked");
                AdPlacementUtils.preloadInterstitialAd(true);

                final Intent rightNowIntent = new Intent(HSApplication.p(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity
                // instead of stacking a new one. NEW_TASK is required because the start comes from
                // the application context.
                rightNowIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                rightNowIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                rightNowIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                rightNowIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + getName());
                HSApplication.p().startActivity(rightNowIntent);
            }
        });

        ExternalBannerController.getInstance().showBanner(bannerView);
    }

    /**
     * Runs the checks in order; the first one that fails logs its reason and returns false. It
     * also rewrites the stored display-time list, so calling it has a side effect even when it
     * returns false at the count limit.
     */
    private boolean isContentValid() {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() is limited by FirstTimeCheck config");
            return false;
        }

        if (!SettingProvider.isNotificationSecurityOpened(HSApplication.p())) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() Setting switch is closed , result is false, Return");
            return false;
        }

        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Security", "Enable")) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. reason: is not enabled in config");
            return false;
        }

        if (ExternalControlUtils.fetchValidExternalWay() == -1) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
            return false;
        }

        // 3 days is 259,200,000 ms; a scan more recent than this keeps the reminder off.
        long threeDays = 3 * 24 * 3600 * 1000;
        if (System.currentTimeMillis() - SecurityProvider.getLastScanTime(HSApplication.p()) < threeDays) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. reason: security scan recent days");
            return false;
        }

        PreferenceStore store = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_security_external_content");
        // Entries not from today are dropped and the list is stored back with today's timestamps
        // and the newest one. A non-numeric entry would throw when parsed.
        String displayTimes = store.getString("PREF_KEY_DISPLAYED_TIME", "");
        // lastTime stays 0 when nothing was displayed, so the interval check below passes for any
        // realistic interval.
        long lastTime = 0L;
        int number = 0;
        if (!TextUtils.isEmpty(displayTimes)) {
            StringBuilder newDisPlayTimes = new StringBuilder();
            String[] timeArray = displayTimes.split(",");
            for (String timeString : timeArray) {
                // number counts only the entries from today, and it is the value compared with the
                // per-day limit.
                if (DateUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(timeString))) {
                    number++;
                    newDisPlayTimes.append(timeString).append(",");
                }
            }
            // The last element is the newest because recordViewed only appends. split drops the
            // trailing empty item, so this element is a timestamp.
            lastTime = Long.valueOf(timeArray[(timeArray.length - 1)]);
            // The newest entry is kept even when it is from an earlier day, so the interval check
            // still sees it next time. For example, "y1,y2," from yesterday is stored as "y2,".
            if (!DateUtils.isSameDay(System.currentTimeMillis(), lastTime)) {
                newDisPlayTimes.append(timeArray[(timeArray.length - 1)]).append(",");
            }
            store.putString("PREF_KEY_DISPLAYED_TIME", newDisPlayTimes.toString());
        }
        // The default is 0, and number is at least 0, so this check always fails unless the config
        // sets a positive limit.
        int displayCountLimit = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Security", "DisplayCountLimitPerDay");
        if (number >= displayCountLimit) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. displayCount >= maxDisplayCount,Return! ");
            return false;
        }

        int interval = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Security", "TimeIntervalInHour");
        // Whole hours from config, e.g. 2 gives 7,200,000 ms.
        long timeInterval = interval * 60L * 60 * 1000;
        // Uses <=, so a display exactly timeInterval ms ago still blocks. With interval 0, only a
        // display in the same millisecond blocks.
        if ((System.currentTimeMillis() - lastTime) <= timeInterval) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. limited by TimeIntervalInHour,Return! ");
            return false;
        }

        // Repeats the scan-age check with <=, so a scan exactly three days old also fails here.
        long scanCheckCompleteTime = SecurityProvider.getLastScanTime(HSApplication.p());
        if (System.currentTimeMillis() - scanCheckCompleteTime <= threeDays) {
            Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() = false. Scan is not expired.");
            return false;
        }
        Logger.d("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() = true");
        return true;
    }

    /**
     * Builds the launch intent and the custom RemoteViews, using the same icon and title logic as
     * the banner, then posts them through pushNotification. The interstitial ad is preloaded
     * before anything is shown.
     */
    private void showNotification(String placement) {
        AdPlacementUtils.preloadInterstitialAd(true);

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", getName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + getName());

        // Request code 803012 with FLAG_UPDATE_CURRENT makes an earlier pending intent with the
        // same code take these new extras, so the latest placement is the one delivered.
        PendingIntent messageClickIntent = PendingIntent.getActivity(HSApplication.p(),
                803012,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        //Set ImageView
        Bitmap contentImage = BitmapUtils.drawableToBitmap(HSApplication.p(), R.drawable.a2o, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40));
        contentView.setImageViewBitmap(R.id.a_8, contentImage);

        String hintMessage = HSApplication.p().getString(R.string.on);
        final long lastScanFinishTime = SecurityProvider.getLastScanTime(HSApplication.p());
        int hintDays = 3;
        if (lastScanFinishTime > 0) {
            hintDays = (int) ((System.currentTimeMillis() - lastScanFinishTime) / 24 / 3600 / 1000);
        }
        int indexOfDay = hintMessage.indexOf("%d");
        if (indexOfDay >= 0) {
            SpannableString spannableString = new SpannableString(HSApplication.p().getString(R.string.on, hintDays));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")),
                    indexOfDay,
                    indexOfDay + (String.valueOf(hintDays)).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            contentView.setTextViewText(R.id.v5, spannableString);
        } else {
            contentView.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.on, hintDays));
        }
        contentView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.a7q));
        // The button and the notification body (through setContentIntent) both fire the same
        // pending intent.
        contentView.setOnClickPendingIntent(R.id.r6, messageClickIntent);

        pushNotification(contentView, messageClickIntent);
    }

    private void pushNotification(RemoteViews contentView, PendingIntent messageClickIntent) {

        NotificationManager manager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "Security")
                .setSmallIcon(R.drawable.ac6)
                .setContent(contentView)
                .setContentIntent(messageClickIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The notification id 803012 matches the request code. Any earlier notification with this
        // id is canceled before the new one is posted.
        manager.cancel(803012);
        manager.notify(803012, notification);

        // The sent events are logged only after notify has been called.
        AnalyticsTopicLogger.logAppEvent("external_content_sent");
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");

    }
}
