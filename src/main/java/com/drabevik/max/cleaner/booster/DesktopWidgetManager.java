package com.drabevik.max.cleaner.booster;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

/**
 * Desktop widgets of the app: on start of the work process every widget the app has placed on
 * the home screen is asked to update.
 */
public class DesktopWidgetManager {

    public static void init() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(HSApplication.p());
        if (appWidgetManager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : appWidgetManager.getInstalledProviders()) {
            if (!HSApplication.p().getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] widgetIds = appWidgetManager.getAppWidgetIds(info.provider);
            if (widgetIds.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setComponent(info.provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            HSApplication.p().sendBroadcast(intent);
        }
    }
}
