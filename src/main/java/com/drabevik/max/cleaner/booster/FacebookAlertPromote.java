package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

/**
 * Decides whether the Facebook follow dialog may follow one of the cleaning screens, and shows it.
 * isValid first applies the global conditions. The remote flag must be on, the dialog must not
 * have been shown, follow must not have been clicked, and the rate alert must have been shown at
 * least once. It then requires that the named screen actually cleaned something in the current
 * session. show sets the shown flag before displaying the dialog, so a later isValid check returns
 * false.
 */
public class FacebookAlertPromote implements DoneBackMainContent {
    @Override
    public boolean isValid(String activityName) {
        // Any one of these conditions rules the dialog out, whatever the screen.
        if (!AutopilotConfig.getBooleanVariation("topic-1534159003241-570", "show_facebookpromote_alert", false) || MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean("PREF_KEY_FACE_BOOK_ALERT_HAVE_SHOWN", false) || !FacebookAlertDialog.isFollowNotClicked() || RateAlertHelper.getRateAlertShowTimes() < 1) {
            return false;
        }
        // Each screen passes only if it really cleaned in this session and has a non-empty result;
        // unlisted screen names return false.
        if ("BatterySaver".equals(activityName) && BatterySaverContentProvider.isRealCleanInCurrentSession() && BatterySaverContentProvider.getLastCleanSaveTime().length() > 0) {
            return true;
        }
        if ("MemoryBoost".equals(activityName) && NormalBoostProvider.isRealCleanInCurrentSession() && NormalBoostProvider.getLastCleanedSize() > 0L) {
            return true;
        }
        if ("JunkClean".equals(activityName) && CleanPrefs.isRealCleanInCurrentSession() && CleanPrefs.getLastCleanJunkSize() > 0L) {
            return true;
        }
        if ("CpuCooler".equals(activityName) && CpuContentProvider.isCleanedInSession() && CpuCoolerStatus.getInstance().getTemperature(false) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "FacebookAlert";
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        // Marked as shown before display, so the dialog is offered at most once.
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean("PREF_KEY_FACE_BOOK_ALERT_HAVE_SHOWN", true);
        activity.showDialog(new FacebookAlertDialog(activity));
    }
}
