/*
 * A recommend module that can hand out a card view provider.
 */
package com.drabevik.max.cleaner.booster;

public interface CardProviderHolder extends RecommendModule {
    CardViewProvider getCardProvider();
}
