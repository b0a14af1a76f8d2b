/*
 * Holds the static helpers that AppLockContent uses. They update the promotion and click counters
 * in the same multi-process store that AppLockContentCreator.isValid reads, launch the app-protect
 * guide, and fill a row of icon views from a list of suggested apps.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;

import java.util.List;

public class AppLockContentHelper
{
    /**
     * Called from every AppLockContent build or show. It increments the promoted count and stamps
     * the current time, and these feed the display cap and the interval check.
     */
    static void recordPromotion()
    {
        MMKVStorage sharePreferences = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_lock_content");
        int hasPromotedCount = sharePreferences.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0);
        sharePreferences.putInt("APP_LOCK_HAS_PROMOTED_COUNT", hasPromotedCount + 1);
        sharePreferences.putLong("APP_LOCK_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    /**
     * Increments only the click count; the click cap in isValid reads this value.
     */
    public static void recordClick()
    {
        MMKVStorage sharePreferences = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_lock_content");
        int hasClickedCount = sharePreferences.getInt("APP_LOCK_CLICKED_COUNT", 0);
        sharePreferences.putInt("APP_LOCK_CLICKED_COUNT", hasClickedCount + 1);
    }

    /**
     * The intent starts from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
     * CLEAR_TOP with SINGLE_TOP reuses an existing guide instance instead of stacking another. The
     * click is recorded before the listener is told, and a null listener is simply skipped.
     */
    static void openGuideActivity(ContentListener listener)
    {
        Intent intent = new Intent(HSApplication.p(), GuideAppProtectedActivity.class);
        intent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_OTHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HSApplication.p().startActivity(intent);
        recordClick();
        if (listener != null)
        {
            listener.onContentClicked("AppLock");
        }
    }

    /**
     * Loads each icon by package name through the image request factory. For example, with four
     * apps and six views, views 0 to 3 get icons and are shown, and views 4 and 5 are hidden. An
     * empty list hides every view, and a null list or array leaves all views unchanged.
     */
    static void loadSuggestedIcons(List<ApplicationInfo> installedApps, ImageView[] views)
    {
        if (views == null || installedApps == null)
        {
            return;
        }
        final int len = Math.min(views.length, installedApps.size());
        for (int idx = 0; idx < len; ++idx)
        {
            ImageRequestFactory.createImageRequest(HSApplication.p()).load(installedApps.get(idx).packageName).into(views[idx]);
            views[idx].setVisibility(View.VISIBLE);
        }
        // hide the slots that have no app to show
        for (int idx = len; idx < views.length; ++idx)
        {
            views[idx].setVisibility(View.GONE);
        }
    }
}
