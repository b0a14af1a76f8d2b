/*
 * Offers the call assistant as content shown at app launch. isValid allows it only when the
 * feature is opened, a remote config switch is on, a display count and time interval read from
 * multi-process MMKV storage permit it, and the call reminder is off. showInActivity then opens
 * either the fullscreen launch screen or the promote screen with an app-launch entrance extra.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.callassistant.recommendrule.CallAssistantAppLaunchFullActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CallAssistantContentCreator implements AppLaunchContent {

    @Override
    public void showInActivity(HSAppCompatActivity appCompatActivity) {
        if (ActivityHelper.isFullscreenAppLaunch()) {
            appCompatActivity.startActivity(new Intent(appCompatActivity, CallAssistantAppLaunchFullActivity.class));
            // Passing zero for both animations starts the fullscreen screen without a transition.
            appCompatActivity.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(appCompatActivity, CallAssistantPromoteActivity.class);
            intent.putExtra("INTENT_EXTRA_ENTRANCE", "appLaunch");
            appCompatActivity.startActivity(intent);
        }
    }

    @Override
    public boolean isValid() {
        if (!ActivityHelper.isCallAssistantOpened()) {
            Logger.debug("RR_CONTENT", "CallAssistantContentCreator isValid() result = false. reason: call assistant is not opened");
            return false;
        }

        // The flag defaults to false, so a missing config entry disables this content.
        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "CallAssistant", "Enable")) {
            Logger.debug("RR_CONTENT", "CallAssistantContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_call_assistant_content");
        int hasPromotedCount = storage.getInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT", 0);
        long lastPromoteTime = storage.getLong("CALL_ASSISTANT_LAST_PROMOTED_TIME", 0L);

        // With the default limit of 0 the count check below fails even when nothing was promoted
        // yet (0 < 0 is false), so a positive DisplayCountLimit must be configured.
        int maxDisplayCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "CallAssistant", "DisplayCountLimit");
        // Hours become milliseconds; the default 8 gives 8 * 3600000 = 28,800,000 ms.
        long timeInterval = (long) (ConfigHelper.getConfigFloat(8f, "Application", "ContentRecommendRule", "Content", "CallAssistant", "TimeIntervalInHour") * 60 * 60 * 1000);

        // All three must hold: fewer promotions than the limit, at least the interval since the
        // last one (a stored time of 0 passes any realistic interval), and the call reminder still
        // off.
        boolean result = hasPromotedCount < maxDisplayCount
                && System.currentTimeMillis() - lastPromoteTime >= timeInterval
                && !SettingProvider.isCallReminderOpen(HSApplication.p());

        Logger.debug("RR_CONTENT", "CallAssistantContentCreator isValid(), result = " + result
                + ", maxDisplayCount = " + maxDisplayCount
                + ", timeInterval = " + timeInterval / 3600000
                + ", hasPromotedCount = " + hasPromotedCount
                + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromoteTime) / 3600000 + " hours ago");

        return result;
    }

    @Override
    public String getName() {
        return "CallAssistant";
    }
}
