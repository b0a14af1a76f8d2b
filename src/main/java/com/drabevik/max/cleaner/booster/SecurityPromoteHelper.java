/*
 * Decides whether the security promotion alert may show, and shows it. isAlertValid checks the
 * config enable flag, the security state, a lifetime shown count, the time since the last showing,
 * the scan results and a remote-config style. showPromote opens one of two activities, then raises
 * the count and stamps the time in the single-process store that isAlertValid reads.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.InternalSecurityContentActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContentActivity;

import java.lang.ref.WeakReference;

public class SecurityPromoteHelper {

    static boolean isAlertValid() {
        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", getPlacementName(), "Enable")) {
            Logger.d("RR_CONTENT", "InternalSecurityContent isValid() result = false. reason: is not enabled in config");
            return false;
        } else if (SecurityProvider.isSecure(HSApplication.p())) {
            Logger.d("RR_CONTENT", "InternalSecurityContent isValid() return false. security has resolved all");
            return false;
        }

        PreferenceStore preferenceStore = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_security_promote_alert");
        int shownCount = preferenceStore.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        // The default is 0 and the count starts at 0, so the alert is blocked unless the config
        // sets a positive limit.
        int maxShownCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", getPlacementName(), "DisplayCountLimit");
        if (shownCount >= maxShownCount) {
            Logger.d("RR_CONTENT", "InternalSecurityContent isValid() return false. limited by DisplayCountLimit");
            return false;
        }

        long lastShownTime = preferenceStore.getLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", 0);
        // Converts config hours to milliseconds, e.g. 0.5 gives 1,800,000. A last shown time of 0
        // means never shown, so the interval check passes.
        long waitTime = (long) (3600 * 1000 * ConfigHelper.getConfigFloat(0, "Application", "ContentRecommendRule", "Content", getPlacementName(), "TimeIntervalInHour"));
        boolean isInTimeInterval = (System.currentTimeMillis() - lastShownTime) <= waitTime;
        if (isInTimeInterval) {
            Logger.d("RR_CONTENT", "InternalSecurityContent isValid() return false. limited by TimeIntervalInHour");
            return false;
        }

        // Blocks only when all three hold: no pending issues, no threats and a finished virus
        // scan. Any pending issue or threat, or an unfinished scan, keeps the alert valid.
        if (SecurityProvider.getPendingIssueCount(HSApplication.p()) <= 0 && SecurityProvider.getThreatCount(HSApplication.p()) <= 0 && SecurityProvider.isVirusScanFinished(HSApplication.p())) {
            Logger.d("RR_CONTENT", "InternalSecurityContent isValid() return false. security has ever scanned and no issue detected");
            return false;
        }

        // A remote exit-alert style value equal to 5 turns this alert off; the default of 0 leaves
        // it on.
        if (RemoteConfig.getDoubleVariation("topic-76t1mqnuk", "app_exit_alert_style", 0) == 5) {
            return false;
        }

        Logger.d("RR_CONTENT", "InternalSecurityContent isValid() return true.");
        return true;
    }

    static String getPlacementName() {
        return "SecurityPromote";
    }

    static void showPromote(HSAppCompatActivity activity) {
        if (RemoteConfig.getBooleanVariation("topic-6z5019tz5", "if_open", true)) {
            // The activity is held weakly, so the binder callback does not keep it alive. close()
            // finishes it only if it still exists.
            WeakReference<HSAppCompatActivity> activityRef = new WeakReference<>(activity);
            CloseBinderHolder.MainBackLauncherCloseStub callback = new CloseBinderHolder.MainBackLauncherCloseStub() {
                @Override
                public void close() throws RemoteException {
                    if (activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
            };
            Intent intent = new Intent(activity, InternalSecurityPromoteContentActivity.class);
            Bundle data = new Bundle();
            // The callback travels as a binder inside a bundle under EXTRA_CLOSE_MAIN_ACTIVITY.
            // When its close() is called, the launching activity finishes.
            BundleHelper.putBinder(data, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", callback);
            intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", data);
            activity.startActivity(intent);
            // The promotion screen opens with no transition. The other branch uses custom enter
            // and exit animations.
            activity.overridePendingTransition(0, 0);
            AnalyticsTopicLogger.logTopicEvent("topic-76h3owkjj", "back_card_viewed");
        } else {
            Intent intent = new Intent(activity, InternalSecurityContentActivity.class);
            intent.putExtra("EXTRA_KEY_PLACEMENT", "MainBackLauncher");
            intent.putExtra("EXTRA_KEY_SHAKABLE", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.a9, R.anim.a5);
        }

        // The count and the last shown time are updated after either launch, so both branches use
        // the same DisplayCountLimit and interval.
        PreferenceStore preferenceStore = PreferenceStore.getSingleProcess(activity, "optimizer_security_promote_alert");
        int shownCount = preferenceStore.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        preferenceStore.putInt("PREF_KEY_ALERT_SHOWN_COUNT", shownCount + 1);
        preferenceStore.putLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

}
