/*
 * Fills the base alert activity's fields with a memory boost promotion and opens memory boost when
 * its action is tapped.
 */
package com.bridazo.test.module.memoryboost.recommendrule;

import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.MemoryStats;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.main.recommendrule.mainbacklauncher.MainBackLauncherAlertBaseActivity;

public class InternalBoostPromoteContentActivity extends MainBackLauncherAlertBaseActivity {
    @Override
    public void onActionClicked() {
        CleanerNavigator.openMemoryBoost(this);
    }

    @Override
    public void initContent() {
        promoteName = "Boost";
        contentName ="boost";
        adPlacement = "InternalBoostPromote";
        icon = getResources().getDrawable(R.drawable.af0);
        // The title gets the percentage of memory in use, with integer division, e.g. 3 of 8 units
        // free gives 300 / 8 = 37, so 63.
        title = getString(R.string.oq,
                100L - MemoryStats.getAvailableMemory() * 100L / MemoryStats.getTotalMemory());
        description = getString(R.string.f3);
        actionText = getString(R.string.wj);
        closeText = getString(R.string.a7k);
    }
}
