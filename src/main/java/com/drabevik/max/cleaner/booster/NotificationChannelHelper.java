/*
 * Builds NotificationCompat builders tied to notification channels, and creates the channel first
 * on Android O and later. When LauncherChecker reports the launcher package as the default,
 * createNotificationBuilder uses a high-importance channel with sound, vibration and lights.
 * Otherwise a remote "push_reminder" string decides whether those defaults are set on a
 * default-importance channel. createNotificationBuilderWithChannel maps a 0 to 5 level to both a
 * channel importance and a pre-O priority. recordFirstSessionEnd stores the first session end time
 * once, and isWithinFirstTimeCheck measures the current time against it in configured minutes.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v4.app.NotificationCompat;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

public class NotificationChannelHelper {

    public static boolean isWithinFirstTimeCheck() {
        // Before recordFirstSessionEnd has run, the default Long.MAX_VALUE makes the difference
        // hugely negative, so the result is true. A configured value of 30 allows up to 1,800,000
        // ms after the stored time, and the default of 0 allows only times at or before it.
        long firstSessionEndTime = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_session_end_notification").getLong("PREF_KEY_FIRST_SESSION_END_TIME", Long.MAX_VALUE);
        double firstTimeCheck = AutopilotConfig.getDoubleVariation("topic-742a4ymov", "first_time_check", 0d);
        return System.currentTimeMillis() - firstSessionEndTime <= firstTimeCheck * 60 * 1000d;
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String title) {
        NotificationCompat.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String defaultLauncher = LauncherInfoProvider.getInstance().getLauncherPackageName();
        if (LauncherChecker.isDefaultLauncher(defaultLauncher)) {
            String channelId = "OptimizerApplicationChannelHighImportance";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "OptimizerApplicationChannel";
                boolean highImpo = true;
                createChannel(notificationManager, channelId, channelName, highImpo);
            }
            builder = new NotificationCompat.Builder(context, channelId);
            builder.setContentTitle(title);
            // -1 is DEFAULT_ALL (sound, vibration and lights), and priority 1 is PRIORITY_HIGH,
            // which devices before O use in place of channel importance.
            builder.setDefaults(-1);
            builder.setPriority(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AutopilotLogger.logAppEvent("notification_launcher_pop_up");
                AnalyticsLogger.logEvent("notification_launcher_pop_up");
            }
        } else {
            // Any value other than "follow_system", the default "mute" included, takes the silent
            // branch. That branch uses the same channel id but sets no defaults.
            String muteStatus = AutopilotConfig.getStringVariation("topic-717d35c2z", "push_reminder", "mute");
            if (TextUtils.equals(muteStatus, "follow_system")) {
                String channelId = "OptimizerApplicationChannelDefaultImportance";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = "OptimizerApplicationChannel";
                    boolean highImpo = false;
                    createChannel(notificationManager, channelId, channelName, highImpo);
                }
                builder = new NotificationCompat.Builder(context, channelId);
                builder.setContentTitle(title);
                builder.setDefaults(-1);
                builder.setPriority(0);
            } else {
                String channelId = "OptimizerApplicationChannelDefaultImportance";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = "OptimizerApplicationChannel";
                    boolean highImpo = false;
                    createChannel(notificationManager, channelId, channelName, highImpo);
                }
                builder = new NotificationCompat.Builder(context, channelId);
                builder.setContentTitle(title);
                builder.setPriority(0);
            }
        }

        return builder;
    }

    /**
     * @param context   context used for the channel and the builder
     * @param content   title set on the builder
     * @param title     channel id, "OptimizerApplicationChannel" when empty
     * @param typeName  channel name, the channel id when null
     * @param priority  0 to 5, mapped to NotificationManager.IMPORTANCE_NONE up to IMPORTANCE_MAX;
     *                  any other value uses IMPORTANCE_DEFAULT
     */
    public static NotificationCompat.Builder createNotificationBuilderWithChannel(Context context, String content, String title, String typeName, int priority) {
        String channelId = TextUtils.isEmpty(title) ? "OptimizerApplicationChannel" : title;
        int legacyPriority = 0;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // For example level 4 gives IMPORTANCE_HIGH with legacy priority 1, while a level such as
        // 7 matches no case and keeps IMPORTANCE_DEFAULT with priority 0.
        switch (priority) {
            case 0:
                importance = NotificationManager.IMPORTANCE_NONE;
                legacyPriority = -2;
                break;
            case 1:
                importance = NotificationManager.IMPORTANCE_MIN;
                legacyPriority = -2;
                break;
            case 2:
                importance = NotificationManager.IMPORTANCE_LOW;
                legacyPriority = -1;
                break;
            case 3:
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                legacyPriority = 0;
                break;
            case 4:
                importance = NotificationManager.IMPORTANCE_HIGH;
                legacyPriority = 1;
                break;
            case 5:
                importance = NotificationManager.IMPORTANCE_MAX;
                legacyPriority = 2;
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when its id is not yet registered, so a later call with
            // the same id but another level or name leaves the existing channel as it is.
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, typeName == null ? channelId : typeName, importance));
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setPriority(legacyPriority).setContentTitle(content);
        return builder;
    }

    private static void createChannel(NotificationManager notificationManager, String id, String name, boolean highPriority) {
        // Exceptions are printed and swallowed, including the NullPointerException a null manager
        // would cause, so the caller still gets its builder.
        try {
            int importance = highPriority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordFirstSessionEnd() {
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_session_end_notification");
        // Only the first call writes, so later calls keep the original time.
        if (!mmkvStorage.containsKey("PREF_KEY_FIRST_SESSION_END_TIME")) {
            mmkvStorage.putLong("PREF_KEY_FIRST_SESSION_END_TIME", System.currentTimeMillis());
        }
    }

}
