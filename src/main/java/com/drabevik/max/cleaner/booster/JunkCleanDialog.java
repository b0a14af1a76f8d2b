package com.drabevik.max.cleaner.booster;

import android.app.Activity;

/**
 * The system junk clean started from the junk detail page when the accessibility permission is
 * granted: the system caches of the shared scan are cleaned on the device-clean engine, then the
 * done page opens.
 */
public class JunkCleanDialog {
    private final Activity activity;

    public JunkCleanDialog(Activity activity) {
        this.activity = activity;
    }

    public void display() {
        JunkCleaner.cleanSysCaches(JunkScanner2.getInstance().getJunkResult().getSysCaches());
        JunkCleanUtils.markJunkCleanDone();
        DialogHelper.startDonePage(activity, "JunkClean", activity.getString(R.string.hm), activity.getString(R.string.a08), " ");
        activity.finish();
    }
}
