/*
 * Launches PromoteShakeBoostActivity with the caller's module name, origin, toolbar title and
 * labels as extras, without a transition animation. recordPromotion is a separate static step that
 * bumps the promoted count and last-promoted time read by ShakeBoostPromoteRule. show does not
 * call it itself.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.shakeboost.PromoteShakeBoostActivity;

public class ShakeBoostPromoteAction implements DonePageContent {
    /**
     * Uses the optimizer_shake_boost_content store and the same two keys that
     * ShakeBoostPromoteRule.isValid reads. Renaming either side breaks the count and interval
     * limits.
     */
    public static void recordPromotion() {
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_shake_boost_content");
        int count = preferences.getInt("PREF_KEY_SHAKE_BOOST_CONTENT_HAS_PROMOTED_COUNT", 0);
        // Pre-increment saves count plus one; on an empty store the first promotion saves 1.
        preferences.putInt("PREF_KEY_SHAKE_BOOST_CONTENT_HAS_PROMOTED_COUNT", ++count);
        preferences.putLong("PREF_KEY_SHAKE_BOOST_CONTENT_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    @Override
    public String getName() {
        return "ShakeBoostPromote";
    }

    @Override
    public void show(Activity context, String moduleName, String origin, String toolBarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent it = new Intent(context, PromoteShakeBoostActivity.class);
        it.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolBarTitle);
        it.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        it.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        it.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        it.putExtra("EXTRA_KEY_ORIGIN", origin);
        context.startActivity(it);
        // Passing 0 and 0 suppresses the transition animation.
        context.overridePendingTransition(0, 0);
    }
}
