/*
 * Interstitial content that opens the cross-market promotion activity. load reports availability
 * synchronously from CrossMarketManager, and release has nothing to free.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.crossmarket.InterstitialCrossMarketPromotionActivity;

public class InterstitialCrossMarketPromotion implements InterstitialContent {

    @Override
    public String getName() {
        return "InterstitialCrossMarketPromotion";
    }

    @Override
    public void show(Context context) {
        Intent intent = new Intent(context, InterstitialCrossMarketPromotionActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance and drops the activities above it.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void load(LoadCallback callback) {
        if (!CrossMarketManager.shouldShowInterstitial()) {
            callback.onLoaded(false);
            return;
        }
        callback.onLoaded(true);
    }

    @Override
    public void release() {
    }

}
