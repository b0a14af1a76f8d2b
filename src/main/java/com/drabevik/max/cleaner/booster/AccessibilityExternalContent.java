package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.permission.recommendrule.PermissionForAppLaunchFullActivity;

/**
 * User-present-delayed prompt that asks for the accessibility permission while the
 * accessibility content is valid (see AccessibilityContentDialogs.isValid).
 */
public class AccessibilityExternalContent implements UserPresentDelayedContent {

    @Override
    public String getName() {
        return "AccessibilityExternal";
    }

    @Override
    public void checkValidDelayed(UserPresentDelayedValidityCallback callback) {
        callback.onResult(new AccessibilityContentDialogs().isValid());
    }

    @Override
    public void onContentShown() {
        AccessibilityContentUtils.recordPromotion();
        Analytics.logEvent("External_Content_Viewed", new String[]{
                "Placement_Content", "UserPresentDelayed_" + getName(),
        });
        Intent intent = new Intent(HSApplication.p(), PermissionForAppLaunchFullActivity.class);
        intent.putExtra("EXTRA_KEY_FULL_SCREEN", true);
        intent.putExtra("EXTRA_KEY_FROM", "UserPresentDelayed");
        // Started from the application context, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
    }
}
