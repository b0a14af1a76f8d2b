/*
 * Decides whether to push a CPU-temperature prompt outside the app and then shows it.
 * isContentValid chains checks: first-time window, settings switch, remote enable flag, a
 * 30-minute gap since the last clean, a daily display count, an hourly interval and a temperature
 * threshold. Config keys come from "Cpu2" when the topic flag is on and from "Cpu" otherwise.
 * Display times are kept as a comma-separated list in a multi-process preference. trackDisplayed
 * appends to that list and isContentValid prunes it. The user-present path must call
 * checkValidDelayed before onContentShown, because the first stores the channel the second
 * switches on.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.cpucooler.CpuExternalContentAlertActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CpuExternalContent implements BatteryDisconnectedContent,BatteryStatusChangedContent, UserPresentDelayedContent {

    /**
     * Holds the channel chosen by checkValidDelayed; onContentShown reads it later. It defaults to
     * 0, which matches no case.
     */
    private int externalWay;

    /**
     * The temperature is cut to a whole number first. Under the Fahrenheit setting it is converted
     * and cut again, then the unit suffix string is appended. For example, 45.7 becomes 45.
     */
    private String getTemperatureText() {
        int cpuTemperatureInt = (int) CpuTemperatureMonitor.getInstance().getCpuTemperature();
        return SettingProvider.isCelsiusTemperatureUnit(HSApplication.p())?(String.valueOf(cpuTemperatureInt)+ HSApplication.p().getString(R.string.ag9)):(String.valueOf((int) CpuCoolerStatus.celsiusToFahrenheit(cpuTemperatureInt))+HSApplication.p().getString(R.string.ag_));
    }

    /**
     * Every branch logs its reason and leaves result false. Only the final temperature check can
     * set it to true.
     */
    private boolean isContentValid() {
        boolean result = false;
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() is limited by FirstTimeCheck config");
        } else if (!SettingProvider.isNotificationCpuOpened(HSApplication.p())) {
            Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() result = false. reason: Setting switch is closed");
        } else if (RemoteConfig.getBooleanVariation("topic-6xwyw56aa","if_open",false)?(!FeatureConfig.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Cpu2", "Enable")):(!FeatureConfig.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "Enable"))) {
            Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() result = false. reason: is not enabled in config");
        } else if (System.currentTimeMillis() - CpuContentProvider.getLastCleanedTime() < 30 * 60 * 1000) {
            Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() result = false. reason: cpu clean is not expired");
        } else {
            // The multi-process store lets every process see the same display history.
            PreferenceStore store = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_cpu_external_content");
            String previouslyDisplayedTime = store.getString("PREF_KEY_DISPLAYED_TIME", "");
            int displayCount = 0;
            long previousTime = 0;
            // With no history, displayCount and previousTime both stay 0, so the interval check
            // below compares against the epoch.
            if (!TextUtils.isEmpty(previouslyDisplayedTime)) {
                StringBuilder stringBuilder = new StringBuilder();
                String str_time_arr[] = previouslyDisplayedTime.split(",");
                for (String str_each_time : str_time_arr) {
                    // Only entries from the current day are counted and kept. Each entry must
                    // parse as a long, or Long.valueOf throws.
                    if (DateUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(str_each_time))) {
                        displayCount += 1;
                        stringBuilder.append(str_each_time).append(",");
                    }
                }
                // The last list entry is taken as the latest display, because trackDisplayed
                // always appends to the end.
                previousTime = Long.valueOf(str_time_arr[str_time_arr.length - 1]);
                if (!DateUtils.isSameDay(System.currentTimeMillis(), previousTime)) {
                    stringBuilder.append(str_time_arr[str_time_arr.length - 1]).append(",");
                }
                // Rewrites the list with the entries kept above plus the most recent display, so
                // other stale timestamps are pruned on every check.
                store.putString("PREF_KEY_DISPLAYED_TIME", stringBuilder.toString());
            }
            // The daily limit defaults to 0, so without a configured value displayCount >= 0
            // always holds and the content is never valid. For example, a limit of 3 with two
            // displays today passes.
            if (displayCount >= ( RemoteConfig.getBooleanVariation("topic-6xwyw56aa","if_open",false) ? FeatureConfig.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Cpu2", "DisplayCountLimitPerDay"): FeatureConfig.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "DisplayCountLimitPerDay"))) {
                Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() result = false. displayCount >= maxDisplayCount,Return! ");
            } else {
                // The configured hour count is turned into milliseconds. For example, 2 gives 2 *
                // 3,600,000 = 7,200,000 ms.
                long timeIntervalHour = 0;
                if(RemoteConfig.getBooleanVariation("topic-6xwyw56aa","if_open",false)){
                    timeIntervalHour = 60L*60*1000*FeatureConfig.getConfigIntDefault(0, "Application", "ContentRecommendRule","ExternalContent", "Cpu2", "TimeIntervalInHour");
                }else{
                    timeIntervalHour =  60L*60*1000*FeatureConfig.getConfigIntDefault(0, "Application", "ContentRecommendRule","ExternalContent", "Cpu", "TimeIntervalInHour");
                }
                if (System.currentTimeMillis() - previousTime > timeIntervalHour) { // milliseconds
                    int cpuTemperatureInt = (int) CpuTemperatureMonitor.getInstance().getCpuTemperature();
                    // The alarm threshold defaults to 40. With no config, a reading of 40 or more
                    // passes, because the comparison is inclusive.
                    int cpuAlarm = RemoteConfig.getBooleanVariation("topic-6xwyw56aa","if_open",false) ? FeatureConfig.getConfigIntDefault(40, "Application", "ContentRecommendRule", "ExternalContent", "Cpu2", "CpuAlarm"): FeatureConfig.getConfigIntDefault(40, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "CpuAlarm");
                    if (cpuTemperatureInt >= cpuAlarm) {
                        Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() result = True!!!");
                        result = true;
                    } else {
                        Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() result = false. The temperature is less than cpuAlarm,Return! ");
                    }
                } else {
                    Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent isContentValid() result = false. limited by TimeIntervalInHour,Return! ");
                }
            }
        }
        return result;
    }

    /**
     * Preloads an interstitial ad, then builds a custom notification. Its action button and
     * content tap both open MainActivity with extras that point it at the CPU feature and record
     * the placement.
     */
    private void showNotification(String placement) {
        AdPlacementUtils.preloadInterstitialAd(true);

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);

        // NEW_TASK is needed to start from the application context. SINGLE_TOP with CLEAR_TOP
        // reuses an existing MainActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", "ExternalCpu");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION",true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement+"_ExternalCpu");

        // The fixed request code with FLAG_UPDATE_CURRENT makes a later push replace the extras of
        // the pending intent, so the latest placement wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 803011, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);

        remoteViews.setImageViewBitmap(R.id.a_8, BitmapUtils.drawableToBitmap(HSApplication.p(), R.drawable.a2m, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        String cpuTemperatureText = getTemperatureText();
        ForegroundColorSpan foregroundColorSpanCpuTemperature = new ForegroundColorSpan(Color.parseColor("#4285f4"));
        // Only the temperature substring inside the formatted string gets the colored span, plus
        // the extra size argument passed to the formatter.
        remoteViews.setTextViewText(R.id.v5, TemperatureTextFormatter.spanText(HSApplication.p().getString(R.string.of, cpuTemperatureText), cpuTemperatureText, foregroundColorSpanCpuTemperature, 17));

        remoteViews.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.l2));
        remoteViews.setOnClickPendingIntent(R.id.r6, pendingIntent);

        postNotification(remoteViews, pendingIntent);
    }



    /**
     * Inflates a banner with the same temperature text and hands it to ExternalBannerController.
     * Its close button only hides the banner, while the action button also counts the click, logs
     * it and opens MainActivity on the CPU feature.
     */
    private void showBanner(final String placement) {

        View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.ec, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.a_8);
        imageView.setImageResource(R.drawable.a2l);
        TextView cpuTemperatureTextView = (TextView) view.findViewById(R.id.v5);
        String cpuTemperatureText = getTemperatureText();
        ForegroundColorSpan foregroundColorSpanCpuTemperature = new ForegroundColorSpan(Color.parseColor("#4285f4"));
        cpuTemperatureTextView.setText(TemperatureTextFormatter.spanText(HSApplication.p().getString(R.string.of, cpuTemperatureText), cpuTemperatureText, foregroundColorSpanCpuTemperature, 17));
        TextView descriptionTextView = (TextView) view.findViewById(R.id.v6);
        descriptionTextView.setText(HSApplication.p().getString(R.string.k6));
        // The close view only hides the banner. It records no click and starts nothing.
        view.findViewById(R.id.ob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalBannerController.getInstance().hideBanner();
            }
        });
        Button actionButton = (Button) view.findViewById(R.id.r6);
        actionButton.setText(R.string.l2);
        // The banner is hidden first, then the click is counted and logged, then MainActivity
        // starts. Unlike the notification, this intent carries no placement or content-name
        // extras.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalBannerController.getInstance().hideBanner();
                ExternalBannerFrequencyController.handleClickAction();
                Analytics.logEvent("External_Content_Clicked", true, "Placement_Content", placement+"_ExternalCpu", "Placement_Content_Controller", placement+"_ExternalCpu_Banner");
                AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AnalyticsTopicLogger.logAppEvent("external_content_clicked");
                AdPlacementUtils.preloadInterstitialAd(true);
                Intent intent = new Intent(HSApplication.p(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement+"_ExternalCpu");
                HSApplication.p().startActivity(intent);

            }
        });

        ExternalBannerController.getInstance().showBanner(view);
    }

    /**
     * Cancelling the fixed id before notifying removes any earlier CPU push, so at most one of
     * them shows at a time.
     */
    private void postNotification(RemoteViews remoteViews, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "CpuCooler")
                .setSmallIcon(R.drawable.abz)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0)
                .build();

        // Auto-cancel is set twice, on the builder and on the flags, so the notification goes away
        // when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.cancel(803011);
        notificationManager.notify(803011, notification);

        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }


    /*
      show alert dialog
     */
    private void showAlert(String placement) {
        // NEW_TASK is needed because the alert activity is started from the application context,
        // not from an activity.
        Intent intent = new Intent(HSApplication.p(), CpuExternalContentAlertActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
    }

    /**
     * Logs the view and appends the current time plus a trailing comma to the display list. That
     * record is what isContentValid later counts and uses as previousTime.
     */
    private void trackDisplayed(String placement, String way) {
        Analytics.logEvent("External_Content_Viewed", true, "Placement_Content", placement+"_"+ this.getName(), "Placement_Content_Controller", placement+"_"+ this.getName()+"_"+way, "osversion", String.valueOf(Build.VERSION.SDK_INT));

        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        PreferenceStore store = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_cpu_external_content");
        // The trailing comma yields no empty entry on parse, since String.split drops trailing
        // empty strings.
        store.putString("PREF_KEY_DISPLAYED_TIME", store.getString("PREF_KEY_DISPLAYED_TIME", "") + String.valueOf(System.currentTimeMillis() + ","));
        AnalyticsTopicLogger.logAppEvent("external_content_sent");
    }

    @Override
    public void processOnBatteryStatusChanged() {
        Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent processOnBatteryStatusChanged().");
        ContentRecommendManager.handleSendAction();
        trackDisplayed("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public void processOnBatteryDisconnected() {
        Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent processOnBatteryDisconnected().");
        ContentRecommendManager.handleSendAction();
        trackDisplayed("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }

    @Override
    public String getName() {
        return "ExternalCpu";
    }


    @Override
    public void batteryDisconnectCheckValid(BatteryDisconnectedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent batteryDisconnectCheckValid().");
        // The validity checks run only when ContentRecommendManager.isBatteryCheckDisabled()
        // returns true; otherwise the answer is false without evaluating anything.
        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            callback.onResult(isContentValid());
        } else {
            Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent batteryDisconnectCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void batteryStatusChangedCheckValid(BatteryStatusChangedContent.Callback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent batteryStatusChangedCheckValid().");
        if (ContentRecommendManager.isBatteryCheckDisabled()) {
            callback.onResult(isContentValid());
        } else {
            Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent batteryStatusChangedCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void checkValidDelayed(UserPresentDelayedContent.UserPresentDelayedValidityCallback callback) {
        // A result of -1 means no channel is available. Any other value is kept for
        // onContentShown.
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent checkValidDelayed() result = false. reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
            callback.onResult(false);
        } else {
            callback.onResult(isContentValid());
        }
    }

    @Override
    public void onContentShown() {
        Logger.debug("EXTERNAL_RR_CONTENT", "CpuExternalContent actForUserPresentDelayed()");
        // 1: notification, 2: alert, 3: banner
        switch (externalWay) {
            case 1:
                ExternalNotificationController.handleSendAction();
                trackDisplayed("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            case 2:
                AlertController.handleSendAction();
                trackDisplayed("UserPresentDelayed", "Alert");
                showAlert("UserPresentDelayed");
                break;
            case 3:
                ExternalBannerFrequencyController.handleSendAction();
                trackDisplayed("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                break;
        }
    }


}
