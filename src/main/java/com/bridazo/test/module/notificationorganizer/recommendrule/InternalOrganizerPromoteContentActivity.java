/*
 * Fills in the texts, icon and ad placement of a promote alert for the notification organizer,
 * using fields inherited from the base alert activity, and opens the blocked-notification list
 * when its action is pressed. The title shows the current blocked-notification count.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;

import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.main.recommendrule.mainbacklauncher.MainBackLauncherAlertBaseActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

public class InternalOrganizerPromoteContentActivity extends MainBackLauncherAlertBaseActivity{
    @Override
    public void initContent() {
        promoteName = "Organizer";
        contentName = "notification";
        adPlacement = "InternalOrganizerPromote";
        // A styleType of 0 picks the first icon; every other value gets the second drawable.
        if (styleType == 0) {
            icon = getResources().getDrawable(R.drawable.aex);
        } else {
            icon = getResources().getDrawable(R.drawable.aey);
        }
        // The count is read once here and turned into text by concatenation, so a count of 7 is
        // passed as "7".
        title = getString(R.string.aov, "" + BlockedNotificationProvider.getBlockedNotificationCount());
        description = getString(R.string.aow);
        actionText = getString(R.string.hu);
        closeText = getString(R.string.a7k);
    }

    @Override
    public void onActionClicked() {
        Intent intent = new Intent(InternalOrganizerPromoteContentActivity.this, OrganizerBlockedActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an OrganizerBlockedActivity already in the task is
        // brought forward and reused instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
