package com.drabevik.max.cleaner.booster;

public class InterstitialCrossMarketStyleProvider implements PromoteProvider {
    @Override
    public PromoteAction createContent2() {
        return new CrossMarketDonePageStyle();
    }

    /**
     * The package is ignored. Validity depends only on
     * CrossMarketManager.shouldShowInterstitial().
     */
    @Override
    public boolean isValid6(String pkg) {
        return CrossMarketManager.shouldShowInterstitial();
    }

    @Override
    public String getContentName() {
        return "InterstitialCrossMarketPromotionFunctionStyle";
    }

}
