/*
 * Fills a promote alert for the security feature, choosing its text from the stored security
 * state, and opens a security scan when the action is tapped. initContent sets the name, ad
 * placement, icon, title, description and button text fields inherited from
 * MainBackLauncherAlertBaseActivity. onActionClicked passes control to SecurityNavigator.
 */
package com.bridazo.test.module.security.recommendrule;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SecurityNavigator;
import com.bridazo.test.main.recommendrule.mainbacklauncher.MainBackLauncherAlertBaseActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class InternalSecurityPromoteContentActivity extends MainBackLauncherAlertBaseActivity {

    @Override
    public void initContent() {
        promoteName = "Security";
        contentName = "security";
        adPlacement = "InternalSecurityPromote";

        // A styleType of 0 selects the g4 drawable, and any other value selects af1.
        if (styleType == 0) {
            icon = getResources().getDrawable(R.drawable.g4);
        } else {
            icon = getResources().getDrawable(R.drawable.af1);
        }

        boolean isSecure = SecurityProvider.isSecure(this);
        int virusCount = SecurityProvider.getThreatCount(this);
        int threatCount = SecurityProvider.getThreatCount(this);

        // A positive count selects the threat title and a count-based description. With no counts,
        // the insecure strings are used only when isSecure is false. Otherwise title and
        // description keep the values they already held.
        if (virusCount > 0 || threatCount > 0) {
            title = getString(R.string.aie);
            description = buildDescription(threatCount, virusCount);
        } else {
            if (!isSecure) {
                title = getString(R.string.a8n);
                description = getString(R.string.a8m);
            }
        }

        actionText = getString(R.string.a7q);
        closeText = getString(R.string.a7k);
    }

    @Override
    public void onActionClicked() {
        SecurityNavigator.startSecurityScan(this);
    }

    // Picks the message matching both counts; null when neither count is positive
    private String buildDescription(int appInfectedCount, int appPrivacyCount) {
        String description = null;
        if (appInfectedCount > 0 || appPrivacyCount > 0) {
            // For example, (0, 3) gives a8f formatted with 3, (2, 0) gives a8j with 2, and (2, 1)
            // gives a8k with 2. A count of exactly 1 picks a string with no count argument
            // wherever such a string is used.
            if (appInfectedCount <= 0) {
                description = appPrivacyCount == 1 ? getString(R.string.a8e) : getString(R.string.a8f, appPrivacyCount);
            } else if (appPrivacyCount <= 0) {
                description = appInfectedCount == 1 ? getString(R.string.a8g) : getString(R.string.a8j, appInfectedCount);
            } else {
                if (appInfectedCount == 1) {
                    description = appPrivacyCount == 1 ? getString(R.string.a8h) : getString(R.string.a8i, appPrivacyCount);
                } else {
                    description = appPrivacyCount == 1 ? getString(R.string.a8k, appInfectedCount) : getString(R.string.a8l, appInfectedCount, appPrivacyCount);
                }
            }
        }
        return description;
    }
}
