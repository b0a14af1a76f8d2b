/*
 * Decides whether the CPU cooler promotion card may open, and launches it. Its daily display count
 * and last display time are kept in the optimizer_cpu_promote store. isValid reads those values
 * and resets the count on a new day, while show writes them. The launched activity receives a
 * binder that it can call to finish the activity that opened it.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.cpucooler.recommendrule.InternalCPUPromoteContentActivity;

import java.lang.ref.WeakReference;

/**
 * Offered as a back-launcher card when the user leaves the main screen. The card is shown only if
 * every check in isValid passes, and show records each display against a per-day cap.
 */
public class CpuPromoteContentRule implements MainBackLauncherContent {

    @Override
    public boolean isValid() {
        // Checks run in this order, and the first one that fails returns false: remote switch,
        // config Enable, daily cap, a clean within the last hour, CPU temperature below the
        // trigger, and alert style 5.
        if (AutopilotConfig.getBooleanVariation("topic-6z5019tz5", "if_open", true)) {
            boolean enable = ConfigHelper.getConfigBoolean(true, new String[]{
                    "Application", "ContentRecommendRule", "Content", "CPUPromote", "Enable"});
            if (!enable) {
                Logger.d("RR_CONTENT", "InternalCPUPromoteContent isValid():false enable is false");
                return false;
            }

            MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cpu_promote");
            long lastShowTime = prefs.getLong("PREF_KEY_LAST_SHOW_TIME", 0);
            // With the default limit of 1, one display earlier today gives times 1 >= 1, which
            // blocks the card until the date changes.
            if (DateUtils.isToday(lastShowTime)) {
                int times = prefs.getInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0);
                int limit = ConfigHelper.getConfigIntDefault(1, new String[]{
                        "Application", "ContentRecommendRule", "Content", "CPUPromote", "DisplayCountLimitPerDay"});
                if (times >= limit) {
                    Logger.d("RR_CONTENT", "InternalCPUPromoteContent isValid():false shown many times");
                    return false;
                }
            } else {
                // On a new day the counter is reset here, so the next show writes 1.
                prefs.putInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0);
            }
            // 3,600,000 ms is one hour, measured back from CpuContentProvider's last clean time.
            if (System.currentTimeMillis() - CpuContentProvider.getLastCleanedTime() < 3600000L) {
                Logger.d("RR_CONTENT", "InternalCPUPromoteContent isValid():false Boosted in last an hour");
                return false;
            }
            int currentTemp = BatteryLevelHelper.getInstance().getCpuTemperature();
            int triggerTemp = ConfigHelper.getConfigIntDefault(40, new String[]{
                    "Application", "ContentRecommendRule", "Content", "CPUPromote", "TemperatureTrigger"});
            // With the default trigger of 40, a reading of 39 blocks the card and a reading of 40
            // passes.
            if (currentTemp < triggerTemp) {
                Logger.d("RR_CONTENT", "InternalCPUPromoteContent isValid():false the temperature is cool");
                return false;
            }
            double val = AutopilotConfig.getDoubleVariation("topic-76t1mqnuk", "app_exit_alert_style", 0);
            if (val == 5) {
                return false;
            }
            Logger.d("RR_CONTENT", "InternalCPUPromoteContent isValid():true");
            return true;
        }
        return false;
    }

    @Override
    public void show(HSAppCompatActivity base) {
        Logger.d("RR_CONTENT", "InternalCPUPromoteContent showContentForMainBackLauncher");

        MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cpu_promote");
        // Records the display time and raises the daily counter, and isValid reads both values
        // back.
        prefs.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        prefs.putInt("PREF_KEY_SHOW_TIMES_ONE_DAY", prefs.getInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0) + 1);

        Intent intent = new Intent(base, InternalCPUPromoteContentActivity.class);
        intent.putExtra("EXTRA_ORIGIN_NAME", "MainAlert");

        // The weak reference lets the close stub finish the base activity if it still exists,
        // without the stub keeping that activity reachable.
        final WeakReference<HSAppCompatActivity> activityRef = new WeakReference<HSAppCompatActivity>(base);
        MainBackLauncherClose.Stub closeStub = new MainBackLauncherClose.Stub() {
            @Override
            public void close() throws RemoteException {
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
        };
        Bundle bundle = new Bundle();
        BundleHelper.putBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeStub);
        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", bundle);

        base.startActivity(intent);
        // Passing 0 for both animations opens the card with no transition.
        base.overridePendingTransition(0, 0);

        AutopilotLogger.logTopicEvent("topic-76h3owkjj", "back_card_viewed");
    }

    @Override
    public String getName() {
        return "CPUPromote";
    }
}
