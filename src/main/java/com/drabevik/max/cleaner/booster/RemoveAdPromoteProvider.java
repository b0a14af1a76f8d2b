/*
 * Decides whether the done page may show the remove-ads offer and builds the content that opens
 * the offer page. isValid ignores the placement and compares the last show time stored by the
 * offer page with a configured interval; createContent returns content whose show starts
 * DonePageRemoveAdPromoteActivity with the titles, module and origin passed in.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.iap.DonePageRemoveAdPromoteActivity;
import com.tormerio.app.framework.HSApplication;

/**
 * Done-page content offering ad removal, while the offer is on and ads are not removed yet, at
 * most once in the config's interval after the offer page last showed.
 */
public class RemoveAdPromoteProvider implements DonePageContentCreator {

    @Override
    public String getName() {
        return "RemoveAdPromote";
    }

    @Override
    public boolean isValid(String placement) {
        // The offer page records the time it last showed.
        long lastShowTime = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_iap_done_page_promote_view").getLong("PREF_KEY_DONE_PAGE_REMOVE_AD_PROMOTE_SHOW_TIME", 0L);
        // The interval is configured in hours as a float, default 24: 24 × 3,600,000 = 86,400,000
        // ms, and 0.5 gives 1,800,000 ms.
        long timeInterval = (long) (ConfigHelper.getConfigFloat(24f, "Application", "ContentRecommendRule", "Content", "RemoveAdPromote", "TimeIntervalInHour") * 60 * 60 * 1000);
        // A stored time of 0, when the offer page never showed, passes the interval check at once.
        return AdConfig2.getInstance().isRemoveAdsEnabled() && !AdRemovalManager.getInstance().isAdRemoved()
                && System.currentTimeMillis() - lastShowTime >= timeInterval;
    }

    @Override
    public DonePageContent createContent() {
        return new DonePageContent() {
            @Override
            public String getName() {
                return RemoveAdPromoteProvider.this.getName();
            }

            @Override
            public void show(Activity from, String moduleName, String originName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubTitle) {
                Intent intent = new Intent(from, DonePageRemoveAdPromoteActivity.class);
                intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
                intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubTitle);
                intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
                intent.putExtra("EXTRA_KEY_ORIGIN", originName);
                from.startActivity(intent);
            }
        };
    }
}
