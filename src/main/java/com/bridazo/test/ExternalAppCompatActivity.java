/*
 * Base activity that applies the app locale and a theme, and finishes itself when the
 * declined-data-permission broadcast arrives. It recreates itself on resume after a language
 * setting changes, sends analytics events on each start and stop, and keeps at most one dialog
 * open. Registration in onCreate is paired with unregistration in onDestroy. Origin extras on this
 * activity's intent are moved onto new intents and outgoing activity launches.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.DailyReportTracker;
import com.drabevik.max.cleaner.booster.EventTracker;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.ThemeHost;

@SuppressLint({"Registered"})
public class ExternalAppCompatActivity extends AppCompatActivity implements ThemeHost {

    // Registered in onCreate and unregistered in onDestroy, so the permission broadcast only
    // closes activities that are currently alive.
    private BroadcastReceiver declinedPermissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    // Set by the settings observer and read in onResume; it is cleared before recreate so one
    // change causes one recreation.
    private boolean languageChanged;
    private ContentObserver settingsObserver;
    // The only dialog tracked, so showing a new one through showDialog dismisses the previous one
    // first.
    private Dialog currentDialog;

    private void registerLanguageObserver() {
        // A Handler built with no arguments binds to the calling thread's looper, so when called
        // from onCreate, onChange runs on the main thread.
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                languageChanged = true;
            }
        };
        MMKVStorage.registerObserver(this, settingsObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    // Moves the origin extras from the source intent over to the destination intent.
    private void copyOriginExtras(Intent srcIntent, Intent destIntent) {
        try {
            String originName = srcIntent.getStringExtra("EXTRA_ORIGIN_NAME");
            // Missing or empty values are skipped, and any exception is swallowed so that
            // navigation still goes ahead.
            if (!TextUtils.isEmpty(originName)) {
                destIntent.putExtra("EXTRA_ORIGIN_NAME", originName);
                // Removing the extra from the source means it is forwarded only once; later
                // launches from this activity no longer carry it.
                srcIntent.removeExtra("EXTRA_ORIGIN_NAME");
            }
            String originExPush = srcIntent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(originExPush)) {
                destIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", originExPush);
                srcIntent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // API 24 and later use setLocale, while older versions write the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocale(OptimizerApplication.getInstance().getLocale());
        } else {
            config.locale = OptimizerApplication.getInstance().getLocale();
        }
        // Below API 17, createConfigurationContext does not exist, so the existing resources are
        // updated in place; otherwise a context with the new configuration is wrapped instead.
        if (Build.VERSION.SDK_INT < 17) {
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(context.createConfigurationContext(config));
        }
    }

    public void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public int getThemeResId() {
        return R.style.n;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses change the theme by overriding getThemeResId.
        setTheme(getThemeResId());
        registerLanguageObserver();
        registerReceiver(declinedPermissionReceiver, new IntentFilter("com.drabevik.max.cleaner.booster:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracked dialog is dismissed here so it is not left attached to a destroyed activity.
        dismissDialog();
        if (settingsObserver != null) {
            MMKVStorage.unregisterObserver(this, settingsObserver);
        }
        // Unregistered unconditionally, which matches the unconditional registration in onCreate.
        unregisterReceiver(declinedPermissionReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Non-empty origin values from the old intent overwrite any values the new intent
            // carries under the same keys before it becomes the current intent.
            copyOriginExtras(getIntent(), intent);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (languageChanged) {
            languageChanged = false;
            // Recreating runs attachBaseContext again, which picks up the locale the application
            // now reports.
            recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These events are sent on every onStart, including restarts after recreate.
        EventTracker.trackAppStart();
        AnalyticsTopicLogger.logExtendedActive();
        Analytics.logEvent("App_Started", true);
        EventTracker.logEvent("App_Opened");
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "app_opened");
        AnalyticsTopicLogger.logTopicEvent("topic-743hkxxoy", "app_open_audio_ads");
        DailyReportTracker.reportDailyUsage(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stop event is skipped while AppLaunchCounter reports that a launch is in progress.
        if (!AppLaunchCounter.isLaunching()) {
            EventTracker.trackAppStop();
        }
    }

    // Returns true only when the dialog was shown. It returns false if the activity is finishing
    // or show throws; after a throw, currentDialog still refers to the new dialog.
    public boolean showDialog(AlertDialog dialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();
                currentDialog = dialog;
                currentDialog.show();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Same flow as the AlertDialog overload, for any Dialog.
    public boolean showDialog(Dialog dialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();
                currentDialog = dialog;
                currentDialog.show();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Each outgoing launch receives the origin extras, which are then removed from this
        // activity's own intent.
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }
}
