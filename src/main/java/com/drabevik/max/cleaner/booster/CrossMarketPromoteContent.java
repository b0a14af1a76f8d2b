package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.crossmarket.InterstitialCrossMarketPromotionActivity;

/**
 * Content offered when leaving the main screen: the cross-market promotion page, while the
 * promoted app may be shown.
 */
public class CrossMarketPromoteContent implements MainBackLauncherContent {

    @Override
    public String getName() {
        return "CrossMarketPromote";
    }

    @Override
    public boolean isValid() {
        return CrossMarketManager.shouldShowInterstitial();
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        activity.startActivity(new Intent(activity, InterstitialCrossMarketPromotionActivity.class));
    }

    public void close() {
    }
}
