/*
 * Launches the auto-clean promotion done page from the current activity, passing the toolbar
 * title, labels, module type and origin as intent extras. It reports the name "AutoClean", the
 * same name AutoCleanPromoteModule uses.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.autoclean.recommendrule.AutoCleanPromoteDonePageActivity;

class AutoCleanPromoteAction implements DonePageContent {

    @Override
    public void show(Activity currentActivity, String type, String originName, String toolbarTitle, CharSequence label, CharSequence description) {
        Intent intent = new Intent(currentActivity, AutoCleanPromoteDonePageActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", label);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", description);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", type);
        intent.putExtra("EXTRA_KEY_ORIGIN", originName);
        currentActivity.startActivity(intent);
        // Passing 0 for both animations starts the page with no transition.
        currentActivity.overridePendingTransition(0, 0);
    }

    @Override
    public String getName() {
        return "AutoClean";
    }
}
