package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.iap.DonePageRemoveAdPromoteActivity;

/**
 * Done-page content offering ad removal, while the offer is on and ads are not removed yet.
 */
public class RemoveAdPromoteProvider implements DonePageContentCreator {

    @Override
    public String getContentName() {
        return "RemoveAdPromote";
    }

    @Override
    public boolean isValid(String placement) {
        return AdConfig2.getInstance().isRemoveAdsEnabled() && !AdRemovalManager.getInstance().isAdRemoved();
    }

    @Override
    public DonePageContent createContent() {
        return new DonePageContent() {
            @Override
            public String getName() {
                return getContentName();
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
