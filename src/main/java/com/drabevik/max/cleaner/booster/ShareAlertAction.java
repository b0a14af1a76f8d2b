/*
 * Offers the share dialog as a DoneBackMainContent entry, shown while its stored counters allow
 * it.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

public class ShareAlertAction implements DoneBackMainContent {
    public ShareAlertAction() {
    }

    @Override
    public String getName() {
        return "ShareAlert";
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        activity.showDialog(new ShareDialog(activity));
    }

    @Override
    public boolean isValid(String condition) {
        // Allowed only while the dialog has been shown fewer than 3 times, the network is
        // connected, the last show was not today, and share was never clicked.
        return ShareDialog.getShownCount() < 3
                && CommonUtils.isNetworkConnected()
                && !DateUtils.isToday(ShareDialog.getLastShownTime())
                && !ShareDialog.isShareClicked();
    }
}
