/*
 * Decides whether to show a rate-the-app prompt after a junk clean, and shows it with the last
 * cleaned size. isValid requires all of the following: the JunkClean placement, a non-zero config
 * value, no earlier junk prompt, the general rate-alert rules, a real clean this session, at least
 * 20 MB cleaned, and enough total cleans. display marks the junk prompt as shown, which makes
 * every later isValid call return false.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

public class JunkRateAlertRule implements DoneBackMainContent {

    @Override
    public String getName() {
        return "JunkRateAlert";
    }

    @Override
    public void display(HSAppCompatActivity activity) {
        // Marks the prompt as shown before it is displayed, so it will not pass isValid again.
        RateAlertHelper.setJunkCleanRateAlertShowed();
        RateAlertHelper.recordRateAlertShown();
        String sizeString = new FileSizeFormatter(CleanPrefs.getLastCleanJunkSize()).formattedSize;
        RateAlertLauncher.showRateAlert(activity,
                activity.getString(R.string.a4k, sizeString),
                activity.getString(R.string.a4d, activity.getString(R.string.adc)), "Junk");
    }

    @Override
    public boolean isValid(String placementName) {
        boolean valid = false;
        if ("JunkClean".equals(placementName)
                && ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "Modules", "RateAlert", "Clean"}) != 0
                && !RateAlertHelper.isJunkCleanRateAlertShowed()
                && RateAlertHelper.shouldShowRateAlert()
                && CleanPrefs.isRealCleanInCurrentSession()) {
            // At least 20 MB of junk must have been cleaned
            boolean enoughJunk = CleanPrefs.getLastCleanJunkSize() >= 20971520L;
            // The same config value is both the on/off switch and the minimum clean count. With
            // the default 2, two cleans are needed, and 0 disables the prompt.
            double minCleanCount = ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "Modules", "RateAlert", "Clean"});
            if (CleanPrefs.getCleanCount() >= minCleanCount && enoughJunk) {
                valid = true;
            }
        }
        return valid;
    }

}
