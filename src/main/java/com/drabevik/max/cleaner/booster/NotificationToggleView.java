/*
 * Builds and updates the RemoteViews of the toggle bar from a NotificationToggleData model.
 * createRemoteViews wires each of the seven buttons to a broadcast limited to this package, each
 * with its own request code, and then fills in the state through refresh. refresh rewrites the
 * boost percent text and the four state icons on the views built last, and does nothing before the
 * first build. A change only reaches the screen once the notification holding these views is
 * posted again.
 */
package com.drabevik.max.cleaner.booster;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;

/**
 * The toggle bar: Boost (memory in use), Clean, CPU, Battery, Flashlight, Home and Close. Each
 * button sends its notification_toggle.ACTION_CLICK_ broadcast to NotificationToggleManager; a
 * button whose feature needs attention shows its alert state.
 */
public class NotificationToggleView implements ToggleNotificationView {

    private final NotificationToggleData toggleModel;
    /**
     * Set by createRemoteViews; refresh writes into this same instance, so it always holds the
     * views built last.
     */
    private RemoteViews remoteViews;

    public NotificationToggleView(NotificationToggleData toggleModel) {
        this.toggleModel = toggleModel;
    }

    /**
     * setPackage keeps the broadcast inside this app. FLAG_UPDATE_CURRENT reuses a matching
     * existing PendingIntent and updates its extras instead of making another.
     */
    private static PendingIntent clickIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public RemoteViews createRemoteViews() {
        Context context = HSApplication.p();
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_toggle_bar);
        remoteViews.setOnClickPendingIntent(R.id.toggle_boost, clickIntent(context, "notification_toggle.ACTION_CLICK_BOOST", 1));
        remoteViews.setOnClickPendingIntent(R.id.toggle_clean, clickIntent(context, "notification_toggle.ACTION_CLICK_CLEAN", 2));
        remoteViews.setOnClickPendingIntent(R.id.toggle_cpu, clickIntent(context, "notification_toggle.ACTION_CLICK_CPU", 3));
        remoteViews.setOnClickPendingIntent(R.id.toggle_battery, clickIntent(context, "notification_toggle.ACTION_CLICK_BATTERY", 4));
        remoteViews.setOnClickPendingIntent(R.id.toggle_flashlight, clickIntent(context, "notification_toggle.ACTION_CLICK_FLASHLIGHT", 5));
        remoteViews.setOnClickPendingIntent(R.id.toggle_home, clickIntent(context, "notification_toggle.ACTION_CLICK_HOME", 6));
        remoteViews.setOnClickPendingIntent(R.id.toggle_close, clickIntent(context, "notification_toggle.ACTION_CLICK_CLOSE", 7));
        // Fills in the state at once, so the first posted notification already shows current
        // values.
        refresh();
        return remoteViews;
    }

    @Override
    public void refresh() {
        // Nothing has been built before createRemoteViews runs, so there is nothing to update.
        if (remoteViews == null) {
            return;
        }
        // A boost percent of 63 is shown as "63%".
        remoteViews.setTextViewText(R.id.toggle_boost_percent, toggleModel.getBoostPercent() + "%");
        remoteViews.setImageViewResource(R.id.toggle_boost_icon,
                toggleModel.isMemoryBoostNormal() ? R.drawable.toggle_boost_normal : R.drawable.toggle_boost_alert);
        remoteViews.setImageViewResource(R.id.toggle_cpu_icon,
                toggleModel.isCpuTemperatureNormal() ? R.drawable.toggle_cpu_normal : R.drawable.toggle_cpu_alert);
        remoteViews.setImageViewResource(R.id.toggle_battery_icon,
                toggleModel.isBatteryNormal() ? R.drawable.toggle_battery_normal : R.drawable.toggle_battery_alert);
        // The flashlight icon's on or off state comes from isAppUsageEnabled.
        remoteViews.setImageViewResource(R.id.toggle_flashlight_icon,
                toggleModel.isAppUsageEnabled() ? R.drawable.toggle_flashlight_on : R.drawable.toggle_flashlight_off);
    }
}
