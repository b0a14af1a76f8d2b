/*
 * Launches the cross-market done page. show copies the toolbar title, both labels, the module name
 * and the origin into intent extras and starts CrossMarketDonePageActivity from the given
 * activity. InterstitialCrossMarketStyleProvider creates this class, and getName returns the same
 * name as that provider.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.crossmarket.CrossMarketDonePageActivity;

class CrossMarketDonePageStyle implements DonePageContent {

    @Override
    public String getName() {
        return "InterstitialCrossMarketPromotionFunctionStyle";
    }

    @Override
    public void show(Activity from, String moduleName, String originName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubTitle) {
        Intent intent = new Intent(from, CrossMarketDonePageActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubTitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", originName);
        from.startActivity(intent);
    }
}
