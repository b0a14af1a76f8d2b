/*
 * Decides, for one package name, whether to show residual-junk content, and reports that decision
 * exactly once through the callback. When the setting is on and launches are not restricted, it
 * preloads an ad placeholder and runs an app-junk scan. Caches for that package with a positive
 * size go to a ResidualJunkView; otherwise a full-screen overlay alert may recommend another
 * feature, subject to a config switch, a minimum interval and a daily cap. Shown alerts are
 * recorded in CleanPrefs as a comma-separated timestamp list plus a last-shown time, which
 * shouldShowNoJunkAlert reads and prunes.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.residualjunk.ResidualJunkPlaceHandleView;
import com.bridazo.test.module.junkclean.residualjunk.ResidualJunkView;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class ResidualJunkContent implements PlacementContentItem {
    @Override
    public String getName() {
        return "ResidualJunk";
    }

    @Override
    public void checkValidAndAction(final String packageName, final AsyncContentCreator.AsyncContentCallback callback) {
        // Bailing out here skips both the ad load and the scan; the callback still receives false.
        if (!SettingProvider.isResidualJunkOpened(HSApplication.p()) || AppLaunchCounter.isRestricted()) {
            callback.onResult(false);
            return;
        }
        // The ad placeholder starts loading before the scan so the ad can load during it; it is
        // released whenever the junk view does not take it.
        final ResidualJunkPlaceHandleView placeHandleView = new ResidualJunkPlaceHandleView(HSApplication.p());
        placeHandleView.loadAd();
        // The scan callbacks decide every remaining outcome, and the placeholder is released in
        // each path that shows no ResidualJunkView.
        AppJunkCleaner.getInstance().startScan(new AppJunkCleaner.ScanCallback() {
            @Override
            public void onSucceeded(List<HSAppJunkCache> appJunkCaches, long totalSize) {
                Logger.d("ResidualJunkContent", "ResidualJunkContent onSucceeded");
                // When ExternalControlUtils reports enabled, nothing is shown even if junk was
                // found.
                if (ExternalControlUtils.isEnabled()) {
                    placeHandleView.release();
                    callback.onResult(false);
                    return;
                }

                ArrayList<HSAppJunkCache> validCaches = new ArrayList<>();
                for (HSAppJunkCache appJunkCache : appJunkCaches) {
                    // Only caches for the given package with a nonzero size count; e.g. a single
                    // 0-byte cache for the package leaves the list empty and falls through to the
                    // alert branch.
                    if (TextUtils.equals(appJunkCache.getPackageName(), packageName) && appJunkCache.getSize() > 0) {
                        validCaches.add(appJunkCache);
                    }
                }

                if (!validCaches.isEmpty()) {
                    ResidualJunkView residualJunkView = (ResidualJunkView) LayoutInflater.from(HSApplication.p()).inflate(R.layout.nf, null);
                    // Here the placeholder is handed to the view instead of being released, so the
                    // view holds it from this point.
                    residualJunkView.setPlaceHandleView(placeHandleView);
                    residualJunkView.setAppJunkCache(validCaches);
                    residualJunkView.show();
                    callback.onResult(true);
                } else if (shouldShowNoJunkAlert() && OverlayPermission.isGranted()) {
                    placeHandleView.release();
                    showNoJunkAlert(packageName);
                    callback.onResult(true);
                } else {
                    placeHandleView.release();
                    callback.onResult(false);
                }
            }

            @Override
            public void onFailed(int error, String message) {
                Logger.d("ResidualJunkContent", "ResidualJunkContent onFailed");
                if (placeHandleView != null) {
                    placeHandleView.release();
                }
                callback.onResult(false);
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private boolean shouldShowNoJunkAlert() {
        // The alert stays off unless the config flag is present and true, since the default is
        // false.
        boolean isUserId = ConfigHelper.getConfigBoolean(false, "Application", "Modules", "ResidualAlert", "NoJunkWhetherShow");
        if (!isUserId) {
            Logger.log("ResidualJunkContent", "No junk alert is not valid, reason: if_show_noresidual_alert = false");
            return false;
        }

        long lastIntervalTime = CleanPrefs.prefs.getLong("PREF_LAST_SHOW_NO_JUNK_ALERT_TIME", 0);
        int intervalTime = ConfigHelper.getConfigIntDefault(30, "Application", "Modules", "ResidualAlert", "NoJunkAlertIntervalTime");
        // The interval is in minutes, default 30: with 30, the alert stays blocked for 1,800,000
        // ms after the last showing.
        if (System.currentTimeMillis() - lastIntervalTime < 1000 * 60 * intervalTime) {
            Logger.log("ResidualJunkContent", "No junk alert is not valid, reason: IntervalTime");
            return false;
        }

        // Keep only today's display timestamps and count them
        int todayDisplayCount = 0;
        String displayCounts = CleanPrefs.prefs.getString("PREF_NO_JUNK_ALERT_DISPLAY_COUNT", "");
        // The stored list is emptied and rebuilt from only the entries that fall on the current
        // day, so older timestamps are dropped as a side effect of this check. Each kept entry is
        // prepended, which reverses the order and leaves a trailing comma that split ignores.
        CleanPrefs.prefs.putString("PREF_NO_JUNK_ALERT_DISPLAY_COUNT", "");
        if (!TextUtils.isEmpty(displayCounts)) {
            String[] displayTimes = displayCounts.split(",");
            for (String displayTime : displayTimes) {
                if (DateUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(displayTime))) {
                    CleanPrefs.prefs.putString("PREF_NO_JUNK_ALERT_DISPLAY_COUNT", displayTime + "," + CleanPrefs.prefs.getString("PREF_NO_JUNK_ALERT_DISPLAY_COUNT", ""));
                    todayDisplayCount++;
                }
            }
        }

        int maxTimes = ConfigHelper.getConfigIntDefault(5, "Application", "Modules", "ResidualAlert", "NoJunkAlertMAXTimes");
        // The cap counts per calendar day, default 5: five timestamps from today make 5 < 5 false
        // and block the alert.
        boolean isValid = todayDisplayCount < maxTimes;
        if (!isValid) {
            Logger.log("ResidualJunkContent", "No junk alert is not valid, reason: todayDisplayCount = " + todayDisplayCount);
        }
        return isValid;
    }

    private void showNoJunkAlert(final String packageName) {
        // Checked again here because adding an overlay window needs that permission.
        if (!OverlayPermission.isGranted()) {
            return;
        }

        final WindowManager windowManager = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Both branches assign the whole flag set, so the bit OR-ed in above survives only because
        // it is listed again; API 21 and later also get translucent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        final View alertView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.nj, null);
        Drawable appIcon = AppIconLoader.getAppIcon(packageName);
        if (appIcon != null) {
            ((ImageView) alertView.findViewById(R.id.e1)).setImageDrawable(appIcon);
        }

        String appName = AppNameResolver.getInstance().getAppName(packageName);
        TextView alertTitleView = (TextView) alertView.findViewById(R.id.dv);
        // The app name falls back to the package name, and the accent span covers the first
        // occurrence of that same text in the formatted title.
        String title = HSApplication.p().getString(R.string.vh, appName != null ? appName : packageName);
        int index = title.indexOf(appName != null ? appName : packageName);
        SpannableString ss = new SpannableString(title);
        ss.setSpan(new ForegroundColorSpan(ThemeUtils.getAccentColor()),
                index, index + (appName != null ? appName : packageName).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertTitleView.setText(ss);
        final TextView alertMessageView = (TextView) alertView.findViewById(R.id.b84);
        Button closeButton = (Button) alertView.findViewById(R.id.ob);
        final Button cleanButton = (Button) alertView.findViewById(R.id.r6);

        // Rotates the recommended feature each time the alert is shown
        int recommendType = CleanPrefs.prefs.getInt("PREF_SHOULD_RECOMMEND_TYPE", 0);
        // A stored 0 becomes 1 when a clean already happened in this session, so the Junk
        // suggestion is skipped; e.g. stored 0 with a valid clean shows BigFiles and stores 2.
        if (recommendType == 0 && CleanPrefs.isCleanValidInCurrentSession()) {
            recommendType = 1;
        }
        final String featureName, value;
        // Each case saves the next type, cycling 0, 1, 2, 3, 4 and back to 0, and any other stored
        // value takes the default case and continues at 1. Only types 2 and 3 replace the clean
        // button's layout text.
        switch (recommendType) {
            case 1:
                featureName = "BigFiles";
                value = "EXTRA_VALUE_BIG_FILES";
                alertMessageView.setText(DimensionUtils.getString(R.string.afv));
                CleanPrefs.prefs.putInt("PREF_SHOULD_RECOMMEND_TYPE", 2);
                break;

            case 2:
                featureName = "DuplicatePhotos";
                value = "EXTRA_VALUE_DUPLICATE_PHOTOS";
                alertMessageView.setText(DimensionUtils.getString(R.string.afs));
                cleanButton.setText(DimensionUtils.getString(R.string.a59));
                CleanPrefs.prefs.putInt("PREF_SHOULD_RECOMMEND_TYPE", 3);
                break;

            case 3:
                featureName = "AppManage";
                value = "EXTRA_VALUE_APP_MANAGER";
                alertMessageView.setText(DimensionUtils.getString(R.string.afw));
                cleanButton.setText(DimensionUtils.getString(R.string.w8));
                CleanPrefs.prefs.putInt("PREF_SHOULD_RECOMMEND_TYPE", 4);
                break;

            case 4:
                featureName = "cleanWhatsApp";
                value = "EXTRA_VALUE_CLEAN_WHATS_APP";
                alertMessageView.setText(DimensionUtils.getString(R.string.afu));
                CleanPrefs.prefs.putInt("PREF_SHOULD_RECOMMEND_TYPE", 0);
                break;

            default:
                featureName = "Junk";
                value = "EXTRA_VALUE_JUNK";
                alertMessageView.setText(DimensionUtils.getString(R.string.aft));
                CleanPrefs.prefs.putInt("PREF_SHOULD_RECOMMEND_TYPE", 1);
                break;
        }

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HSApplication.p(), MainActivity.class);
                // NEW_TASK is needed because the activity is started from the application context;
                // the chosen value travels in the EXTRA_KEY_FUNCTION_NAME_JUMP_TO extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", value);

                AdPlacementUtils.preloadInterstitialAd(true);
                HSApplication.p().startActivity(intent);

                try {
                    // removeView is guarded because the view may not be attached, for example
                    // after a failed addView.
                    windowManager.removeView(alertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AnalyticsLogger.logEvent("ResidualAlert_NoneJunk_CleanButton_Clicked", "features", featureName);
            }

        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    windowManager.removeView(alertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // If adding the window fails, the exception is printed and the Viewed event is
            // skipped, yet the timestamps below are still recorded.
            windowManager.addView(alertView, layoutParams);
            AnalyticsLogger.logEvent("ResidualAlert_NoneJunk_Viewed", "features", featureName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new timestamp is prepended, giving a newest-first list, and the last-shown time
        // feeds the interval check in shouldShowNoJunkAlert.
        String displayCounts = System.currentTimeMillis() + "," + CleanPrefs.prefs.getString("PREF_NO_JUNK_ALERT_DISPLAY_COUNT", "");

        CleanPrefs.prefs.putString("PREF_NO_JUNK_ALERT_DISPLAY_COUNT", displayCounts);
        CleanPrefs.prefs.putLong("PREF_LAST_SHOW_NO_JUNK_ALERT_TIME", System.currentTimeMillis());
    }

}
