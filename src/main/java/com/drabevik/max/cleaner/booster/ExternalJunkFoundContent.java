/*
 * Decides whether to push a junk-found message from outside the app and delivers it as a
 * notification, an alert activity or an overlay banner. The three validity entry points all lead
 * to checkContentValid. It walks a chain of setting, time, config and per-day checks and ends with
 * a junk scan whose total is stored in totalJunkSize. The display methods format that stored size,
 * so they rely on a check that returned true having run first. For the user-present path,
 * checkValidDelayed also stores externalWay, and onContentShown reads it to pick the channel.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkAlertActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class ExternalJunkFoundContent implements UserPresentDelayedContent, BatteryDisconnectedContent, BatteryStatusChangedContent {
    /**
     * Total from the most recent scan in checkContentValid. It stays 0 until a scan result
     * arrives, and the banner, alert and notification builders all read it.
     */
    private long totalJunkSize;
    /**
     * Channel set by checkValidDelayed. -1 means none, and 1, 2 and 3 select notification, alert
     * and banner in onContentShown. Any other value, including the initial 0, shows nothing.
     */
    private int externalWay;

    /**
     * Inflates the banner, fills in the highlighted size and a fixed subtitle, and wires a close
     * control and a clean action. It then hands the view to the banner controller, which shows it
     * and later hides it.
     */
    private void showBanner(final String placementName) {
        View bannerView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.ec, null);
        ((ImageView) bannerView.findViewById(R.id.a_8)).setImageResource(R.drawable.cr);
        TextView mDescBodyTextView = (TextView) bannerView.findViewById(R.id.v5);
        FileSizeFormatter formatter = new FileSizeFormatter(this.totalJunkSize);
        String totalJunk = HSApplication.p().getString(R.string.v6, new Object[]{formatter.formattedSize});
        // Finds the formatted size inside the localized sentence so that only that substring gets
        // the color span. For example, in "Found 120 MB junk" startIndex is 6 and the span covers
        // 6 to 12.
        int startIndex = totalJunk.indexOf(formatter.formattedSize);
        SpannableString spannableString = new SpannableString(totalJunk);
        spannableString.setSpan(new ForegroundColorSpan(-12417548), startIndex, formatter.formattedSize.length() + startIndex, 33);
        mDescBodyTextView.setText(spannableString);
        ((TextView) bannerView.findViewById(R.id.v6)).setText(HSApplication.p().getString(R.string.ht));
        bannerView.findViewById(R.id.ob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only removes the banner. Unlike the clean action, it does no frequency
                // or analytics bookkeeping.
                ExternalBannerController.getInstance().hideBanner();
            }
        });
        bannerView.findViewById(R.id.r6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is hidden before the main screen opens. The interstitial preload is
                // requested before the activity starts.
                ExternalBannerController.getInstance().hideBanner();
                AdPlacementUtils.preloadInterstitialAd(true);
                Intent mainIntent = new Intent(HSApplication.p(), MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context. CLEAR_TOP together with SINGLE_TOP reuses an existing main
                // screen instead of stacking another one.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mainIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                mainIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                // The origin joins placement and content name, for example
                // "UserPresentDelayed_JunkExternalJunkFound", the only placement that reaches
                // showBanner.
                mainIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + ExternalJunkFoundContent.this.getName());
                HSApplication.p().startActivity(mainIntent);
                ExternalBannerFrequencyController.handleClickAction();
                // The controller field appends the delivery type, here Banner, to the
                // placement-content pair, matching the format recordViewed uses for views.
                AnalyticsLogger.logEvent("External_Content_Clicked", true, new String[]{"Placement_Content", placementName + "_" + ExternalJunkFoundContent.this.getName(), "Placement_Content_Controller", placementName + "_" + ExternalJunkFoundContent.this.getName() + "_" + "Banner"});
                AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AutopilotLogger.logAppEvent("external_content_clicked");
            }
        });
        ExternalBannerController.getInstance().showBanner(bannerView);
    }

    /**
     * Builds no view here: the spanned headline and the subtitle are passed as intent extras, and
     * the alert activity renders them.
     */
    private void showAlert(String placementName) {
        Intent alertIntent = new Intent(HSApplication.p(), ExternalJunkAlertActivity.class);
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        alertIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        alertIntent.putExtra("EXTRA_CONTENT_NAME", getName());
        FileSizeFormatter formatter = new FileSizeFormatter(this.totalJunkSize);
        String totalJunk = HSApplication.p().getString(R.string.v6, new Object[]{formatter.formattedSize});
        int startIndex = totalJunk.indexOf(formatter.formattedSize);
        SpannableString ss = new SpannableString(totalJunk);
        ss.setSpan(new ForegroundColorSpan(-12417548), startIndex, formatter.formattedSize.length() + startIndex, 33);
        alertIntent.putExtra("EXTRA_JUNK_DESC_HEAD", ss);
        alertIntent.putExtra("EXTRA_JUNK_DESC_SUB", HSApplication.p().getString(R.string.ht));
        HSApplication.p().startActivity(alertIntent);
    }

    /**
     * Posts on the JunkClean channel under one fixed id. Because the earlier notification with
     * that id is cancelled first, each push replaces the previous junk notification from this
     * class.
     */
    private void postNotification(RemoteViews remoteViews, PendingIntent contentIntent) {
        NotificationManager nm = (NotificationManager) HSApplication.p().getSystemService("notification");
        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "JunkClean").setSmallIcon(R.drawable.ac4).setContent(remoteViews).setContentIntent(contentIntent).setAutoCancel(true).setWhen(0L).build();
        notification.flags |= 16;
        nm.cancel(803007);
        try {
            nm.notify(803007, notification);
        } catch (SecurityException e) {
            if (Logger.isDebug()) {
                throw e;
            }
        }
        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    /**
     * Checks run from cheapest to most expensive, so the junk scan starts only after these all
     * pass: the first-time window, the setting switch, the 30-minute gap since the last real
     * clean, the enable flag, the daily display limit and the junk-type interval. Each early
     * rejection calls back synchronously with false. The scan path answers later from the
     * listener.
     */
    private void checkContentValid(final ValidityCallback callback) {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            callback.onResult(false);
            Logger.debug("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() is limited by FirstTimeCheck config");
        } else {
            if (!SettingProvider.isNotificationJunkOpened(HSApplication.p())) {
                Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() isValid: false, reason: Setting switch is closed");
                callback.onResult(false);
            } else if (System.currentTimeMillis() - CleanPrefs.getRealCleanTime() < 1800000L) {
                callback.onResult(false);
                Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() isValid: false, reason: no clean less than 30 min");
            } else if (!ConfigHelper.getConfigBoolean(true, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "Enable"})) {
                callback.onResult(false);
                Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() isValid: false, reason: contentEnable = false");
            } else {
                int todayDisplayCount = 0;
                // Keep only today's display timestamps and count them
                String itemsTimeString = CleanPrefs.prefs.getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
                // The list is cleared and then rebuilt by prepending each of today's timestamps,
                // so checking also prunes older days. For example, "T3,T2,T1" with only T3 and T2
                // from today becomes "T2,T3," and counts 2. The trailing comma is harmless because
                // String.split drops trailing empty entries.
                CleanPrefs.prefs.putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
                if (!TextUtils.isEmpty(itemsTimeString)) {
                    for (String itemTimeString : itemsTimeString.split(",")) {
                        if (DateUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(itemTimeString).longValue())) {
                            CleanPrefs.prefs.putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", itemTimeString + "," + CleanPrefs.prefs.getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
                            todayDisplayCount++;
                        }
                    }
                }
                // With the default limit of 2, two displays today refuse a third. The count
                // includes shows recorded by recordViewed on any placement.
                if (todayDisplayCount >= ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "DisplayCountLimitPerDay"})) {
                    callback.onResult(false);
                    Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() isValid: false, reason: todayDisplayCount = " + todayDisplayCount);
                } else if (System.currentTimeMillis() - CleanPrefs.prefs.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0L) < ConfigHelper.getConfigIntDefault(3, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour"}) * 60L * 60 * 1000) {
                    callback.onResult(false);
                    Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() isValid: false, reason: Junk Type Content TimeInterval");
                } else {
                    // Only when every cheap check has passed does a full scan run, and its result
                    // decides validity asynchronously.
                    JunkScanner2.getInstance().startScan(new JunkScanner2.ScanListener() {
                        @Override
                        public void onResult(JunkResult result) {
                            // Stored before the threshold test, so the display builders that run
                            // after a true result format this scanned value.
                            ExternalJunkFoundContent.this.totalJunkSize = result.getScanResult().getTotalSize();
                            // TriggerValue is scaled by 1024. With the default 100 the threshold
                            // is 102400, so a total of 102399 is rejected and 102400 is accepted.
                            if (ExternalJunkFoundContent.this.totalJunkSize < ConfigHelper.getConfigIntDefault(100, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "TriggerValue"}) * 1024) {
                                callback.onResult(false);
                                Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() Sweeper.getInstance().startScan() onSuccess() isValid: false, reason: totalJunkSize = " + ExternalJunkFoundContent.this.totalJunkSize);
                                return;
                            }
                            CleanPrefs.setCleanValidInCurrentSession(false);
                            callback.onResult(true);
                            Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent isContentValid() Sweeper.getInstance().startScan() onSuccess() isValid: True!!");
                        }

                        // Progress is ignored; only the final total affects validity.
                        @Override
                        public void onProgress(JunkScanner2.ScanProgress event) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the custom notification with the same highlighted size and subtitle as the banner,
     * plus a button label. One PendingIntent serves both a tap on the body and the button. The
     * notification is then handed to postNotification.
     */
    private void buildNotification(String placementName) {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent mainIntent = new Intent(HSApplication.p(), MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mainIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        mainIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        mainIntent.putExtra("EXTRA_CONTENT_NAME", getName());
        // Unlike the banner intent, this one also carries the placement, the content name and an
        // external-notification marker as extras.
        mainIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        mainIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        mainIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getName());
        // The same number serves as the request code here and as the notification id in
        // postNotification.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.p(), 803007, mainIntent, 134217728);
        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.ox);
        // Converts the drawable to a 40dp by 40dp bitmap in pixels, because the remote layout
        // receives the image as a bitmap.
        remoteViews.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(), R.drawable.a4g, DimensionUtils.dpToPx(40), DimensionUtils.dpToPx(40)));
        FileSizeFormatter formatter = new FileSizeFormatter(this.totalJunkSize);
        String totalJunk = HSApplication.p().getString(R.string.v6, new Object[]{formatter.formattedSize});
        int startIndex = totalJunk.indexOf(formatter.formattedSize);
        SpannableString ss = new SpannableString(totalJunk);
        ss.setSpan(new ForegroundColorSpan(-12417548), startIndex, formatter.formattedSize.length() + startIndex, 33);
        remoteViews.setTextViewText(R.id.v5, ss);
        remoteViews.setTextViewText(R.id.v6, HSApplication.p().getString(R.string.ht));
        remoteViews.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.hm));
        remoteViews.setOnClickPendingIntent(R.id.r6, contentIntent);
        postNotification(remoteViews, contentIntent);
    }

    /**
     * Logs the view and updates the two preference records that checkContentValid reads. It
     * prepends the current time to the daily display list and sets the last junk-type display
     * time, so the next check counts this show against both the daily limit and the interval.
     */
    private void recordViewed(String placementName, String contentType) {
        AnalyticsLogger.logEvent("External_Content_Viewed", true, new String[]{"Placement_Content", placementName + "_" + getName(), "Placement_Content_Controller", placementName + "_" + getName() + "_" + contentType, "osversion", "" + Build.VERSION.SDK_INT});
        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        // Prepending keeps the newest entry first. For example, "T1," becomes "T2,T1,".
        CleanPrefs.prefs.putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", System.currentTimeMillis() + "," + CleanPrefs.prefs.getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
        CleanPrefs.prefs.putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
        AutopilotLogger.logAppEvent("external_content_sent");
    }

    /**
     * Battery-triggered content is always sent as a notification. The view is recorded before the
     * notification is built, so the display records are written even if posting fails.
     */
    @Override
    public void processOnBatteryStatusChanged() {
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent processOnBatteryStatusChanged().");
        ContentRecommendManager.handleSendAction();
        recordViewed("BatteryStatusChanged", "Notification");
        buildNotification("BatteryStatusChanged");
    }

    /**
     * Same sequence as the status-changed handler, with only the placement name changed.
     */
    @Override
    public void processOnBatteryDisconnected() {
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent processOnBatteryDisconnected().");
        ContentRecommendManager.handleSendAction();
        recordViewed("BatteryDisconnected", "Notification");
        buildNotification("BatteryDisconnected");
    }

    @Override
    public String getName() {
        // This name is part of every origin, extra and analytics string built in this class.
        return "JunkExternalJunkFound";
    }

    @Override
    public void batteryDisconnectCheckValid(final BatteryDisconnectedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent batteryDisconnectCheckValid().");
        if (ContentRecommendManager.isWithinTotalCountLimit()) {
            checkContentValid(new ValidityCallback() {
                @Override
                public void onResult(boolean isValid) {
                    callback.onResult(isValid);
                }
            });
            return;
        }
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent batteryDisconnectCheckValid() failed because of total count.");
        callback.onResult(false);
    }

    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusChangedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent batteryStatusChangedCheckValid().");
        if (ContentRecommendManager.isWithinTotalCountLimit()) {
            checkContentValid(new ValidityCallback() {
                @Override
                public void onResult(boolean isValid) {
                    callback.onResult(isValid);
                }
            });
            return;
        }
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent batteryStatusChangedCheckValid() failed because of total count.");
        callback.onResult(false);
    }

    @Override
    public void checkValidDelayed(final UserPresentDelayedContent.UserPresentDelayedValidityCallback callback) {
        Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed()");
        this.externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (this.externalWay == -1) {
            Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() isValid: false, reason: externalWay = ExternalControlConstant.EXTERNAL_WAY_NONE");
            callback.onResult(false);
            return;
        }
        checkContentValid(new ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                callback.onResult(isValid);
            }
        });
    }

    @Override
    public void onContentShown() {
        switch (this.externalWay) {
            case 1:
                Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent actForUserPresentDelayed() externalWay: EXTERNAL_WAY_NOTIFICATION");
                ExternalNotificationController.handleSendAction();
                recordViewed("UserPresentDelayed", "Notification");
                buildNotification("UserPresentDelayed");
                return;
            case 2:
                Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent actForUserPresentDelayed() externalWay: EXTERNAL_WAY_ALERT");
                ExternalAlertFrequencyController.handleSendAction();
                recordViewed("UserPresentDelayed", "Alert");
                showAlert("UserPresentDelayed");
                return;
            case 3:
                Logger.info("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent actForUserPresentDelayed() externalWay: EXTERNAL_WAY_BANNER");
                ExternalBannerFrequencyController.handleSendAction();
                recordViewed("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                return;
            default:
                return;
        }
    }

    /**
     * Internal result type of checkContentValid. Each public check adapts it to its own interface
     * callback.
     */
    interface ValidityCallback {
        void onResult(boolean isValid);
    }
}
