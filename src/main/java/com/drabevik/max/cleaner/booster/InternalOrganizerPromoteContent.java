/*
 * Decides whether the organizer promotion may appear when the user backs out of the main screen,
 * and shows it by launching InternalOrganizerPromoteContentActivity. isValid runs a chain of
 * gates: a remote switch, a config enable, a per-day show cap, a one-hour quiet period after a
 * boost, a blocked-notification threshold and an exit-alert style variation. It returns false at
 * the first gate that fails. showContentForMainBackLauncher records each show in the
 * "optimizer_organizer_promote" store, and isValid reads the same last-show time and daily count
 * from there.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.recommendrule.InternalOrganizerPromoteContentActivity;

import java.lang.ref.WeakReference;

public class InternalOrganizerPromoteContent implements MainBackLauncherContent {
    @Override
    public boolean isValid() {
        boolean result = false;
        // The remote switch and the config enable both default to true, so these gates pass when
        // neither source sets a value.
        if (AutopilotConfig.getBooleanVariation("topic-6z5019tz5", "if_open", true)) {
            String[] keys = {"Application", "ContentRecommendRule",
                    "Content", "OrganizerPromote", "Enable"};
            Context context = HSApplication.p();
            if (!ConfigHelper.getConfigBoolean(true, keys)) {
                Logger.d("RR_CONTENT", "InternalOrganizerPromoteContent isValid():false enable is false");
            } else {
                MMKVStorage internalContentStorage = MMKVStorage.getSingleProcess(context, "optimizer_organizer_promote");
                long lastShowTime = internalContentStorage.getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
                // The daily cap applies only when the last show was today; a show on an earlier
                // day leaves the cap unchecked and restarts the count.
                if (DateUtils.isToday(lastShowTime)) {
                    int currentShowCount = internalContentStorage.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
                    int showCountLimit = ConfigHelper.getConfigIntDefault(1, new String[]{"Application",
                            "ContentRecommendRule", "Content", "OrganizerPromote", "DisplayCountLimitPerDay"});
                    // With the default limit of 1, one show today makes the count 1, and 1 >= 1
                    // blocks further shows until the date changes.
                    if (currentShowCount >= showCountLimit) {
                        Logger.d("RR_CONTENT", "InternalOrganizerPromoteContent isValid():false shown many times");
                        return result;
                    }
                } else {
                    // Writing zero here is what starts a new day's count;
                    // showContentForMainBackLauncher only increments, so a new day's count depends
                    // on isValid running before the first show.
                    internalContentStorage.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
                }

                // The window is 3,600,000 ms: a boost 30 minutes ago gives a difference of
                // 1,800,000, which is inside the window, so the result stays false.
                if (System.currentTimeMillis() - BlockedNotificationProvider.getLastBoostTime() < 60 * 60 * 1000) {
                    Logger.d("RR_CONTENT", "InternalOrganizerPromoteContent isValid():false Boosted in last an hour");
                } else {
                    int blockCount = BlockedNotificationProvider.getBlockedNotificationCount();
                    int triggerValue = ConfigHelper.getConfigIntDefault(3, new String[]{"Application",
                            "ContentRecommendRule", "Content", "OrganizerPromote", "TriggerValue"});
                    // With the default trigger of 3, two blocked notifications keep the promotion
                    // hidden and three allow it.
                    if (blockCount < triggerValue) {
                        Logger.d("RR_CONTENT", "InternalOrganizerPromoteContent isValid():false the count is few");
                    } else {
                        double style = AutopilotConfig.getDoubleVariation("topic-76t1mqnuk", "app_exit_alert_style", 0.0);
                        // An exit-alert style of exactly 5.0 suppresses this content; any other
                        // value, including the default 0.0, lets it through.
                        if (style == 5.0d) {
                            return result;
                        } else {
                            Logger.d("RR_CONTENT", "InternalOrganizerPromoteContent isValid():true");
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void showContentForMainBackLauncher(HSAppCompatActivity activity) {
        Logger.d("RR_CONTENT", "InternalOrganizerPromoteContent showContentForMainBackLauncher");
        MMKVStorage internalContentStorage = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_organizer_promote");
        // The store is updated before the launch, so the next isValid call already sees this show
        // counted.
        internalContentStorage.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        int currentShowCount = internalContentStorage.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
        internalContentStorage.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", currentShowCount + 1);

        Intent intent = new Intent(activity, InternalOrganizerPromoteContentActivity.class);
        intent.putExtra("EXTRA_ORIGIN_NAME", "MainAlert");

        // The activity is held weakly so it can be collected while the binder is alive; close()
        // then does nothing once it is gone.
        final WeakReference<HSAppCompatActivity> weakReference = new WeakReference<HSAppCompatActivity>(activity);
        MainBackLauncherClose.Stub closeStub = new MainBackLauncherClose.Stub() {
            @Override
            public void close() throws RemoteException {
                if (weakReference.get() != null) {
                    weakReference.get().finish();
                }
            }
        };
        Bundle data = new Bundle();
        // The binder travels inside a Bundle extra, so the launched activity can call close() to
        // finish the activity that showed this content.
        BundleHelper.putBinder(data, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeStub);
        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", data);
        activity.startActivity(intent);
        // Passing zero for both animations starts the activity with no transition.
        activity.overridePendingTransition(0, 0);

        AutopilotLogger.logTopicEvent("topic-76h3owkjj", "back_card_viewed");
    }

    @Override
    public String getName() {
        return "OrganizerPromote";
    }
}
