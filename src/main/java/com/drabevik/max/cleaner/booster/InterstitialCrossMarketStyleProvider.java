/*
 * Creates CrossMarketDonePageStyle content. isValid ignores its package argument and follows
 * CrossMarketManager.shouldShowInterstitial, and the name matches the style's own getName.
 */
package com.drabevik.max.cleaner.booster;

public class InterstitialCrossMarketStyleProvider implements DonePageContentCreator {
    @Override
    public DonePageContent createContent() {
        return new CrossMarketDonePageStyle();
    }

    @Override
    public boolean isValid(String pkg) {
        return CrossMarketManager.shouldShowInterstitial();
    }

    @Override
    public String getName() {
        return "InterstitialCrossMarketPromotionFunctionStyle";
    }

}
